/*
 * Binds the fragment_tabs_data layout, a RelativeLayout root with a SlidingTabLayout strip and an
 * androidx ViewPager. inflate builds the tree and bind finds both children by id, throwing a
 * NullPointerException with the resource name of the first missing one, so a returned binding has
 * both set.
 */
package com.belberen.xdinventory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.belberen.xdinventory.R;

import pt.xd.xdmapi.views.SlidingTabLayout;

public final class FragmentTabsDataBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SlidingTabLayout slidingTab;

  @NonNull
  public final ViewPager viewPager;

  private FragmentTabsDataBinding(@NonNull RelativeLayout rootView,
      @NonNull SlidingTabLayout slidingTab, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.slidingTab = slidingTab;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabsDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabsDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root. Attaching is left to addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tabs_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabsDataBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // slidingTab is looked up first, so if both views are missing the error names slidingTab.
    missingId: {
      id = R.id.slidingTab;
      SlidingTabLayout slidingTab = ViewBindings.findChildViewById(rootView, id);
      if (slidingTab == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentTabsDataBinding((RelativeLayout) rootView, slidingTab, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
