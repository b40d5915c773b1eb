/*
 * Holds typed references into the view tree of the document_detail_wizard_dialog layout: three
 * clickable button rows with their image and text children, the row container, and a FrameLayout
 * slot for content. Both inflate overloads build the tree from that layout and hand its root to
 * bind. bind looks up every child by id before calling the private constructor, so each public
 * field is set once and is never null. bind throws a NullPointerException naming the first id it
 * cannot find, and a ClassCastException if the root is not a RelativeLayout.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.AutoResizeTextView;

public final class DocumentDetailWizardDialogBinding implements ViewBinding {
  /**
   * The layout root, exposed only through getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final AppCompatImageView button1img;

  @NonNull
  public final AutoResizeTextView button1txt;

  @NonNull
  public final LinearLayout button2;

  @NonNull
  public final AppCompatImageView button2img;

  @NonNull
  public final AutoResizeTextView button2txt;

  @NonNull
  public final LinearLayout button3;

  @NonNull
  public final AutoResizeTextView button3txt;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final FrameLayout fragment;

  private DocumentDetailWizardDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout button1, @NonNull AppCompatImageView button1img,
      @NonNull AutoResizeTextView button1txt, @NonNull LinearLayout button2,
      @NonNull AppCompatImageView button2img, @NonNull AutoResizeTextView button2txt,
      @NonNull LinearLayout button3, @NonNull AutoResizeTextView button3txt,
      @NonNull LinearLayout buttons, @NonNull FrameLayout fragment) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button1img = button1img;
    this.button1txt = button1txt;
    this.button2 = button2;
    this.button2img = button2img;
    this.button2txt = button2txt;
    this.button3 = button3;
    this.button3txt = button3txt;
    this.buttons = buttons;
    this.fragment = fragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentDetailWizardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the XML root's layout_ attributes are not turned into layout params and
    // the view is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentDetailWizardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, when given, only supplies layout params, and
    // addView below does the attaching, so root stays the layout's own root rather than the parent
    // that inflate would otherwise return. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.document_detail_wizard_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentDetailWizardDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so a break leaves id at the view that was
    // missing. Lookups go in field order and stop at the first null, so only one id is reported:
    // if button2img were absent, five lookups would run and id would end as R.id.button2img.
    missingId: {
      id = R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button1img;
      AppCompatImageView button1img = ViewBindings.findChildViewById(rootView, id);
      if (button1img == null) {
        break missingId;
      }

      id = R.id.button1txt;
      AutoResizeTextView button1txt = ViewBindings.findChildViewById(rootView, id);
      if (button1txt == null) {
        break missingId;
      }

      id = R.id.button2;
      LinearLayout button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button2img;
      AppCompatImageView button2img = ViewBindings.findChildViewById(rootView, id);
      if (button2img == null) {
        break missingId;
      }

      id = R.id.button2txt;
      AutoResizeTextView button2txt = ViewBindings.findChildViewById(rootView, id);
      if (button2txt == null) {
        break missingId;
      }

      id = R.id.button3;
      LinearLayout button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button3txt;
      AutoResizeTextView button3txt = ViewBindings.findChildViewById(rootView, id);
      if (button3txt == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new DocumentDetailWizardDialogBinding((RelativeLayout) rootView, button1, button1img,
          button1txt, button2, button2img, button2txt, button3, button3txt, buttons, fragment);
    }
    // getResourceName gives the full package:type/entry name of the saved id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
