/*
 * Binds the item_activity layout, whose RelativeLayout root holds a custom ActionBar and an
 * ExpandableListView. inflate creates the view tree and passes its root to bind, which resolves
 * both children by id and constructs the binding only when both exist. A missing one raises a
 * NullPointerException naming its id.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class ItemActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActionBar customActionBar;

  @NonNull
  public final ExpandableListView expandableListView;

  private ItemActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionBar customActionBar, @NonNull ExpandableListView expandableListView) {
    this.rootView = rootView;
    this.customActionBar = customActionBar;
    this.expandableListView = expandableListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. addView below does any
    // attaching, and parent must be non-null for it.
    View root = inflater.inflate(R.layout.item_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a null lookup, id is left at the failed id: with customActionBar present but
    // expandableListView absent, the message names expandableListView.
    missingId: {
      id = R.id.customActionBar;
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      id = R.id.expandableListView;
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout fails with ClassCastException if the layout root is
      // another type.
      return new ItemActivityBinding((RelativeLayout) rootView, customActionBar, expandableListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
