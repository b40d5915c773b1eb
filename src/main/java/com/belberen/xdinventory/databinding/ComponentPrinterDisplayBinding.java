/*
 * Gives typed access to the component_printer_display layout, a LinearLayout root with TextViews
 * printerAddress and printerName. The one-argument inflate delegates to the three-argument form
 * with no parent, and that form calls bind. bind resolves printer_address before printer_name and
 * throws with the resource name of whichever is missing first.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ComponentPrinterDisplayBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView printerAddress;

  @NonNull
  public final TextView printerName;

  private ComponentPrinterDisplayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView printerAddress, @NonNull TextView printerName) {
    this.rootView = rootView;
    this.printerAddress = printerAddress;
    this.printerName = printerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPrinterDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPrinterDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters but without attaching; attachToParent true calls
    // addView on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.component_printer_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPrinterDisplayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If printer_address is missing, printer_name is never looked up, because the break leaves the
    // block at once. The error therefore names printer_address even when both are absent.
    missingId: {
      id = R.id.printer_address;
      TextView printerAddress = ViewBindings.findChildViewById(rootView, id);
      if (printerAddress == null) {
        break missingId;
      }

      id = R.id.printer_name;
      TextView printerName = ViewBindings.findChildViewById(rootView, id);
      if (printerName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ComponentPrinterDisplayBinding((LinearLayout) rootView, printerAddress,
          printerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
