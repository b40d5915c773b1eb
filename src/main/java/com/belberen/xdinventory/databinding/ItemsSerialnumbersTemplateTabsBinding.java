/*
 * Wraps the items_serialnumbers_template_tabs layout, whose root is itself a TextInputLayout and
 * which has no children looked up. The inflate methods create that view and pass it to bind, which
 * casts it and stores it twice: once as the root and once as serialNumberInput.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.belberen.xdinventory.R;

public final class ItemsSerialnumbersTemplateTabsBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputLayout serialNumberInput;

  private ItemsSerialnumbersTemplateTabsBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputLayout serialNumberInput) {
    this.rootView = rootView;
    this.serialNumberInput = serialNumberInput;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsSerialnumbersTemplateTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsSerialnumbersTemplateTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.items_serialnumbers_template_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsSerialnumbersTemplateTabsBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root would otherwise pass the cast and yield a binding of
    // nulls, so this fails early with the parameter name instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view type here throws ClassCastException.
    TextInputLayout serialNumberInput = (TextInputLayout) rootView;

    return new ItemsSerialnumbersTemplateTabsBinding((TextInputLayout) rootView, serialNumberInput);
  }
}
