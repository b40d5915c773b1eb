/*
 * Binds the prompt_sync layout: a LinearLayout root with five CheckBoxes, namely checkBox1,
 * checkBox11, checkBox12, checkBox13 and checkBox2. inflate creates the tree and passes it to
 * bind, which checks the five boxes in that order. bind stops at the first missing box with a
 * NullPointerException naming its ID, and otherwise builds the instance. layoutRoot and getRoot
 * refer to the same LinearLayout.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class PromptSyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox11;

  @NonNull
  public final CheckBox checkBox12;

  @NonNull
  public final CheckBox checkBox13;

  @NonNull
  public final CheckBox checkBox2;

  /**
   * Alias of rootView: the root is published under this public name as well as through getRoot.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  private PromptSyncBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox1,
      @NonNull CheckBox checkBox11, @NonNull CheckBox checkBox12, @NonNull CheckBox checkBox13,
      @NonNull CheckBox checkBox2, @NonNull LinearLayout layoutRoot) {
    this.rootView = rootView;
    this.checkBox1 = checkBox1;
    this.checkBox11 = checkBox11;
    this.checkBox12 = checkBox12;
    this.checkBox13 = checkBox13;
    this.checkBox2 = checkBox2;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root view is returned rather than the parent because attachToRoot is false. Attaching
    // happens below only when asked for, and needs a non-null parent.
    View root = inflater.inflate(R.layout.prompt_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptSyncBinding bind(@NonNull View rootView) {
    int id;
    // The checks run checkBox1, checkBox11, checkBox12, checkBox13, checkBox2, so if checkBox12
    // and checkBox2 are both missing, the exception names checkBox12.
    missingId: {
      id = R.id.checkBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.checkBox11;
      CheckBox checkBox11 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox11 == null) {
        break missingId;
      }

      id = R.id.checkBox12;
      CheckBox checkBox12 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox12 == null) {
        break missingId;
      }

      id = R.id.checkBox13;
      CheckBox checkBox13 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox13 == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      // Taken from rootView rather than searched for, so it cannot cause a missing-ID error; a
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      return new PromptSyncBinding((LinearLayout) rootView, checkBox1, checkBox11, checkBox12,
          checkBox13, checkBox2, layoutRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
