/*
 * Binds the entity_activity layout: a RelativeLayout root with a custom ActionBar, a ScrollView, a
 * button row inside a container, and an entity_fields view held only as a plain View. Both inflate
 * overloads inflate that layout and give its root to bind. bind finds five children by id and
 * creates the binding only if none is missing; otherwise it throws a NullPointerException naming
 * the first absent id.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.ActionBar;

public final class EntityActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout button1;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ActionBar customActionBar;

  /**
   * Typed as View, so any widget class with id entity_fields is accepted, and callers must cast it
   * to use anything beyond View.
   */
  @NonNull
  public final View entityFields;

  @NonNull
  public final ScrollView scrollView;

  private EntityActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout button1,
      @NonNull LinearLayout buttons, @NonNull ActionBar customActionBar,
      @NonNull View entityFields, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.button1 = button1;
    this.buttons = buttons;
    this.customActionBar = customActionBar;
    this.entityFields = entityFields;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntityActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EntityActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout root rather than the parent. When
    // attachToParent is true, addView attaches it and parent must be non-null.
    View root = inflater.inflate(R.layout.entity_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntityActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out with id unchanged, so if customActionBar is missing, id is
    // R.id.customActionBar and scrollView is never searched.
    missingId: {
      id = R.id.button1;
      LinearLayout button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.customActionBar;
      ActionBar customActionBar = ViewBindings.findChildViewById(rootView, id);
      if (customActionBar == null) {
        break missingId;
      }

      // The id resource is entity_fields while the field is entityFields, and the message on
      // failure shows the resource name.
      id = R.id.entity_fields;
      View entityFields = ViewBindings.findChildViewById(rootView, id);
      if (entityFields == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new EntityActivityBinding((RelativeLayout) rootView, button1, buttons, customActionBar,
          entityFields, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
