/*
 * Wraps the items_attributes_spinner_tabs layout, whose root is itself a TextView, so the binding
 * holds that one view under two names, as the root and as text1. Both inflate overloads build the
 * view tree and pass it to bind, which only checks for null and casts.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belberen.xdinventory.R;

public final class ItemsAttributesSpinnerTabsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ItemsAttributesSpinnerTabsBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsAttributesSpinnerTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsAttributesSpinnerTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can supply layout params, and attaching is done
    // separately below, so a call with attachToParent true must pass a non-null parent.
    View root = inflater.inflate(R.layout.items_attributes_spinner_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsAttributesSpinnerTabsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is text1, so no child lookup is needed; a root of any other type fails here
    // with ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ItemsAttributesSpinnerTabsBinding((TextView) rootView, text1);
  }
}
