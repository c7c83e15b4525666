/*
 * Base binding for the phone number input screen. All its inflate and bind overloads go through
 * ViewDataBinding with this layout, taking the default component where none is given. The subclass
 * passes the container view to the constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

/**
 * Binding for the phone number input screen. Its only named view is the container of the input
 * fragment.
 */
public abstract class ActivityPhoneNumberInputBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView fragmentPhonenumberinputContainer;

    /**
     * _localFieldCount is the number of observable fields the binding watches.
     */
    protected ActivityPhoneNumberInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentPhonenumberinputContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentPhonenumberinputContainer = fragmentPhonenumberinputContainer;
    }

    @NonNull
    public static ActivityPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The component comes from DataBindingUtil's default.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates this layout and binds it; the result is cast to this abstract
        // type.
        return ViewDataBinding.<ActivityPhoneNumberInputBinding>inflateInternal(inflater, R.layout.activity_phone_number_input, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and no attaching.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivityPhoneNumberInputBinding>inflateInternal(inflater, R.layout.activity_phone_number_input, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityPhoneNumberInputBinding bind(@NonNull android.view.View view) {
        // Binds a view already inflated from this layout.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPhoneNumberInputBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The layout id tells the mapper which binding class to build; a binding for another
        // layout fails this cast.
        return (ActivityPhoneNumberInputBinding)bind(bindingComponent, view, R.layout.activity_phone_number_input);
    }
}
