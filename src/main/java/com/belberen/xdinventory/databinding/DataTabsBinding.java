/*
 * Holds the views of the data_tabs layout. The root is a RelativeLayout containing RelativeLayouts
 * listHelp and searchBar, a ListView listView, an AppCompatImageView searchBarImage, an EditText
 * searchBarTxt, and TextViews textView and textView5. Callers either inflate the layout or bind an
 * existing view. bind looks up the seven child ids in field order and either constructs the
 * binding with all of them or throws a NullPointerException naming the first id it could not find.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class DataTabsBinding implements ViewBinding {
  /**
   * Root RelativeLayout, returned by getRoot and cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout listHelp;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout searchBar;

  @NonNull
  public final AppCompatImageView searchBarImage;

  /**
   * Typed as EditText, so callers can read or change the search text without a cast.
   */
  @NonNull
  public final EditText searchBarTxt;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView5;

  /**
   * Private, so the seven fields are set only after bind has found every view.
   */
  private DataTabsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout listHelp,
      @NonNull ListView listView, @NonNull RelativeLayout searchBar,
      @NonNull AppCompatImageView searchBarImage, @NonNull EditText searchBarTxt,
      @NonNull TextView textView, @NonNull TextView textView5) {
    this.rootView = rootView;
    this.listHelp = listHelp;
    this.listView = listView;
    this.searchBar = searchBar;
    this.searchBarImage = searchBarImage;
    this.searchBarTxt = searchBarTxt;
    this.textView = textView;
    this.textView5 = textView5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, the only combination under which a null
    // parent is allowed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters but the inflater never attaches; the addView below is the
    // only attachment.
    View root = inflater.inflate(R.layout.data_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataTabsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Example: listHelp is found and listView is missing. The second break fires, id equals
    // R.id.listView, and the message ends with id/listView. The five later lookups are skipped.
    missingId: {
      id = R.id.listHelp;
      RelativeLayout listHelp = ViewBindings.findChildViewById(rootView, id);
      if (listHelp == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      RelativeLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchBarImage;
      AppCompatImageView searchBarImage = ViewBindings.findChildViewById(rootView, id);
      if (searchBarImage == null) {
        break missingId;
      }

      id = R.id.searchBarTxt;
      EditText searchBarTxt = ViewBindings.findChildViewById(rootView, id);
      if (searchBarTxt == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new DataTabsBinding((RelativeLayout) rootView, listHelp, listView, searchBar,
          searchBarImage, searchBarTxt, textView, textView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
