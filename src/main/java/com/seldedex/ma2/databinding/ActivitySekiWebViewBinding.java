/*
 * Gives code a typed handle on the activity_seki_web_view layout and the ways to obtain it:
 * inflate with or without a parent, or bind a view that is already inflated. Calls without a
 * component pass DataBindingUtil's default to the deprecated overloads. Those overloads hand the
 * layout id to ViewDataBinding's inflateInternal or bind.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

/**
 * Binding for the member web screen. Its only named view is the container of the web view
 * fragment.
 */
public abstract class ActivitySekiWebViewBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView fragmentWebContainer;

    /**
     * Stores the container after the parent constructor has taken the component, root and field
     * count; the subclass passes 0 for the count.
     */
    protected ActivitySekiWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentWebContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentWebContainer = fragmentWebContainer;
    }

    @NonNull
    public static ActivitySekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated view is added to root; with false, a non-null root only
     * lends its layout params.
     */
    @Deprecated
    @NonNull
    public static ActivitySekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivitySekiWebViewBinding>inflateInternal(inflater, R.layout.activity_seki_web_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * A null root and attachToRoot false leave the view unattached and without parent layout
     * params.
     */
    @Deprecated
    @NonNull
    public static ActivitySekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivitySekiWebViewBinding>inflateInternal(inflater, R.layout.activity_seki_web_view, null, false, bindingComponent);
    }

    @NonNull
    public static ActivitySekiWebViewBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Looks up the binding registered for this layout id on the view and casts it to this type.
     */
    @Deprecated
    @NonNull
    public static ActivitySekiWebViewBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        return (ActivitySekiWebViewBinding)bind(bindingComponent, view, R.layout.activity_seki_web_view);
    }
}
