/*
 * Binds the prompt_manual layout: a LinearLayout root containing two TextViews, col1 and
 * description, and an EditText editTextDialogUserInput. inflate creates the view tree and passes
 * it to bind, which resolves the three children in that order. If one is absent, bind fails with a
 * NullPointerException naming the first one missing. The root is exposed twice, privately through
 * getRoot and publicly as layoutRoot, both pointing at the same LinearLayout.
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

public final class PromptManualBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView col1;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText editTextDialogUserInput;

  /**
   * Same object as rootView, not a separate child, so changes made through either reference affect
   * the one root view.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  private PromptManualBinding(@NonNull LinearLayout rootView, @NonNull TextView col1,
      @NonNull TextView description, @NonNull EditText editTextDialogUserInput,
      @NonNull LinearLayout layoutRoot) {
    this.rootView = rootView;
    this.col1 = col1;
    this.description = description;
    this.editTextDialogUserInput = editTextDialogUserInput;
    this.layoutRoot = layoutRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent is used only for layout parameters; with attachToParent true, a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.prompt_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptManualBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.col1;
      TextView col1 = ViewBindings.findChildViewById(rootView, id);
      if (col1 == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.editTextDialogUserInput;
      EditText editTextDialogUserInput = ViewBindings.findChildViewById(rootView, id);
      if (editTextDialogUserInput == null) {
        break missingId;
      }

      // layoutRoot is taken from the root itself instead of being looked up like the other views,
      // so no missing-ID check applies to it. The cast fails with ClassCastException if the root
      // is not a LinearLayout.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      return new PromptManualBinding((LinearLayout) rootView, col1, description,
          editTextDialogUserInput, layoutRoot);
    }
    // For example, if only description is missing, id still holds R.id.description when the block
    // is left, and the message ends in ":id/description".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
