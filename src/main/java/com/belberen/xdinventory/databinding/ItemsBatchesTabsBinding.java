/*
 * Binds the items_batches_tabs layout: a ScrollView root containing a TextView with the
 * additionalBatchButton ID and a LinearLayout batchesContainer. Unlike the LinearLayout-rooted
 * bindings here, the root is not also exposed as a named field. inflate creates the tree and
 * optionally attaches it, then calls bind. bind requires both children and otherwise throws a
 * NullPointerException naming the first one it could not find.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsBatchesTabsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView additionalBatchButton;

  @NonNull
  public final LinearLayout batchesContainer;

  private ItemsBatchesTabsBinding(@NonNull ScrollView rootView,
      @NonNull TextView additionalBatchButton, @NonNull LinearLayout batchesContainer) {
    this.rootView = rootView;
    this.additionalBatchButton = additionalBatchButton;
    this.batchesContainer = batchesContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsBatchesTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsBatchesTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is done below, and only when the flag
    // is set.
    View root = inflater.inflate(R.layout.items_batches_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsBatchesTabsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The lookups run in a fixed order, additionalBatchButton then batchesContainer. If both are
      // absent, only additionalBatchButton appears in the message.
      id = R.id.additionalBatchButton;
      TextView additionalBatchButton = ViewBindings.findChildViewById(rootView, id);
      if (additionalBatchButton == null) {
        break missingId;
      }

      id = R.id.batchesContainer;
      LinearLayout batchesContainer = ViewBindings.findChildViewById(rootView, id);
      if (batchesContainer == null) {
        break missingId;
      }

      // The cast to ScrollView happens after both lookups succeed, so a root of the wrong type
      // surfaces as ClassCastException only when the children are present.
      return new ItemsBatchesTabsBinding((ScrollView) rootView, additionalBatchButton,
          batchesContainer);
    }
    // The id left from the failing step becomes a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
