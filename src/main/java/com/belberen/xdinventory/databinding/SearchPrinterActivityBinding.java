/*
 * Binds the search_printer_activity layout, a LinearLayout root whose twelve named descendants are
 * text views, check boxes, buttons, radio buttons, a progress bar and a RelativeLayout pane.
 * inflate creates the tree, optionally attaches it to a parent, and passes it to bind. bind looks
 * up the twelve IDs in a fixed order and returns an instance only if every one is found; otherwise
 * it throws a NullPointerException naming the first missing ID. Most field names are camel-case
 * forms of underscored resource IDs, such as cbxViewDetails for R.id.cbx_view_details, so
 * searching the layout for a field needs the underscored name.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class SearchPrinterActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activePrinter;

  @NonNull
  public final CheckBox cbxViewDetails;

  @NonNull
  public final CheckBox checkboxInvert;

  /**
   * Typed as a RelativeLayout; if the layout declares connect_advanced_pane as another view type,
   * bind fails with ClassCastException rather than the missing-ID error.
   */
  @NonNull
  public final RelativeLayout connectAdvancedPane;

  @NonNull
  public final Button connectBtnScanAgain;

  @NonNull
  public final TextView connectHumanText;

  @NonNull
  public final ProgressBar connectProgressBar;

  @NonNull
  public final Button discoverPrinters;

  @NonNull
  public final RadioButton printLayout1;

  @NonNull
  public final RadioButton printLayout2;

  @NonNull
  public final RadioButton printLayout3;

  @NonNull
  public final Button viewPrinters;

  private SearchPrinterActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activePrinter, @NonNull CheckBox cbxViewDetails,
      @NonNull CheckBox checkboxInvert, @NonNull RelativeLayout connectAdvancedPane,
      @NonNull Button connectBtnScanAgain, @NonNull TextView connectHumanText,
      @NonNull ProgressBar connectProgressBar, @NonNull Button discoverPrinters,
      @NonNull RadioButton printLayout1, @NonNull RadioButton printLayout2,
      @NonNull RadioButton printLayout3, @NonNull Button viewPrinters) {
    this.rootView = rootView;
    this.activePrinter = activePrinter;
    this.cbxViewDetails = cbxViewDetails;
    this.checkboxInvert = checkboxInvert;
    this.connectAdvancedPane = connectAdvancedPane;
    this.connectBtnScanAgain = connectBtnScanAgain;
    this.connectHumanText = connectHumanText;
    this.connectProgressBar = connectProgressBar;
    this.discoverPrinters = discoverPrinters;
    this.printLayout1 = printLayout1;
    this.printLayout2 = printLayout2;
    this.printLayout3 = printLayout3;
    this.viewPrinters = viewPrinters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchPrinterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchPrinterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as this layout's LinearLayout rather than the parent. The
    // parent still supplies layout parameters, and addView below needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.search_printer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchPrinterActivityBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field declaration order, from active_printer to view_printers. For example,
    // with both connect_human_text and view_printers absent, checking stops at connect_human_text
    // and the message reports that ID.
    missingId: {
      id = R.id.active_printer;
      TextView activePrinter = ViewBindings.findChildViewById(rootView, id);
      if (activePrinter == null) {
        break missingId;
      }

      id = R.id.cbx_view_details;
      CheckBox cbxViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (cbxViewDetails == null) {
        break missingId;
      }

      id = R.id.checkbox_invert;
      CheckBox checkboxInvert = ViewBindings.findChildViewById(rootView, id);
      if (checkboxInvert == null) {
        break missingId;
      }

      id = R.id.connect_advanced_pane;
      RelativeLayout connectAdvancedPane = ViewBindings.findChildViewById(rootView, id);
      if (connectAdvancedPane == null) {
        break missingId;
      }

      id = R.id.connect_btn_scan_again;
      Button connectBtnScanAgain = ViewBindings.findChildViewById(rootView, id);
      if (connectBtnScanAgain == null) {
        break missingId;
      }

      id = R.id.connect_human_text;
      TextView connectHumanText = ViewBindings.findChildViewById(rootView, id);
      if (connectHumanText == null) {
        break missingId;
      }

      id = R.id.connect_progress_bar;
      ProgressBar connectProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (connectProgressBar == null) {
        break missingId;
      }

      id = R.id.discover_printers;
      Button discoverPrinters = ViewBindings.findChildViewById(rootView, id);
      if (discoverPrinters == null) {
        break missingId;
      }

      // These three IDs are already camel case in the layout, so the field names match them
      // exactly.
      id = R.id.printLayout1;
      RadioButton printLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (printLayout1 == null) {
        break missingId;
      }

      id = R.id.printLayout2;
      RadioButton printLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (printLayout2 == null) {
        break missingId;
      }

      id = R.id.printLayout3;
      RadioButton printLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (printLayout3 == null) {
        break missingId;
      }

      id = R.id.view_printers;
      Button viewPrinters = ViewBindings.findChildViewById(rootView, id);
      if (viewPrinters == null) {
        break missingId;
      }

      // Reached only when all twelve lookups return non-null; the cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new SearchPrinterActivityBinding((LinearLayout) rootView, activePrinter, cbxViewDetails,
          checkboxInvert, connectAdvancedPane, connectBtnScanAgain, connectHumanText,
          connectProgressBar, discoverPrinters, printLayout1, printLayout2, printLayout3,
          viewPrinters);
    }
    // The resource name has the form package:id/entry, so a missing progress bar is reported with
    // a name ending in ":id/connect_progress_bar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
