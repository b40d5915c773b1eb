/*
 * Binds the data_activity layout: a RelativeLayout root with LinearLayouts button1 and buttons, an
 * AppCompatImageView button1img, an AutoResizeTextView button1txt, an ActionBar customActionBar
 * and a FrameLayout fragment. The inflate overloads feed the new tree to bind. bind resolves all
 * six child views by id in field order and returns a binding only when every one is found.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;
import pt.xd.xdmapi.views.AutoResizeTextView;

public final class DataActivityBinding implements ViewBinding {
  /**
   * Root RelativeLayout, reached through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final AppCompatImageView button1img;

  @NonNull
  public final AutoResizeTextView button1txt;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ActionBar customActionBar;

  /**
   * A FrameLayout found by id like the other fields; bind only checks that it exists and places
   * nothing in it.
   */
  @NonNull
  public final FrameLayout fragment;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private DataActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout button1,
      @NonNull AppCompatImageView button1img, @NonNull AutoResizeTextView button1txt,
      @NonNull LinearLayout buttons, @NonNull ActionBar customActionBar,
      @NonNull FrameLayout fragment) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button1img = button1img;
    this.button1txt = button1txt;
    this.buttons = buttons;
    this.customActionBar = customActionBar;
    this.fragment = fragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching; addView below attaches when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.data_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Example: with button1 and button1img present but button1txt absent, the third break leaves
    // id as R.id.button1txt, and the exception below names it. The buttons, customActionBar and
    // fragment lookups are then skipped.
    missingId: {
      id = R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button1img;
      AppCompatImageView button1img = ViewBindings.findChildViewById(rootView, id);
      if (button1img == null) {
        break missingId;
      }

      id = R.id.button1txt;
      AutoResizeTextView button1txt = ViewBindings.findChildViewById(rootView, id);
      if (button1txt == null) {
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

      id = R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new DataActivityBinding((RelativeLayout) rootView, button1, button1img, button1txt,
          buttons, customActionBar, fragment);
    }
    // Only reached by a break, so id always holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
