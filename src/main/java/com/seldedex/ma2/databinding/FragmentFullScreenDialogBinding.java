/*
 * Lets code inflate or bind fragment_full_screen_dialog and get a binding object for it, even
 * though the layout names no views. Overloads without a component take DataBindingUtil's default
 * and call the deprecated ones. Those hand the layout id to ViewDataBinding's inflateInternal or
 * bind. The only constructor just forwards to ViewDataBinding.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_full_screen_dialog, an empty screen behind the dialog. It names no
 * views.
 */
public abstract class FragmentFullScreenDialogBinding extends ViewDataBinding {
    /**
     * The subclass passes 0 for the local field count; there are no view fields to store.
     */
    protected FragmentFullScreenDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FragmentFullScreenDialogBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot true adds the inflated view to root; false with a non-null root applies only
     * its layout params.
     */
    @Deprecated
    @NonNull
    public static FragmentFullScreenDialogBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentFullScreenDialogBinding>inflateInternal(inflater, R.layout.fragment_full_screen_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentFullScreenDialogBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * A null root and a false attach flag give a detached view with no parent layout params.
     */
    @Deprecated
    @NonNull
    public static FragmentFullScreenDialogBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentFullScreenDialogBinding>inflateInternal(inflater, R.layout.fragment_full_screen_dialog, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentFullScreenDialogBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Returns the binding this layout id yields for the view, cast to this type.
     */
    @Deprecated
    @NonNull
    public static FragmentFullScreenDialogBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        return (FragmentFullScreenDialogBinding)bind(bindingComponent, view, R.layout.fragment_full_screen_dialog);
    }
}
