/*
 * Binds the scan_activity layout: a RelativeLayout root containing three LinearLayouts (button1,
 * button2 and buttons), an ActionBar view and a ListView. inflate builds the tree and hands it to
 * bind, which finds each of the five views by ID in that order. bind either returns an instance
 * with all of them set or throws a NullPointerException naming the first missing ID. getRoot here
 * returns a RelativeLayout.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class ScanActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final LinearLayout button2;

  @NonNull
  public final LinearLayout buttons;

  /**
   * Typed as pt.xd.xdmapi.views.ActionBar, so the view with this ID must be of that class, or the
   * assignment in bind fails with ClassCastException rather than the missing-ID error.
   */
  @NonNull
  public final ActionBar customActionBar;

  @NonNull
  public final ListView listView;

  private ScanActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout button1,
      @NonNull LinearLayout button2, @NonNull LinearLayout buttons,
      @NonNull ActionBar customActionBar, @NonNull ListView listView) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.buttons = buttons;
    this.customActionBar = customActionBar;
    this.listView = listView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so root is the layout's own RelativeLayout; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.scan_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run button1, button2, buttons, customActionBar, listView; the first null result
    // leaves the block with id still set to that view's ID.
    missingId: {
      id = R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      LinearLayout button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.customActionBar;
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // after all five lookups succeed.
      return new ScanActivityBinding((RelativeLayout) rootView, button1, button2, buttons,
          customActionBar, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
