/*
 * Binds the settings_activity layout: a RelativeLayout root holding a FrameLayout container and an
 * ActionBar view. inflate creates the tree and passes it to bind, which finds the container first
 * and the action bar second and returns an instance only if both are present. Otherwise bind
 * throws a NullPointerException naming the first missing ID.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as FrameLayout, so the view with ID container must be one, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ActionBar customActionBar;

  private SettingsActivityBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout container,
      @NonNull ActionBar customActionBar) {
    this.rootView = rootView;
    this.container = container;
    this.customActionBar = customActionBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is this layout's RelativeLayout;
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.customActionBar;
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout, after both lookups
      // have succeeded.
      return new SettingsActivityBinding((RelativeLayout) rootView, container, customActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
