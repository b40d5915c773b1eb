/*
 * Holds typed references to the views of the check_price_activity layout. The layout has a
 * RelativeLayout root containing LinearLayouts button, button1, button2, button3 and buttons, a
 * Button buttonOpenItem, an ActionBar customActionBar, and TextViews itemTitle, itemDesc,
 * itemPrice and itemQuantity. Both inflate overloads build the view tree and pass it to bind. bind
 * resolves each child view by id and throws on the first one that is absent. The constructor is
 * private and only bind calls it, so every public field is non-null once an instance exists.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class CheckPriceActivityBinding implements ViewBinding {
  /**
   * The inflated root, cast to RelativeLayout in bind and handed out only through getRoot, which
   * is the view a caller places on screen.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Despite the names, button through button3 are LinearLayout containers, not Button widgets;
   * buttonOpenItem is the only field typed as Button.
   */
  @NonNull
  public final LinearLayout button;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final LinearLayout button2;

  @NonNull
  public final LinearLayout button3;

  @NonNull
  public final Button buttonOpenItem;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ActionBar customActionBar;

  @NonNull
  public final TextView itemDesc;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final TextView itemQuantity;

  @NonNull
  public final TextView itemTitle;

  /**
   * Private, so a binding can only be built after bind has found all eleven child views.
   */
  private CheckPriceActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout button,
      @NonNull LinearLayout button1, @NonNull LinearLayout button2, @NonNull LinearLayout button3,
      @NonNull Button buttonOpenItem, @NonNull LinearLayout buttons,
      @NonNull ActionBar customActionBar, @NonNull TextView itemDesc, @NonNull TextView itemPrice,
      @NonNull TextView itemQuantity, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.button = button;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonOpenItem = buttonOpenItem;
    this.buttons = buttons;
    this.customActionBar = customActionBar;
    this.itemDesc = itemDesc;
    this.itemPrice = itemPrice;
    this.itemQuantity = itemQuantity;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckPriceActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckPriceActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so it can supply layout parameters, but never lets the inflater
    // attach. Attachment happens only through the explicit addView below, so attachToParent true
    // with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.check_price_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckPriceActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, and the first null breaks out with id still holding that view's
    // id. If several views are absent, only the earliest in this order is reported, and later
    // lookups are skipped.
    missingId: {
      id = R.id.button;
      LinearLayout button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      LinearLayout button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      LinearLayout button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.buttonOpenItem;
      Button buttonOpenItem = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenItem == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.customActionBar;
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      id = R.id.itemDesc;
      TextView itemDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemDesc == null) {
        break missingId;
      }

      id = R.id.itemPrice;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.itemQuantity;
      TextView itemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantity == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here instead of returning a binding.
      return new CheckPriceActivityBinding((RelativeLayout) rootView, button, button1, button2,
          button3, buttonOpenItem, buttons, customActionBar, itemDesc, itemPrice, itemQuantity,
          itemTitle);
    }
    // Reached only through a break, so id is always the id of a view that was not found. For
    // example, a missing itemPrice gives a message ending in id/itemPrice, because getResourceName
    // returns the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
