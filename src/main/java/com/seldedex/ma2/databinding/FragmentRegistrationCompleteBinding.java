/*
 * Exposes the toolbar, the point-card button and the progress overlay of the registration-complete
 * layout. It also offers static factories that inflate the layout or wrap an existing root. Each
 * factory ends in the library with R.layout.fragment_registration_complete, which creates
 * FragmentRegistrationCompleteBindingImpl and fills the fields through the protected constructor.
 * Nothing is bound to layout variables, so callers use the fields directly.
 */
package com.seldedex.ma2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_registration_complete: the toolbar, the point card button and the
 * progress overlay.
 */
public abstract class FragmentRegistrationCompleteBinding extends ViewDataBinding {
    /**
     * Uses the same progress_layout id and type as the login layout, but each binding holds its
     * own instance.
     */
    @NonNull
    public final RelativeLayout progressLayout;

    @NonNull
    public final Button registrationcompleteButtonShowPointCard;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Parameters come in field name order; the subclass feeds them from slot 3, then 2, then 1.
     */
    protected FragmentRegistrationCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout progressLayout,
            Button registrationcompleteButtonShowPointCard,
            Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressLayout = progressLayout;
        this.registrationcompleteButtonShowPointCard = registrationcompleteButtonShowPointCard;
        this.toolBar = toolBar;
    }

    @NonNull
    public static FragmentRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root and attachToRoot pass through to the layout
        // inflater.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates fragment_registration_complete and returns the binding the
        // library created for it.
        return ViewDataBinding.<FragmentRegistrationCompleteBinding>inflateInternal(inflater, R.layout.fragment_registration_complete, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving the caller to add the root.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentRegistrationCompleteBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentRegistrationCompleteBinding>inflateInternal(inflater, R.layout.fragment_registration_complete, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentRegistrationCompleteBinding bind(@NonNull android.view.View view) {
        // view must be the root of a fragment_registration_complete hierarchy.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentRegistrationCompleteBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast relies on the layout id choosing this binding's subclass.
        return (FragmentRegistrationCompleteBinding)bind(bindingComponent, view, R.layout.fragment_registration_complete);
    }
}
