/*
 * Gives code a typed handle on the registration complete layout and every way to obtain one:
 * inflating it fresh, with or without a parent and attach flag, or binding a view that is already
 * inflated. Each overload ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.activity_registration_complete, so only the parent, attachment and component vary. The
 * concrete subclass supplies the container through the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

/**
 * Binding for the registration complete screen layout. It exposes only the container into which its fragment
 * is placed.
 */
public abstract class ActivityRegistrationCompleteBinding extends ViewDataBinding {
    /**
     * Filled from slot 1 of the subclass's mapped views, so it is set before the binding is
     * returned to any caller.
     */
    public final FragmentContainerView fragmentRegistrationcompleteContainer;

    /**
     * The subclass passes a local field count of 0, as nothing in this layout is observed.
     */
    protected ActivityRegistrationCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentRegistrationcompleteContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        // Final and set during construction; never reassigned.
        this.fragmentRegistrationcompleteContainer = fragmentRegistrationcompleteContainer;
    }

    @NonNull
    public static ActivityRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a non-null root and attachToRoot false, the root only supplies layout params and the
     * view stays detached; with attachToRoot true the view is added to root.
     */
    @Deprecated
    @NonNull
    public static ActivityRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivityRegistrationCompleteBinding>inflateInternal(inflater, R.layout.activity_registration_complete, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Creates the view detached and without a parent, again using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Passing a null root means no parent layout params are applied to the inflated view.
        return ViewDataBinding.<ActivityRegistrationCompleteBinding>inflateInternal(inflater, R.layout.activity_registration_complete, null, false, bindingComponent);
    }

    /**
     * The view must have been inflated from activity_registration_complete, because the overload
     * below casts the looked-up binding to this type.
     */
    @NonNull
    public static ActivityRegistrationCompleteBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityRegistrationCompleteBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // Casts whatever binding is produced for this layout id to this binding type.
        return (ActivityRegistrationCompleteBinding)bind(bindingComponent, view, R.layout.activity_registration_complete);
    }
}
