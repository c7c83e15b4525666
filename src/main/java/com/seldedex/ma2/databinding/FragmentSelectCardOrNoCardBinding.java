/*
 * Holds the typed views of the card-or-no-card choice screen and offers two ways to get them:
 * every inflate overload ends in inflateInternal with this layout, and bind looks up a view that
 * already exists. This abstract class only keeps the fields; a subclass such as
 * FragmentSelectCardOrNoCardBindingImpl fills them in its constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for R.layout.fragment_select_card_or_no_card: the toolbar and the two choice buttons.
 */
public abstract class FragmentSelectCardOrNoCardBinding extends ViewDataBinding {
  @NonNull
  public final Button selectcardButtonHaveCard;

  @NonNull
  public final Button selectcardButtonNoCard;

  @NonNull
  public final Toolbar toolBar;

  /**
   * The fields are final and set once here. _localFieldCount is the number of observable fields
   * the subclass watches, which FragmentSelectCardOrNoCardBindingImpl passes as 0.
   */
  protected FragmentSelectCardOrNoCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button selectcardButtonHaveCard, Button selectcardButtonNoCard,
      Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectcardButtonHaveCard = selectcardButtonHaveCard;
    this.selectcardButtonNoCard = selectcardButtonNoCard;
    this.toolBar = toolBar;
  }

  @NonNull
  public static FragmentSelectCardOrNoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new views are added to root. With false, root only supplies
    // layout params and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCardOrNoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectCardOrNoCardBinding>inflateInternal(inflater, R.layout.fragment_select_card_or_no_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelectCardOrNoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCardOrNoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so the views get no layout params from a container and stay
    // detached.
    return ViewDataBinding.<FragmentSelectCardOrNoCardBinding>inflateInternal(inflater, R.layout.fragment_select_card_or_no_card, null, false, component);
  }

  public static FragmentSelectCardOrNoCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectCardOrNoCardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of fragment_select_card_or_no_card, because the
    // layout id decides which binding is made.
    return (FragmentSelectCardOrNoCardBinding)bind(component, view, R.layout.fragment_select_card_or_no_card);
  }
}
