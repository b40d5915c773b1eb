/*
 * Binds the items_keyboard_tabs layout: a LinearLayout root, also exposed as keyboard, that must
 * contain twelve TextViews. These are button0 to button9, buttondot and buttonless. inflate
 * creates the tree, optionally attaches it, and calls bind. bind checks the twelve IDs in a fixed
 * order and returns a binding only when all exist. Otherwise it throws a NullPointerException
 * naming the first one it could not find, so every field of a returned binding is non-null.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsKeyboardTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView button0;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final TextView button3;

  @NonNull
  public final TextView button4;

  @NonNull
  public final TextView button5;

  @NonNull
  public final TextView button6;

  @NonNull
  public final TextView button7;

  @NonNull
  public final TextView button8;

  @NonNull
  public final TextView button9;

  @NonNull
  public final TextView buttondot;

  @NonNull
  public final TextView buttonless;

  /**
   * keyboard is the root view itself rather than a separate child, so it refers to the same object
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout keyboard;

  private ItemsKeyboardTabsBinding(@NonNull LinearLayout rootView, @NonNull TextView button0,
      @NonNull TextView button1, @NonNull TextView button2, @NonNull TextView button3,
      @NonNull TextView button4, @NonNull TextView button5, @NonNull TextView button6,
      @NonNull TextView button7, @NonNull TextView button8, @NonNull TextView button9,
      @NonNull TextView buttondot, @NonNull TextView buttonless,
      @NonNull LinearLayout keyboard) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttondot = buttondot;
    this.buttonless = buttonless;
    this.keyboard = keyboard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsKeyboardTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsKeyboardTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and added only when attachToParent is true, which then needs a
    // non-null parent; the parent otherwise serves only for layout params.
    View root = inflater.inflate(R.layout.items_keyboard_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsKeyboardTabsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Digits are checked from button0 to button9, then buttondot, then buttonless. With button3
      // and buttondot both missing, only button3 is reported, since the chain stops at the first
      // failure.
      id = R.id.button0;
      TextView button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      TextView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      TextView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      TextView button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      TextView button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      TextView button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      TextView button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      TextView button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      TextView button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      TextView button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      // The two non-digit keys are checked after all ten digits, so their absence is reported only
      // when every digit view exists.
      id = R.id.buttondot;
      TextView buttondot = ViewBindings.findChildViewById(rootView, id);
      if (buttondot == null) {
        break missingId;
      }

      id = R.id.buttonless;
      TextView buttonless = ViewBindings.findChildViewById(rootView, id);
      if (buttonless == null) {
        break missingId;
      }

      // keyboard is not looked up among the children, because that ID is the root's own, which is
      // cast here and cannot produce a missing-view error.
      LinearLayout keyboard = (LinearLayout) rootView;

      // The root is cast again for the rootView argument; the binding is built only after all
      // twelve TextViews resolved.
      return new ItemsKeyboardTabsBinding((LinearLayout) rootView, button0, button1, button2,
          button3, button4, button5, button6, button7, button8, button9, buttondot, buttonless,
          keyboard);
    }
    // id is set before every lookup, so it names exactly the view that failed, resolved to its
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
