/*
 * Exposes the views of the list_documents_activity layout: a RelativeLayout root, an ActionBar
 * view from the pt.xd.xdmapi library and a ListView. inflate builds the layout and calls bind.
 * bind finds both children by id, the ActionBar first and then the ListView, and throws naming the
 * first one missing.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class ListDocumentsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as the library ActionBar type, so a view of another class under this id throws
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final ActionBar customActionBar;

  @NonNull
  public final ListView listViewDetailed;

  private ListDocumentsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionBar customActionBar, @NonNull ListView listViewDetailed) {
    this.rootView = rootView;
    this.customActionBar = customActionBar;
    this.listViewDetailed = listViewDetailed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDocumentsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDocumentsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; the optional addView below performs the single attach.
    View root = inflater.inflate(R.layout.list_documents_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDocumentsActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it.
    int id;
    // A missing view breaks straight to the throw below and skips the constructor, so no
    // half-filled binding is ever returned.
    missingId: {
      id = R.id.customActionBar;
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      id = R.id.listViewDetailed;
      ListView listViewDetailed = ViewBindings.findChildViewById(rootView, id);
      if (listViewDetailed == null) {
        break missingId;
      }

      return new ListDocumentsActivityBinding((RelativeLayout) rootView, customActionBar,
          listViewDetailed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
