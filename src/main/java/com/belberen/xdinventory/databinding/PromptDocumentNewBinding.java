/*
 * Holds typed references into the prompt_document_new layout: a LinearLayout root with three
 * TextView fields ending in Label, a TextView named listName, an EditText, a Button and three
 * Spinners. inflate builds the tree and calls bind. bind looks up all nine children by id in
 * alphabetical field order and throws naming the first missing one, so an instance never holds a
 * null view.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class PromptDocumentNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView destinationWarehouseLabel;

  @NonNull
  public final EditText editTextDialogUserInput;

  @NonNull
  public final TextView listName;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final TextView typeLabel;

  @NonNull
  public final Spinner typeSpinner;

  @NonNull
  public final TextView warehouseLabel;

  /**
   * The two warehouse Spinners share a type and differ only by id, so swapping the ids in the
   * layout would silently swap these fields with no exception.
   */
  @NonNull
  public final Spinner warehouseSpinner1;

  @NonNull
  public final Spinner warehouseSpinner2;

  /**
   * Only bind calls this, once all nine views have been found.
   */
  private PromptDocumentNewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView destinationWarehouseLabel, @NonNull EditText editTextDialogUserInput,
      @NonNull TextView listName, @NonNull Button selectButton, @NonNull TextView typeLabel,
      @NonNull Spinner typeSpinner, @NonNull TextView warehouseLabel,
      @NonNull Spinner warehouseSpinner1, @NonNull Spinner warehouseSpinner2) {
    this.rootView = rootView;
    this.destinationWarehouseLabel = destinationWarehouseLabel;
    this.editTextDialogUserInput = editTextDialogUserInput;
    this.listName = listName;
    this.selectButton = selectButton;
    this.typeLabel = typeLabel;
    this.typeSpinner = typeSpinner;
    this.warehouseLabel = warehouseLabel;
    this.warehouseSpinner1 = warehouseSpinner1;
    this.warehouseSpinner2 = warehouseSpinner2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptDocumentNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptDocumentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so addView below is the only attach
    // and it is not done twice.
    View root = inflater.inflate(R.layout.prompt_document_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptDocumentNewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it.
    int id;
    // Any null lookup jumps past the return to the throw, and the id variable then still holds the
    // id that failed.
    missingId: {
      id = R.id.destinationWarehouseLabel;
      TextView destinationWarehouseLabel = ViewBindings.findChildViewById(rootView, id);
      if (destinationWarehouseLabel == null) {
        break missingId;
      }

      id = R.id.editTextDialogUserInput;
      EditText editTextDialogUserInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextDialogUserInput == null) {
        break missingId;
      }

      id = R.id.listName;
      TextView listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.selectButton;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.typeLabel;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.typeSpinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.warehouseLabel;
      TextView warehouseLabel = ViewBindings.findChildViewById(rootView, id);
      if (warehouseLabel == null) {
        break missingId;
      }

      // Example: a layout with warehouseSpinner1 but no warehouseSpinner2 passes eight checks and
      // fails on the ninth, naming warehouseSpinner2 in the message.
      id = R.id.warehouseSpinner1;
      Spinner warehouseSpinner1 = ViewBindings.findChildViewById(rootView, id);
      if (warehouseSpinner1 == null) {
        break missingId;
      }

      id = R.id.warehouseSpinner2;
      Spinner warehouseSpinner2 = ViewBindings.findChildViewById(rootView, id);
      if (warehouseSpinner2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, and only after all
      // children were found.
      return new PromptDocumentNewBinding((LinearLayout) rootView, destinationWarehouseLabel,
          editTextDialogUserInput, listName, selectButton, typeLabel, typeSpinner, warehouseLabel,
          warehouseSpinner1, warehouseSpinner2);
    }
    // Converts the numeric id to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
