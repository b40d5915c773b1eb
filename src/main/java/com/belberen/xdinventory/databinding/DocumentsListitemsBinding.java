/*
 * Binds the documents_listitems layout: a RelativeLayout root holding two nested RelativeLayouts,
 * two images, a title, an attributes text and two counters. inflate creates the row and bind
 * resolves its children by id, except rellayout, which is the root view itself and needs no
 * lookup. bind returns a binding only when all eight looked-up children exist; otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class DocumentsListitemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView attributesText;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView counter2;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView more;

  @NonNull
  public final RelativeLayout rel1;

  @NonNull
  public final RelativeLayout rel2;

  /**
   * Same object as rootView: both names refer to the layout root.
   */
  @NonNull
  public final RelativeLayout rellayout;

  @NonNull
  public final TextView title;

  private DocumentsListitemsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView attributesText, @NonNull TextView counter, @NonNull TextView counter2,
      @NonNull AppCompatImageView icon, @NonNull AppCompatImageView more,
      @NonNull RelativeLayout rel1, @NonNull RelativeLayout rel2,
      @NonNull RelativeLayout rellayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.attributesText = attributesText;
    this.counter = counter;
    this.counter2 = counter2;
    this.icon = icon;
    this.more = more;
    this.rel1 = rel1;
    this.rel2 = rel2;
    this.rellayout = rellayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentsListitemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsListitemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, so the value handed to bind is the row
    // root and not the parent. The parent, if given, supplies layout params, and it must be
    // non-null when attaching.
    View root = inflater.inflate(R.layout.documents_listitems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsListitemsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block jumps to the error path with id holding the failed lookup's id.
    // Example: if icon is missing, attributesText, counter and counter2 are found, the icon lookup
    // returns null, and more, rel1, rel2 and title are not searched.
    missingId: {
      id = R.id.attributesText;
      TextView attributesText = ViewBindings.findChildViewById(rootView, id);
      if (attributesText == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.counter2;
      TextView counter2 = ViewBindings.findChildViewById(rootView, id);
      if (counter2 == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.more;
      AppCompatImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.rel1;
      RelativeLayout rel1 = ViewBindings.findChildViewById(rootView, id);
      if (rel1 == null) {
        break missingId;
      }

      id = R.id.rel2;
      RelativeLayout rel2 = ViewBindings.findChildViewById(rootView, id);
      if (rel2 == null) {
        break missingId;
      }

      // The root is taken as rellayout directly, because findChildViewById only searches below the
      // root. id is not updated here, so it keeps R.id.rel2 until the title step overwrites it.
      RelativeLayout rellayout = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is in effect passed twice: once as the root and once as rellayout.
      return new DocumentsListitemsBinding((RelativeLayout) rootView, attributesText, counter,
          counter2, icon, more, rel1, rel2, rellayout, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
