/*
 * Binds the items_attributes_template_tabs layout: a LinearLayout root, also exposed as attribute,
 * that holds a TextView label and a Spinner of values. bind checks the root first, then looks up
 * attributeText and then attributeValues. It stops at the first child that is absent and reports
 * that child's resource name in a NullPointerException. Both inflate overloads create the tree and
 * delegate to bind, so every path returns a fully populated binding or throws.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ItemsAttributesTemplateTabsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attribute;

  @NonNull
  public final TextView attributeText;

  @NonNull
  public final Spinner attributeValues;

  private ItemsAttributesTemplateTabsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attribute, @NonNull TextView attributeText,
      @NonNull Spinner attributeValues) {
    this.rootView = rootView;
    this.attribute = attribute;
    this.attributeText = attributeText;
    this.attributeValues = attributeValues;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemsAttributesTemplateTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemsAttributesTemplateTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent would fail at addView, since the inflater itself is
    // never asked to attach.
    View root = inflater.inflate(R.layout.items_attributes_template_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemsAttributesTemplateTabsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root is the attribute view, so this cast needs no lookup and can never be reported as
      // missing; a root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout attribute = (LinearLayout) rootView;

      id = R.id.attributeText;
      TextView attributeText = ViewBindings.findChildViewById(rootView, id);
      if (attributeText == null) {
        break missingId;
      }

      // This lookup is reached only after attributeText was found, so when both children are
      // absent, only attributeText is named in the error.
      id = R.id.attributeValues;
      Spinner attributeValues = ViewBindings.findChildViewById(rootView, id);
      if (attributeValues == null) {
        break missingId;
      }

      return new ItemsAttributesTemplateTabsBinding((LinearLayout) rootView, attribute,
          attributeText, attributeValues);
    }
    // id holds the ID assigned just before the failing break, which is the one resolved here to
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
