/*
 * Exposes the toolbar and the webviewParent FrameLayout of the web-view layout. It also offers
 * static factories that inflate the layout or attach to an existing root. Every factory passes
 * R.layout.fragment_seki_web_view to the library, whose concrete subclass fills both fields
 * through the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_seki_web_view: the toolbar and the container the web view is moved into.
 */
public abstract class FragmentSekiWebViewBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolBar;

    /**
     * This binding adds no child to the FrameLayout; any content is added by its users.
     */
    @NonNull
    public final FrameLayout webviewParent;

    /**
     * Parameters follow field name order, toolBar then webviewParent, and the subclass must pass
     * them in this order.
     */
    protected FragmentSekiWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Toolbar toolBar,
            FrameLayout webviewParent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolBar = toolBar;
        this.webviewParent = webviewParent;
    }

    @NonNull
    public static FragmentSekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component, forwarding root and attachToRoot to the
        // inflater.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates fragment_seki_web_view and returns the binding the library
        // created for it.
        return ViewDataBinding.<FragmentSekiWebViewBinding>inflateInternal(inflater, R.layout.fragment_seki_web_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSekiWebViewBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with a null parent and never attaches, so the caller must add the root to a
        // container.
        return ViewDataBinding.<FragmentSekiWebViewBinding>inflateInternal(inflater, R.layout.fragment_seki_web_view, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentSekiWebViewBinding bind(@NonNull android.view.View view) {
        // view must be the root of a fragment_seki_web_view hierarchy.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentSekiWebViewBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast relies on the layout id selecting this binding's subclass.
        return (FragmentSekiWebViewBinding)bind(bindingComponent, view, R.layout.fragment_seki_web_view);
    }
}
