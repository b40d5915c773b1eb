// Stand-in for androidx.viewbinding:viewbinding (not served here): the interface that the generated
// binding classes in com.belberen.xdinventory.databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
