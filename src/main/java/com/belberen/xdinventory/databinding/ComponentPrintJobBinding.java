/*
 * Binds the component_print_job layout, a GridLayout root holding TextViews printJobName,
 * printJobStatus and printJobError. The inflate overloads build the tree and pass it to bind. bind
 * looks up print_job_error, print_job_name and print_job_status in that order. It either returns a
 * binding with all three set or throws a NullPointerException naming the first missing id.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

public final class ComponentPrintJobBinding implements ViewBinding {
  /**
   * Root GridLayout, cast in bind and returned unchanged by getRoot.
   */
  @NonNull
  private final GridLayout rootView;

  @NonNull
  public final TextView printJobError;

  @NonNull
  public final TextView printJobName;

  @NonNull
  public final TextView printJobStatus;

  /**
   * Private, so instances exist only after all three TextViews have been found.
   */
  private ComponentPrintJobBinding(@NonNull GridLayout rootView, @NonNull TextView printJobError,
      @NonNull TextView printJobName, @NonNull TextView printJobStatus) {
    this.rootView = rootView;
    this.printJobError = printJobError;
    this.printJobName = printJobName;
    this.printJobStatus = printJobStatus;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPrintJobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPrintJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters; the inflater never attaches. The addView below
    // is the sole attachment and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_print_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPrintJobBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Worked case: if print_job_error and print_job_name resolve but print_job_status does not,
    // the third break fires with id equal to R.id.print_job_status. The exception below then names
    // that id.
    missingId: {
      id = R.id.print_job_error;
      TextView printJobError = ViewBindings.findChildViewById(rootView, id);
      if (printJobError == null) {
        break missingId;
      }

      id = R.id.print_job_name;
      TextView printJobName = ViewBindings.findChildViewById(rootView, id);
      if (printJobName == null) {
        break missingId;
      }

      id = R.id.print_job_status;
      TextView printJobStatus = ViewBindings.findChildViewById(rootView, id);
      if (printJobStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a GridLayout.
      return new ComponentPrintJobBinding((GridLayout) rootView, printJobError, printJobName,
          printJobStatus);
    }
    // The id-to-name lookup runs only on failure, so a successful bind does no resource-name work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
