/*
 * Gives typed access to the toolbar and the RecyclerView of the other-functions layout. It also
 * offers static factories that inflate that layout or wrap an existing root. All factories end
 * with R.layout.fragment_other_functions, which lets the library build
 * FragmentOtherFunctionsBindingImpl and fill both fields through the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_other_functions: the toolbar and the list of menu rows.
 */
public abstract class FragmentOtherFunctionsBinding extends ViewDataBinding {
    /**
     * No adapter or layout manager is set here; whoever uses the binding must attach them.
     */
    @NonNull
    public final RecyclerView otherFunctionsRecyclerview;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Arguments follow field name order, RecyclerView before Toolbar, and
     * FragmentOtherFunctionsBindingImpl passes them in that order.
     */
    protected FragmentOtherFunctionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView otherFunctionsRecyclerview,
            Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.otherFunctionsRecyclerview = otherFunctionsRecyclerview;
        this.toolBar = toolBar;
    }

    @NonNull
    public static FragmentOtherFunctionsBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the library's default component; root and attachToRoot go unchanged to
        // the layout inflater.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentOtherFunctionsBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates fragment_other_functions and returns the binding the library
        // created for it.
        return ViewDataBinding.<FragmentOtherFunctionsBinding>inflateInternal(inflater, R.layout.fragment_other_functions, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentOtherFunctionsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentOtherFunctionsBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with a null parent and never attaches, so the caller must add the returned root
        // to a container.
        return ViewDataBinding.<FragmentOtherFunctionsBinding>inflateInternal(inflater, R.layout.fragment_other_functions, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentOtherFunctionsBinding bind(@NonNull android.view.View view) {
        // view must be the root of an inflated fragment_other_functions hierarchy.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentOtherFunctionsBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast relies on the layout id selecting this binding's subclass.
        return (FragmentOtherFunctionsBinding)bind(bindingComponent, view, R.layout.fragment_other_functions);
    }
}
