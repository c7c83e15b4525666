/*
 * Gives typed access to the confirmation-code input screen's layout by exposing its single
 * FragmentContainerView as a public final field. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, each keyed to
 * R.layout.activity_confirmation_code_input. The overloads without a bindingComponent argument
 * pass DataBindingUtil.getDefaultComponent() in its place. The concrete subclass locates the
 * container view and passes it to the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

public abstract class ActivityConfirmationCodeInputBinding extends ViewDataBinding {
    /**
     * Holds the view that hosts this screen's fragment; it is assigned once in the constructor and
     * cannot change afterwards.
     */
    public final FragmentContainerView fragmentConfirmationcodeinputContainer;

    /**
     * _localFieldCount goes straight to ViewDataBinding; the concrete subclass passes 0 because
     * this layout observes no fields.
     */
    protected ActivityConfirmationCodeInputBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FragmentContainerView fragmentConfirmationcodeinputContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentConfirmationcodeinputContainer = fragmentConfirmationcodeinputContainer;
    }

    @NonNull
    public static ActivityConfirmationCodeInputBinding inflate(
            @NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityConfirmationCodeInputBinding inflate(
            @NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root,
            boolean attachToRoot, @Nullable Object bindingComponent) {
        // When attachToRoot is true, the inflated hierarchy is added to root; root may be null, as
        // in the single-argument path below.
        return ViewDataBinding.<ActivityConfirmationCodeInputBinding>inflateInternal(inflater, R.layout.activity_confirmation_code_input, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityConfirmationCodeInputBinding inflate(
            @NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityConfirmationCodeInputBinding inflate(
            @NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Uses a null root and no attaching, so the new hierarchy has no parent when it is
        // returned.
        return ViewDataBinding.<ActivityConfirmationCodeInputBinding>inflateInternal(inflater, R.layout.activity_confirmation_code_input, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityConfirmationCodeInputBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityConfirmationCodeInputBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast holds only if the view was inflated from activity_confirmation_code_input,
        // because bind looks up the binding for that layout id.
        return (ActivityConfirmationCodeInputBinding)bind(bindingComponent, view, R.layout.activity_confirmation_code_input);
    }
}
