/*
 * Gives typed access to the document_item_tabs_fragment layout: a RelativeLayout bar with a label,
 * an AutoCompleteTextView input and an image, plus a description text and a NonSwipeableViewPager.
 * The inflate methods produce the view tree, and bind fills the six child fields, building the
 * binding only after all of them are found. A missing child aborts with a NullPointerException
 * naming its id.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.NonSwipeableViewPager;

public final class DocumentItemTabsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView inputLabel;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final RelativeLayout itemIdBar;

  @NonNull
  public final AutoCompleteTextView itemInput;

  @NonNull
  public final AppCompatImageView searchBarImage;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  private DocumentItemTabsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView inputLabel, @NonNull TextView itemDescription,
      @NonNull RelativeLayout itemIdBar, @NonNull AutoCompleteTextView itemInput,
      @NonNull AppCompatImageView searchBarImage, @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.inputLabel = inputLabel;
    this.itemDescription = itemDescription;
    this.itemIdBar = itemIdBar;
    this.itemInput = itemInput;
    this.searchBarImage = searchBarImage;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentItemTabsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root carries no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentItemTabsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and addView below attaches the root, which keeps
    // the return value the layout root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.document_item_tabs_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentItemTabsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order, and the first null breaks out with id still set to that
    // view's id. For example, if itemInput is missing, inputLabel, itemDescription and itemIdBar
    // are found, the fourth lookup fails, and searchBarImage and viewPager are never searched.
    missingId: {
      id = R.id.inputLabel;
      TextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemIdBar;
      RelativeLayout itemIdBar = ViewBindings.findChildViewById(rootView, id);
      if (itemIdBar == null) {
        break missingId;
      }

      id = R.id.itemInput;
      AutoCompleteTextView itemInput = ViewBindings.findChildViewById(rootView, id);
      if (itemInput == null) {
        break missingId;
      }

      id = R.id.searchBarImage;
      AppCompatImageView searchBarImage = ViewBindings.findChildViewById(rootView, id);
      if (searchBarImage == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // A view of another class under this id, such as a plain ViewPager, fails the assignment
      // with ClassCastException before the null check is reached.
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Every field is non-null by this point, and the root is cast to RelativeLayout, which the
      // layout's root must be.
      return new DocumentItemTabsFragmentBinding((RelativeLayout) rootView, inputLabel,
          itemDescription, itemIdBar, itemInput, searchBarImage, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
