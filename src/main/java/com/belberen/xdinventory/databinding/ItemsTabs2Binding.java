/*
 * Binds the items_tabs2 layout: a RelativeLayout root plus nine child views (four
 * AppCompatImageViews, two LinearLayouts, two EditTexts and a TextView), exposed as final fields.
 * The inflate methods build the tree from the layout and delegate to bind. bind looks up each
 * child by id in a fixed order and either returns a full binding or throws, naming the first id it
 * could not find. The field set and lookup order match ItemsTabsBinding, but the views come from a
 * different layout resource.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsTabs2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView decreaseQtt;

  @NonNull
  public final AppCompatImageView increaseQtt;

  @NonNull
  public final AppCompatImageView lessPrice;

  @NonNull
  public final AppCompatImageView morePrice;

  @NonNull
  public final LinearLayout price;

  @NonNull
  public final EditText priceTxt;

  @NonNull
  public final LinearLayout quantity;

  @NonNull
  public final TextView quantityLabel;

  @NonNull
  public final EditText quantityTxt;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check.
   */
  private ItemsTabs2Binding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView decreaseQtt, @NonNull AppCompatImageView increaseQtt,
      @NonNull AppCompatImageView lessPrice, @NonNull AppCompatImageView morePrice,
      @NonNull LinearLayout price, @NonNull EditText priceTxt, @NonNull LinearLayout quantity,
      @NonNull TextView quantityLabel, @NonNull EditText quantityTxt) {
    this.rootView = rootView;
    this.decreaseQtt = decreaseQtt;
    this.increaseQtt = increaseQtt;
    this.lessPrice = lessPrice;
    this.morePrice = morePrice;
    this.price = price;
    this.priceTxt = priceTxt;
    this.quantity = quantity;
    this.quantityLabel = quantityLabel;
    this.quantityTxt = quantityTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsTabs2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is returned
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsTabs2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the explicit addView below is the only add; parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.items_tabs2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsTabs2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and falling to the throw,
    // so later ids are never searched once one is missing.
    missingId: {
      id = R.id.decreaseQtt;
      AppCompatImageView decreaseQtt = ViewBindings.findChildViewById(rootView, id);
      if (decreaseQtt == null) {
        break missingId;
      }

      id = R.id.increaseQtt;
      AppCompatImageView increaseQtt = ViewBindings.findChildViewById(rootView, id);
      if (increaseQtt == null) {
        break missingId;
      }

      id = R.id.lessPrice;
      AppCompatImageView lessPrice = ViewBindings.findChildViewById(rootView, id);
      if (lessPrice == null) {
        break missingId;
      }

      id = R.id.morePrice;
      AppCompatImageView morePrice = ViewBindings.findChildViewById(rootView, id);
      if (morePrice == null) {
        break missingId;
      }

      // Example: if the layout has no price view, id is still R.id.price when the break runs, so
      // the message names price rather than any view checked earlier.
      id = R.id.price;
      LinearLayout price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceTxt;
      EditText priceTxt = ViewBindings.findChildViewById(rootView, id);
      if (priceTxt == null) {
        break missingId;
      }

      id = R.id.quantity;
      LinearLayout quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityLabel;
      TextView quantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (quantityLabel == null) {
        break missingId;
      }

      id = R.id.quantityTxt;
      EditText quantityTxt = ViewBindings.findChildViewById(rootView, id);
      if (quantityTxt == null) {
        break missingId;
      }

      // The cast happens only after every child is found; a root that is not a RelativeLayout
      // throws ClassCastException here instead of NullPointerException.
      return new ItemsTabs2Binding((RelativeLayout) rootView, decreaseQtt, increaseQtt, lessPrice,
          morePrice, price, priceTxt, quantity, quantityLabel, quantityTxt);
    }
    // getResourceName returns the package:type/entry form, so the message ends like Missing
    // required view with ID: <package>:id/price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
