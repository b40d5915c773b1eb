/*
 * Holds typed references to the views of the prompt_document_options layout: a LinearLayout root
 * with five RelativeLayout buttons, each paired with an AppCompatImageView icon. Callers get an
 * instance either from inflate, which builds the view tree and then hands it to bind, or from bind
 * directly on a tree they already have. bind resolves every view once, in a fixed order, so later
 * code reads fields instead of repeating view lookups. A missing view or a root that is not a
 * LinearLayout stops construction with an exception, so an instance that exists has all eleven
 * references set.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class PromptDocumentOptionsBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; the ten public view fields are views found below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout button1;

  @NonNull
  public final AppCompatImageView button1icon;

  @NonNull
  public final RelativeLayout button2;

  @NonNull
  public final AppCompatImageView button2icon;

  @NonNull
  public final RelativeLayout button3;

  @NonNull
  public final AppCompatImageView button3icon;

  @NonNull
  public final RelativeLayout button4;

  @NonNull
  public final AppCompatImageView button4icon;

  @NonNull
  public final RelativeLayout button5;

  @NonNull
  public final AppCompatImageView button5icon;

  /**
   * Private so that bind, after checking every lookup, is the only way to build an instance.
   */
  private PromptDocumentOptionsBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout button1,
      @NonNull AppCompatImageView button1icon, @NonNull RelativeLayout button2,
      @NonNull AppCompatImageView button2icon, @NonNull RelativeLayout button3,
      @NonNull AppCompatImageView button3icon, @NonNull RelativeLayout button4,
      @NonNull AppCompatImageView button4icon, @NonNull RelativeLayout button5,
      @NonNull AppCompatImageView button5icon) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button1icon = button1icon;
    this.button2 = button2;
    this.button2icon = button2icon;
    this.button3 = button3;
    this.button3icon = button3icon;
    this.button4 = button4;
    this.button4icon = button4icon;
    this.button5 = button5;
    this.button5icon = button5icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptDocumentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: no parent supplies layout parameters and nothing is attached,
    // so the caller must place getRoot somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptDocumentOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false so the returned view is the layout
    // root rather than the parent. The parent, if given, only supplies layout parameters, and the
    // root is attached afterwards by addView.
    View root = inflater.inflate(R.layout.prompt_document_options, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptDocumentOptionsBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so that after a break it names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code below, and the return
    // inside it runs only when all ten views are found. Lookups run in field order, so if both
    // button2 and button4 are missing the message names button2.
    missingId: {
      id = R.id.button1;
      RelativeLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button1icon;
      AppCompatImageView button1icon = ViewBindings.findChildViewById(rootView, id);
      if (button1icon == null) {
        break missingId;
      }

      id = R.id.button2;
      RelativeLayout button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button2icon;
      AppCompatImageView button2icon = ViewBindings.findChildViewById(rootView, id);
      if (button2icon == null) {
        break missingId;
      }

      id = R.id.button3;
      RelativeLayout button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button3icon;
      AppCompatImageView button3icon = ViewBindings.findChildViewById(rootView, id);
      if (button3icon == null) {
        break missingId;
      }

      id = R.id.button4;
      RelativeLayout button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button4icon;
      AppCompatImageView button4icon = ViewBindings.findChildViewById(rootView, id);
      if (button4icon == null) {
        break missingId;
      }

      id = R.id.button5;
      RelativeLayout button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button5icon;
      AppCompatImageView button5icon = ViewBindings.findChildViewById(rootView, id);
      if (button5icon == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root type throws
      // ClassCastException here, after all lookups have passed.
      return new PromptDocumentOptionsBinding((LinearLayout) rootView, button1, button1icon,
          button2, button2icon, button3, button3icon, button4, button4icon, button5, button5icon);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry, so a missing
    // button3icon yields "Missing required view with ID: <package>:id/button3icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
