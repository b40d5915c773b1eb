/*
 * Binds the items_attributes_spinner_dropdown_tabs layout, whose root is itself a CheckedTextView
 * with no children to look up, so rootView and text1 are the same object.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belberen.xdinventory.R;

public final class ItemsAttributesSpinnerDropdownTabsBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private ItemsAttributesSpinnerDropdownTabsBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsAttributesSpinnerDropdownTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsAttributesSpinnerDropdownTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.items_attributes_spinner_dropdown_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsAttributesSpinnerDropdownTabsBinding bind(@NonNull View rootView) {
    // There are no child lookups here to fail, so a null root is reported directly rather than
    // through a missing-id message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as text1, and any other root view class throws ClassCastException here.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new ItemsAttributesSpinnerDropdownTabsBinding((CheckedTextView) rootView, text1);
  }
}
