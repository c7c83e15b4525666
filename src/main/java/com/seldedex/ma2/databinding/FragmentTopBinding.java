/*
 * Gives typed, final references to the 35 ID-bearing views of the fragment_top layout, along with
 * the static entry points that produce them. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_top, and bind hands an already inflated
 * view to ViewDataBinding.bind. In both cases data binding builds a concrete subclass, whose
 * constructor locates the views and passes each one into the protected constructor here. Among the
 * fields are the app bar and toolbar, a RecyclerView, a ProgressBar, and view groups whose IDs
 * start with top_member and top_unregistered.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.seldedex.ma2.R;

/**
 * The class is abstract, so only a subclass that can locate the views builds it; callers get
 * instances from inflate or bind, never from the constructor.
 */
public abstract class FragmentTopBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout arutanaAdContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final LinearLayout topBanner;

  @NonNull
  public final ImageView topMemberBarcodeImage;

  @NonNull
  public final TextView topMemberBarcodeNumber;

  @NonNull
  public final ImageView topMemberCardImage;

  @NonNull
  public final TextView topMemberCurrentDateTime;

  @NonNull
  public final View topMemberDividingView;

  @NonNull
  public final ConstraintLayout topMemberFavoriteCouponLayout;

  @NonNull
  public final RecyclerView topMemberFavoriteCouponRecyclerview;

  @NonNull
  public final TextView topMemberFavoriteCouponSeeMore;

  @NonNull
  public final TextView topMemberFavoriteCouponTitle;

  @NonNull
  public final ConstraintLayout topMemberLayout;

  @NonNull
  public final TextView topMemberPossessionPoint;

  @NonNull
  public final TextView topMemberPossessionPointText;

  @NonNull
  public final TextView topMemberPossessionPointUnit;

  @NonNull
  public final ImageButton topMemberRakutenButton;

  @NonNull
  public final TextView topMemberRankText;

  @NonNull
  public final ImageView topNotificationBtnBadge;

  @NonNull
  public final ImageButton topNotificationButton;

  @NonNull
  public final ConstraintLayout topNotificationButtonLayout;

  @NonNull
  public final ImageView topUnregisteredCardImage;

  @NonNull
  public final View topUnregisteredDividingView;

  @NonNull
  public final TextView topUnregisteredFirstUserDescription;

  @NonNull
  public final ImageButton topUnregisteredFirstUserRegisterButton;

  @NonNull
  public final TextView topUnregisteredFirstUserSubtitle;

  @NonNull
  public final TextView topUnregisteredPointDescription;

  @NonNull
  public final TextView topUnregisteredRegisteredUserDescription;

  @NonNull
  public final ImageButton topUnregisteredRegisteredUserLoginButton;

  @NonNull
  public final ImageButton topUnregisteredRegisteredUserRakutenButton;

  @NonNull
  public final TextView topUnregisteredRegisteredUserSubtitle;

  @NonNull
  public final ConstraintLayout topUnregisteredUserLayout;

  /**
   * _bindingComponent and _localFieldCount go straight to ViewDataBinding, and the rest are copied
   * into the fields by parameter name. A subclass must supply views in this exact order: many
   * parameters share a type (for example the TextViews), so swapping two of them would compile and
   * put the wrong view in a field without any error.
   */
  protected FragmentTopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, FrameLayout arutanaAdContainer, ProgressBar progressBar,
      RelativeLayout progressLayout, Toolbar toolBar, LinearLayout topBanner,
      ImageView topMemberBarcodeImage, TextView topMemberBarcodeNumber,
      ImageView topMemberCardImage, TextView topMemberCurrentDateTime, View topMemberDividingView,
      ConstraintLayout topMemberFavoriteCouponLayout,
      RecyclerView topMemberFavoriteCouponRecyclerview, TextView topMemberFavoriteCouponSeeMore,
      TextView topMemberFavoriteCouponTitle, ConstraintLayout topMemberLayout,
      TextView topMemberPossessionPoint, TextView topMemberPossessionPointText,
      TextView topMemberPossessionPointUnit, ImageButton topMemberRakutenButton,
      TextView topMemberRankText, ImageView topNotificationBtnBadge, ImageButton topNotificationButton,
      ConstraintLayout topNotificationButtonLayout, ImageView topUnregisteredCardImage,
      View topUnregisteredDividingView, TextView topUnregisteredFirstUserDescription,
      ImageButton topUnregisteredFirstUserRegisterButton, TextView topUnregisteredFirstUserSubtitle,
      TextView topUnregisteredPointDescription, TextView topUnregisteredRegisteredUserDescription,
      ImageButton topUnregisteredRegisteredUserLoginButton,
      ImageButton topUnregisteredRegisteredUserRakutenButton,
      TextView topUnregisteredRegisteredUserSubtitle,
      ConstraintLayout topUnregisteredUserLayout) {
    // Java requires the superclass call first; ViewDataBinding keeps the root view and component
    // passed here before the final fields are filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.arutanaAdContainer = arutanaAdContainer;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.toolBar = toolBar;
    this.topBanner = topBanner;
    this.topMemberBarcodeImage = topMemberBarcodeImage;
    this.topMemberBarcodeNumber = topMemberBarcodeNumber;
    this.topMemberCardImage = topMemberCardImage;
    this.topMemberCurrentDateTime = topMemberCurrentDateTime;
    this.topMemberDividingView = topMemberDividingView;
    this.topMemberFavoriteCouponLayout = topMemberFavoriteCouponLayout;
    this.topMemberFavoriteCouponRecyclerview = topMemberFavoriteCouponRecyclerview;
    this.topMemberFavoriteCouponSeeMore = topMemberFavoriteCouponSeeMore;
    this.topMemberFavoriteCouponTitle = topMemberFavoriteCouponTitle;
    this.topMemberLayout = topMemberLayout;
    this.topMemberPossessionPoint = topMemberPossessionPoint;
    this.topMemberPossessionPointText = topMemberPossessionPointText;
    this.topMemberPossessionPointUnit = topMemberPossessionPointUnit;
    this.topMemberRakutenButton = topMemberRakutenButton;
    this.topMemberRankText = topMemberRankText;
    this.topNotificationBtnBadge = topNotificationBtnBadge;
    this.topNotificationButton = topNotificationButton;
    this.topNotificationButtonLayout = topNotificationButtonLayout;
    this.topUnregisteredCardImage = topUnregisteredCardImage;
    this.topUnregisteredDividingView = topUnregisteredDividingView;
    this.topUnregisteredFirstUserDescription = topUnregisteredFirstUserDescription;
    this.topUnregisteredFirstUserRegisterButton = topUnregisteredFirstUserRegisterButton;
    this.topUnregisteredFirstUserSubtitle = topUnregisteredFirstUserSubtitle;
    this.topUnregisteredPointDescription = topUnregisteredPointDescription;
    this.topUnregisteredRegisteredUserDescription = topUnregisteredRegisteredUserDescription;
    this.topUnregisteredRegisteredUserLoginButton = topUnregisteredRegisteredUserLoginButton;
    this.topUnregisteredRegisteredUserRakutenButton = topUnregisteredRegisteredUserRakutenButton;
    this.topUnregisteredRegisteredUserSubtitle = topUnregisteredRegisteredUserSubtitle;
    this.topUnregisteredUserLayout = topUnregisteredUserLayout;
  }

  /**
   * This overload uses DataBindingUtil.getDefaultComponent(), so it is the one to call when no
   * custom binding component is in use. attachToRoot follows LayoutInflater rules: when true, the
   * inflated layout becomes a child of root.
   */
  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_top and returns the binding for its root view;
    // the explicit type argument gives the result this class's type without a cast.
    return ViewDataBinding.<FragmentTopBinding>inflateInternal(inflater, R.layout.fragment_top, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the layout_ attributes on the layout's root element,
    // so sizing comes from whatever container the view is later added to.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This passes a null parent and false, matching the one-argument overload but with a
    // caller-chosen component.
    return ViewDataBinding.<FragmentTopBinding>inflateInternal(inflater, R.layout.fragment_top, null, false, component);
  }

  /**
   * For a view already inflated from fragment_top elsewhere; it uses the default component.
   */
  public static FragmentTopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTopBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_top layout, and the cast assumes data
    // binding returns the binding built for R.layout.fragment_top, which is this class or a
    // subclass.
    return (FragmentTopBinding)bind(component, view, R.layout.fragment_top);
  }
}
