/*
 * Binds the items_group_listitems layout: a LinearLayout root that must contain a TextView with
 * the groupTitle ID. inflate creates the tree, optionally attaches it to a parent, and calls bind.
 * bind either finds the title and returns the binding or throws a NullPointerException naming the
 * missing ID.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsGroupListitemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupTitle;

  private ItemsGroupListitemsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupTitle) {
    this.rootView = rootView;
    this.groupTitle = groupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsGroupListitemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsGroupListitemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; the flag below decides whether the view
    // is actually added, so true needs a non-null parent.
    View root = inflater.inflate(R.layout.items_group_listitems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsGroupListitemsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // groupTitle is the only required child, so this single check decides between returning and
      // the error path after the block.
      id = R.id.groupTitle;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and runs only after the title was found.
      return new ItemsGroupListitemsBinding((LinearLayout) rootView, groupTitle);
    }
    // id can only be groupTitle's ID here, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
