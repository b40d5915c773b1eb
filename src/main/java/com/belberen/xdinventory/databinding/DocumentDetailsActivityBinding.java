/*
 * Binds the document_details_activity layout, whose RelativeLayout root holds a custom ActionBar,
 * a details TextView inside a LinearLayout wrapper, a ListView, an inner RelativeLayout and two
 * further text views. Either inflate overload inflates the layout and passes the root to bind, the
 * only place an instance is made. bind resolves all seven children by id in declaration order and
 * throws a NullPointerException with the resource name of the first one absent, so a returned
 * binding always has every field filled.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class DocumentDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActionBar customActionBar;

  @NonNull
  public final TextView details;

  @NonNull
  public final LinearLayout detailsWrapper;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  private DocumentDetailsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionBar customActionBar, @NonNull TextView details,
      @NonNull LinearLayout detailsWrapper, @NonNull ListView listView,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView textView6,
      @NonNull TextView textView7) {
    this.rootView = rootView;
    this.customActionBar = customActionBar;
    this.details = details;
    this.detailsWrapper = detailsWrapper;
    this.listView = listView;
    this.relativeLayout = relativeLayout;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root. Attaching,
    // when asked, happens in the next step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.document_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentDetailsActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.customActionBar;
      // Returns null when no view under rootView carries this id, which sends control past the
      // block to the error path.
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.detailsWrapper;
      LinearLayout detailsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (detailsWrapper == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The RelativeLayout cast applies to the root itself, so a layout with another root type
      // fails here with ClassCastException rather than a missing-id error.
      return new DocumentDetailsActivityBinding((RelativeLayout) rootView, customActionBar, details,
          detailsWrapper, listView, relativeLayout, textView6, textView7);
    }
    // id still holds the value of the failed lookup, e.g. R.id.textView6 if only that view is
    // gone, and getResourceName turns it into the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
