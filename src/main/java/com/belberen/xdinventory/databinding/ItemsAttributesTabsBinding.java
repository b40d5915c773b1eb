/*
 * Binds the items_attributes_tabs layout: a LinearLayout root, also exposed as attributesView,
 * that must contain a LinearLayout with the attributesContainer ID. inflate builds the tree,
 * optionally attaches it to a parent, then calls bind. bind resolves the child and throws if it is
 * absent, so a returned binding never holds a null field.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsAttributesTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attributesContainer;

  @NonNull
  public final LinearLayout attributesView;

  private ItemsAttributesTabsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attributesContainer, @NonNull LinearLayout attributesView) {
    this.rootView = rootView;
    this.attributesContainer = attributesContainer;
    this.attributesView = attributesView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsAttributesTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsAttributesTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the parent's layout params while
    // leaving attachment to the flag; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.items_attributes_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsAttributesTabsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // The labeled block sends every failed lookup to one shared error path after the block, with
    // id still holding the ID that was not found.
    missingId: {
      id = R.id.attributesContainer;
      LinearLayout attributesContainer = ViewBindings.findChildViewById(rootView, id);
      if (attributesContainer == null) {
        break missingId;
      }

      // attributesView is not looked up among the children, because that ID belongs to the root,
      // which is simply cast again.
      LinearLayout attributesView = (LinearLayout) rootView;

      return new ItemsAttributesTabsBinding((LinearLayout) rootView, attributesContainer,
          attributesView);
    }
    // The numeric id is turned into its resource name so that the message names the missing view
    // rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
