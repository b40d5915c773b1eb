#!/usr/bin/env python3
"""Stub of the sync server that the app's sync and smart connect talk to (the real server cannot be
had here). It speaks the protocol of pt.xd.xdmapi.networkutils.NetworkMessageUtils: a message is
IDENTIFIER;KEY:VALUE;... in UTF-8, ending with the byte 0x04; values that may hold any text are
Base64. It reads one request per connection, writes its replies and closes the connection.

  python3 stubs/server/stub_server.py PORT DATA_DIR TOKEN

GETDATALIST sends DATA_DIR/<class simple name>.json in POSTDATALIST parts of 5000 (a last, empty
part when the list fills its parts, so that a part of 5000 always means more follow).
POSTINVENTORY records the document in DATA_DIR/received/document_<id>.json and answers success;
a document with a line whose item is not in MobileItem.json is rejected. A bad token or an
unknown class gets the failure message with its error. Listens on 127.0.0.1 only.
"""
import base64
import json
import os
import socketserver
import sys

END = b"\x04"
PART_SIZE = 5000
ENTITIES = "pt.xd.xdmapi.entities."


def message(identifier, **params):
    text = identifier + ";PROTOCOLVERSION:2" + "".join(";%s:%s" % kv for kv in params.items())
    return text.encode("utf-8") + END


def b64(text):
    return base64.b64encode(text.encode("utf-8")).decode("ascii")


def failure(identifier, error_id, description):
    return [message(identifier, ERRORID=error_id, ERRORDESCRIPTION=b64(description))]


def load(name):
    path = os.path.join(DATA, name + ".json")
    if not os.path.isfile(path):
        return None
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def get_data_list(params):
    if params.get("TOKEN") != TOKEN:
        return failure("GETDATALISTFAILED", 401, "Invalid token.")
    name = params.get("OBJECTTYPE", "")
    objects = load(name[len(ENTITIES):]) if name.startswith(ENTITIES) else None
    if objects is None:
        return failure("GETDATALISTFAILED", 404, "Unsupported class: " + name)
    return [message("POSTDATALIST", SIZE=len(objects[start:start + PART_SIZE]), PART=part,
                    TOTALSIZE=len(objects), OBJECTTYPE=name,
                    OBJECTS=b64(json.dumps(objects[start:start + PART_SIZE])))
            for part, start in enumerate(range(0, len(objects) + 1, PART_SIZE))]


def post_inventory(params):
    if params.get("TOKEN") != TOKEN:
        return failure("POSTINVENTORYFAILED", 401, "Invalid token.")
    document = json.loads(base64.b64decode(params.get("DOCUMENT", "")))
    items = {item["id"] for item in load("MobileItem") or []}
    for line in document.get("items") or []:
        if line.get("itemId") not in items:
            return failure("POSTINVENTORYFAILED", 409, "Unknown item: %s" % line.get("itemId"))
    os.makedirs(os.path.join(DATA, "received"), exist_ok=True)
    with open(os.path.join(DATA, "received", "document_%s.json" % document.get("id")), "w", encoding="utf-8") as f:
        json.dump(document, f, indent=1)
    return [message("POSTINVENTORYSUCCESS")]


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        request = b""
        while not request.endswith(END):
            chunk = self.request.recv(65536)
            if not chunk:
                return
            request += chunk
        identifier, *parameters = request[:-1].decode("utf-8").split(";")
        params = dict(p.split(":", 1) for p in parameters if ":" in p)
        answer = {"GETDATALIST": get_data_list, "POSTINVENTORY": post_inventory}.get(identifier)
        if answer:
            self.request.sendall(b"".join(answer(params)))


if __name__ == "__main__":
    PORT, DATA, TOKEN = int(sys.argv[1]), sys.argv[2], sys.argv[3]
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    with socketserver.ThreadingTCPServer(("127.0.0.1", PORT), Handler) as server:
        print("stub server on 127.0.0.1:%d, data in %s" % (PORT, DATA), flush=True)
        server.serve_forever()
