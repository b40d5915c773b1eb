/*
 * Holds typed references into the items_tabs layout: a RelativeLayout root and nine children (four
 * image views, two LinearLayouts, two EditTexts, one TextView). Instances come only from bind,
 * reached directly or through either inflate method. bind resolves each child by id in field order
 * and throws a NullPointerException naming the first id that has no view, so a binding never holds
 * null. ItemsTabs2Binding has the same fields and checks them against the items_tabs2 layout.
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

public final class ItemsTabsBinding implements ViewBinding {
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
   * Reached only from bind, after all nine lookups succeed, so the non-null annotations hold.
   */
  private ItemsTabsBinding(@NonNull RelativeLayout rootView,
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
  public static ItemsTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach, so the root comes back detached from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false, so it only contributes layout params; attachment
    // happens in the branch below and never twice.
    View root = inflater.inflate(R.layout.items_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsTabsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it.
    int id;
    // Every lookup that returns null breaks to the throw after this block; the return inside runs
    // only when all nine were found.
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

      // Example: if every view but quantityTxt exists, eight lookups succeed and the ninth breaks
      // out with id equal to R.id.quantityTxt, which is the id named in the exception.
      id = R.id.quantityTxt;
      EditText quantityTxt = ViewBindings.findChildViewById(rootView, id);
      if (quantityTxt == null) {
        break missingId;
      }

      return new ItemsTabsBinding((RelativeLayout) rootView, decreaseQtt, increaseQtt, lessPrice,
          morePrice, price, priceTxt, quantity, quantityLabel, quantityTxt);
    }
    // Turns the numeric id into its resource name so the message is readable, for example ending
    // in id/quantityTxt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
