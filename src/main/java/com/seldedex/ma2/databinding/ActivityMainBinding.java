/*
 * View binding for the main screen. inflate loads activity_main and hands the root to bind, which
 * looks up the two required children by id and fails if either is missing. The found views are
 * then kept as final fields.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.seldedex.ma2.R;

/**
 * Binding for activity_main: the navigation host above the bottom tab bar.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView homeMainContentView;

  @NonNull
  public final BottomNavigationView homeNavigation;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView homeMainContentView,
      @NonNull BottomNavigationView homeNavigation) {
    this.rootView = rootView;
    this.homeMainContentView = homeMainContentView;
    this.homeNavigation = homeNavigation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand, so the returned root is always the layout's own
    // root view.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, on a miss, it names the view that failed.
      id = R.id.home_main_content_view;
      FragmentContainerView homeMainContentView = ViewBindings.findChildViewById(rootView, id);
      if (homeMainContentView == null) {
        break missingId;
      }

      id = R.id.home_navigation;
      BottomNavigationView homeNavigation = ViewBindings.findChildViewById(rootView, id);
      if (homeNavigation == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's root must be one.
      return new ActivityMainBinding((LinearLayout) rootView, homeMainContentView, homeNavigation);
    }
    // Reached only by breaking out of the labelled block; the message carries the resource name of
    // the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
