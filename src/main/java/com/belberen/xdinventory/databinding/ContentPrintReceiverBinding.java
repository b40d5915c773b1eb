/*
 * Wraps the content_print_receiver layout, whose RelativeLayout root is the only view it exposes.
 * inflate builds the layout and calls bind, which checks for null and casts. With no child ids to
 * resolve, bind cannot fail on a missing view, only on a null or non-RelativeLayout root.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belberen.xdinventory.R;

public final class ContentPrintReceiverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ContentPrintReceiverBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPrintReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPrintReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attaching happens below, and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.content_print_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPrintReceiverBinding bind(@NonNull View rootView) {
    // A null rootView is rejected with a NullPointerException whose message is just rootView,
    // since there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentPrintReceiverBinding((RelativeLayout) rootView);
  }
}
