/*
 * Gives typed access to the login activity layout by exposing its fragment host as a public final
 * field. The static factories delegate to ViewDataBinding.inflateInternal or ViewDataBinding.bind,
 * always with R.layout.activity_login. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(). The concrete subclass resolves the container view and
 * hands it to the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
    /**
     * Hosts the login fragment; it is assigned once, in the constructor.
     */
    public final FragmentContainerView fragmentLoginContainer;

    /**
     * The local field count is passed on unchanged; the subclass passes 0.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentLoginContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentLoginContainer = fragmentLoginContainer;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // When root is non-null and attachToRoot is true, the inflated views are added under root.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with a null parent and no attaching, so the caller must place the returned root
        // itself.
        return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityLoginBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast depends on the view coming from activity_login, the layout id that bind uses
        // for its lookup.
        return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
    }
}
