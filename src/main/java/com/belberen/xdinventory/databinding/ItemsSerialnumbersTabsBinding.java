/*
 * Gives typed access to the views of the items_serialnumbers_tabs layout, whose root is a
 * ScrollView containing a LinearLayout. Both inflate methods build the view tree and pass its root
 * to bind, which can also be called on a tree inflated elsewhere. bind is the only path to the
 * private constructor, so every instance holds non-null views, and a missing LinearLayout makes
 * bind throw instead of returning a partial binding.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsSerialnumbersTabsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout serialNumbersContainer;

  /**
   * Not searched for: bind casts the root itself into this field, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ScrollView serialNumbersView;

  private ItemsSerialnumbersTabsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout serialNumbersContainer, @NonNull ScrollView serialNumbersView) {
    this.rootView = rootView;
    this.serialNumbersContainer = serialNumbersContainer;
    this.serialNumbersView = serialNumbersView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsSerialnumbersTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsSerialnumbersTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so parent only supplies layout
    // params and the add happens once, below.
    View root = inflater.inflate(R.layout.items_serialnumbers_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsSerialnumbersTabsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it.
    int id;
    missingId: {
      id = R.id.serialNumbersContainer;
      LinearLayout serialNumbersContainer = ViewBindings.findChildViewById(rootView, id);
      if (serialNumbersContainer == null) {
        break missingId;
      }

      // Reuses the root rather than searching its children; a root that is not a ScrollView throws
      // ClassCastException.
      ScrollView serialNumbersView = (ScrollView) rootView;

      return new ItemsSerialnumbersTabsBinding((ScrollView) rootView, serialNumbersContainer,
          serialNumbersView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
