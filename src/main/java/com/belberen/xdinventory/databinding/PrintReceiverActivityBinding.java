/*
 * Binds the print_receiver_activity layout: a RelativeLayout root, four LinearLayouts, an
 * AutoResizeTextView from the pt.xd.xdmapi library, a TextView and a ListView. The inflate methods
 * create the tree and hand it to bind, which searches for seven children by id in a fixed order
 * and throws naming the first one it cannot find. An eighth field, parentView, is not searched
 * for. It is the root itself, so it and getRoot always return the same object.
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

import pt.xd.xdmapi.views.AutoResizeTextView;

public final class PrintReceiverActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout button;

  @NonNull
  public final LinearLayout buttonCancelPrint;

  @NonNull
  public final AutoResizeTextView buttonCancelPrintText;

  @NonNull
  public final LinearLayout buttonUpdateSettings;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView currentStatusText;

  @NonNull
  public final ListView listPrintJobs;

  /**
   * Same object as the root, set in bind by a cast rather than a lookup.
   */
  @NonNull
  public final RelativeLayout parentView;

  /**
   * Private constructor that only bind calls, after all seven lookups return non-null.
   */
  private PrintReceiverActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout button, @NonNull LinearLayout buttonCancelPrint,
      @NonNull AutoResizeTextView buttonCancelPrintText,
      @NonNull LinearLayout buttonUpdateSettings, @NonNull LinearLayout buttons,
      @NonNull TextView currentStatusText, @NonNull ListView listPrintJobs,
      @NonNull RelativeLayout parentView) {
    this.rootView = rootView;
    this.button = button;
    this.buttonCancelPrint = buttonCancelPrint;
    this.buttonCancelPrintText = buttonCancelPrintText;
    this.buttonUpdateSettings = buttonUpdateSettings;
    this.buttons = buttons;
    this.currentStatusText = currentStatusText;
    this.listPrintJobs = listPrintJobs;
    this.parentView = parentView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintReceiverActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintReceiverActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attachToParent alone controls the single addView below; parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.print_receiver_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintReceiverActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it.
    int id;
    // Lookups run from button through listPrintJobs; the first null breaks to the throw and the
    // remaining ids are skipped.
    missingId: {
      id = R.id.button;
      LinearLayout button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button_cancel_print;
      LinearLayout buttonCancelPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelPrint == null) {
        break missingId;
      }

      // Requires the view with this id to be an AutoResizeTextView; a plain TextView under this id
      // throws ClassCastException at this assignment.
      id = R.id.button_cancel_print_text;
      AutoResizeTextView buttonCancelPrintText = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelPrintText == null) {
        break missingId;
      }

      id = R.id.button_update_settings;
      LinearLayout buttonUpdateSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateSettings == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.current_status_text;
      TextView currentStatusText = ViewBindings.findChildViewById(rootView, id);
      if (currentStatusText == null) {
        break missingId;
      }

      id = R.id.list_print_jobs;
      ListView listPrintJobs = ViewBindings.findChildViewById(rootView, id);
      if (listPrintJobs == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; reuses the root instead of searching for a
      // child.
      RelativeLayout parentView = (RelativeLayout) rootView;

      return new PrintReceiverActivityBinding((RelativeLayout) rootView, button, buttonCancelPrint,
          buttonCancelPrintText, buttonUpdateSettings, buttons, currentStatusText, listPrintJobs,
          parentView);
    }
    // Example: with button_update_settings absent, the first three lookups pass and the fourth
    // breaks with that id, so the message ends in id/button_update_settings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
