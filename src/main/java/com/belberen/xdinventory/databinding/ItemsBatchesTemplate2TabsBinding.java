/*
 * Binds the items_batches_template2_tabs layout: a RelativeLayout root holding four
 * TextInputLayout fields and an AppCompatImageView with the removeButton ID. Its fields, lookup
 * order and failure handling match ItemsBatchesTemplateTabsBinding; only the inflated layout
 * resource differs. inflate builds the tree and hands it to bind. bind resolves each child in turn
 * and returns a binding only when all five are present.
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

public final class ItemsBatchesTemplate2TabsBinding implements ViewBinding {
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

  private ItemsBatchesTemplate2TabsBinding(@NonNull RelativeLayout rootView,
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
  public static ItemsBatchesTemplate2TabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsBatchesTemplate2TabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is decided by the flag rather than by the inflater, so a null parent is allowed
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.items_batches_template2_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsBatchesTemplate2TabsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The five lookups run in declaration order: expiration date, batch, production date,
      // quantity, then the remove button. With both batchInput and removeButton absent, the
      // loop-free chain stops at batchInput, and only that ID is reported.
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

      // The remove button is looked up last, so its absence is reported only when all four input
      // layouts exist.
      id = R.id.removeButton;
      AppCompatImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after every child is found; another root type
      // throws ClassCastException rather than the missing-view error.
      return new ItemsBatchesTemplate2TabsBinding((RelativeLayout) rootView,
          batchExpirationDateInput, batchInput, batchProductionDate, batchQuantityInput,
          removeButton);
    }
    // getResourceName turns the failing id into its name for the message; id is always assigned
    // before any break, so it is never read unset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
