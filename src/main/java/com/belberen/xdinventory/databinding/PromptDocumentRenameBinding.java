/*
 * Binds the prompt_document_rename layout: a LinearLayout root holding a TextView col1 and an
 * EditText editTextDialogUserInput. inflate builds the tree, detached or attached to a parent, and
 * hands it to bind. bind looks up both views in order and either returns an instance with both set
 * or throws naming the first missing ID.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class PromptDocumentRenameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView col1;

  @NonNull
  public final EditText editTextDialogUserInput;

  private PromptDocumentRenameBinding(@NonNull LinearLayout rootView, @NonNull TextView col1,
      @NonNull EditText editTextDialogUserInput) {
    this.rootView = rootView;
    this.col1 = col1;
    this.editTextDialogUserInput = editTextDialogUserInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptDocumentRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptDocumentRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root; attaching is
    // done separately below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.prompt_document_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptDocumentRenameBinding bind(@NonNull View rootView) {
    int id;
    // col1 is checked before editTextDialogUserInput, so when both are absent the error names
    // col1.
    missingId: {
      id = R.id.col1;
      TextView col1 = ViewBindings.findChildViewById(rootView, id);
      if (col1 == null) {
        break missingId;
      }

      id = R.id.editTextDialogUserInput;
      EditText editTextDialogUserInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextDialogUserInput == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout, even though both
      // children were found.
      return new PromptDocumentRenameBinding((LinearLayout) rootView, col1, editTextDialogUserInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
