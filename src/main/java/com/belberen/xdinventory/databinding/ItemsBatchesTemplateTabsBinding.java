/*
 * Binds the items_batches_template_tabs layout, a RelativeLayout root with TextInputLayout views
 * for batch, quantity, production date and expiration date, plus an AppCompatImageView for
 * removal. The two inflate overloads create the tree and call bind, which resolves every child by
 * ID before building the binding. The first absent child ends the lookup and is reported by
 * resource name, so callers never receive a binding with a null field.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.belberen.xdinventory.R;

public final class ItemsBatchesTemplateTabsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputLayout batchExpirationDateInput;

  @NonNull
  public final TextInputLayout batchInput;

  @NonNull
  public final TextInputLayout batchProductionDate;

  @NonNull
  public final TextInputLayout batchQuantityInput;

  @NonNull
  public final AppCompatImageView removeButton;

  private ItemsBatchesTemplateTabsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputLayout batchExpirationDateInput, @NonNull TextInputLayout batchInput,
      @NonNull TextInputLayout batchProductionDate, @NonNull TextInputLayout batchQuantityInput,
      @NonNull AppCompatImageView removeButton) {
    this.rootView = rootView;
    this.batchExpirationDateInput = batchExpirationDateInput;
    this.batchInput = batchInput;
    this.batchProductionDate = batchProductionDate;
    this.batchQuantityInput = batchQuantityInput;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsBatchesTemplateTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsBatchesTemplateTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached separately, so the parent supplies layout params
    // without being modified unless attachToParent is true.
    View root = inflater.inflate(R.layout.items_batches_template_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsBatchesTemplateTabsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Lookups follow a fixed order starting with batchExpirationDateInput. If, say,
      // batchProductionDate and batchQuantityInput are both absent, the error names
      // batchProductionDate, because it is checked first.
      id = R.id.batchExpirationDateInput;
      TextInputLayout batchExpirationDateInput = ViewBindings.findChildViewById(rootView, id);
      if (batchExpirationDateInput == null) {
        break missingId;
      }

      id = R.id.batchInput;
      TextInputLayout batchInput = ViewBindings.findChildViewById(rootView, id);
      if (batchInput == null) {
        break missingId;
      }

      id = R.id.batchProductionDate;
      TextInputLayout batchProductionDate = ViewBindings.findChildViewById(rootView, id);
      if (batchProductionDate == null) {
        break missingId;
      }

      id = R.id.batchQuantityInput;
      TextInputLayout batchQuantityInput = ViewBindings.findChildViewById(rootView, id);
      if (batchQuantityInput == null) {
        break missingId;
      }

      // removeButton is the final required child; once it is found, no failure path remains except
      // the root cast below.
      id = R.id.removeButton;
      AppCompatImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast happens only here, after all lookups have
      // passed.
      return new ItemsBatchesTemplateTabsBinding((RelativeLayout) rootView,
          batchExpirationDateInput, batchInput, batchProductionDate, batchQuantityInput,
          removeButton);
    }
    // Because id is overwritten before each lookup, it holds the ID of the check that broke out,
    // which is resolved to a name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
