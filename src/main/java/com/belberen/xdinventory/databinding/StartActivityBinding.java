/*
 * Gives typed access to the views of the start_activity layout. Either inflate builds the layout
 * and hands its root to bind. bind looks up the ten required views by id, one after another in a
 * fixed order. The first id that is not found ends the search, and bind throws an exception naming
 * that id's resource. A binding object is therefore built only when every lookup has succeeded.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

/**
 * Holds the views of the start_activity layout, rooted at a LinearLayout: the six buttons, the
 * image, the status bar with its message and the version text. bind fills every field or throws.
 */
public final class StartActivityBinding implements ViewBinding {
  /**
   * The layout root. bind casts it to LinearLayout, so a root of any other view type makes bind
   * throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout statusBar;

  @NonNull
  public final TextView statusmsg;

  @NonNull
  public final TextView versionText;

  /**
   * Private: bind calls this only after all ten lookups have returned a view, which keeps every
   * field non-null.
   */
  private StartActivityBinding(@NonNull LinearLayout rootView, @NonNull Button button1,
      @NonNull Button button2, @NonNull Button button3, @NonNull Button button4,
      @NonNull Button button5, @NonNull Button button6, @NonNull ImageView imageView,
      @NonNull LinearLayout statusBar, @NonNull TextView statusmsg,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.imageView = imageView;
    this.statusBar = statusBar;
    this.statusmsg = statusmsg;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller must put getRoot() into its own
    // hierarchy, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, and adds the root itself only when asked. parent is still passed
    // so that the root's layout params are made for that parent. Passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.start_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartActivityBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below. The return inside
    // the block is reached only when all ten views were found.
    missingId: {
      id = R.id.button1;
      // Searches the views below rootView for this id; a null result means the layout has no such
      // view.
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.statusBar;
      LinearLayout statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.statusmsg;
      TextView statusmsg = ViewBindings.findChildViewById(rootView, id);
      if (statusmsg == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // rootView is cast here, after the lookups, so a root of the wrong type fails only once all
      // ids have been found.
      return new StartActivityBinding((LinearLayout) rootView, button1, button2, button3, button4,
          button5, button6, imageView, statusBar, statusmsg, versionText);
    }
    // Turns the numeric id into its resource name, so the message says which view is missing
    // rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
