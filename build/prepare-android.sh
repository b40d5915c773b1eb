#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources):
# copies src/main/java less build/excluded-sources.txt to BUILD/java-src, unpacks the AARs that
# maven-dependency-plugin copied (classes into BUILD/classes or BUILD/test-classes), mends what aapt 1
# rejects in their resources, and runs Debian's aapt to write R.java (app, pt.xd.xdmapi and each AAR
# package) and the resources file that Robolectric loads (BUILD/resources.ap_).
set -euo pipefail
build=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"

rm -rf "$build/java-src"
mkdir -p "$build/java-src" "$build/classes" "$build/test-classes" "$build/generated-sources/r"
cp -r src/main/java/. "$build/java-src/"
grep -v '^#' build/excluded-sources.txt | while read -r f; do [ -n "$f" ] && rm -f "$build/java-src/$f"; done

packages=pt.xd.xdmapi
res_args=()
for scope in main test; do
    dir="$build/aars/$scope"
    [ -d "$dir" ] || continue
    for aar in "$dir"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        out="$build/aars/unpacked/$name"
        if [ ! -f "$out/.done" ]; then
            rm -rf "$out"; mkdir -p "$out"
            unzip -qo "$aar" -d "$out"
            if [ -d "$out/res" ]; then
                # aapt 1 rejects <id name="x"/>, format= on android: attrs in declare-styleable, forward @id/ refs.
                find "$out/res" -path '*values*' -name '*.xml' -exec sed -i -E \
                    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
                find "$out/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
            fi
            touch "$out/.done"
        fi
        target="$build/classes"; [ "$scope" = test ] && target="$build/test-classes"
        if [ -f "$out/classes.jar" ] && [ ! -f "$target/.aar-$name" ]; then
            unzip -qo "$out/classes.jar" -d "$target"
            touch "$target/.aar-$name"
        fi
        if [ "$scope" = main ] && [ -d "$out/res" ]; then
            res_args+=(-S "$out/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
            packages="$packages:$pkg"
        fi
    done
done

stamp="$build/generated-sources/r/.stamp"
if [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$stamp" 2>/dev/null | head -1)" ] && [ -f "$stamp" ] \
    && [ "$(cat "$stamp")" = "$packages" ]; then
    exit 0
fi
rm -rf "$build/generated-sources/r"; mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$packages" \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
echo "$packages" > "$stamp"
