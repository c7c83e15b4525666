/*
 * Gives typed access to the full-screen dialog activity layout through one public
 * FragmentContainerView field. The inflate overloads and the bind overloads delegate to
 * ViewDataBinding.inflateInternal and ViewDataBinding.bind with
 * R.layout.activity_full_screen_dialog. The shorter forms supply
 * DataBindingUtil.getDefaultComponent() as the binding component. The concrete subclass finds the
 * container and passes it to the protected constructor, which stores it.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

public abstract class ActivityFullScreenDialogBinding extends ViewDataBinding {
    /**
     * Container that hosts the dialog's fragment; it is final and set only by the constructor.
     */
    public final FragmentContainerView fragmentCommonFullscreenDialogContainer;

    /**
     * The count is forwarded to ViewDataBinding; the subclass uses 0 because nothing is observed.
     */
    protected ActivityFullScreenDialogBinding(Object _bindingComponent, View _root,
            int _localFieldCount, FragmentContainerView fragmentCommonFullscreenDialogContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentCommonFullscreenDialogContainer = fragmentCommonFullscreenDialogContainer;
    }

    @NonNull
    public static ActivityFullScreenDialogBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityFullScreenDialogBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // root may be null; in that case attachToRoot has no parent to attach to.
        return ViewDataBinding.<ActivityFullScreenDialogBinding>inflateInternal(inflater, R.layout.activity_full_screen_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFullScreenDialogBinding inflate(
            @NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityFullScreenDialogBinding inflate(
            @NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the returned hierarchy is detached and the caller must add it to
        // a view tree itself.
        return ViewDataBinding.<ActivityFullScreenDialogBinding>inflateInternal(inflater, R.layout.activity_full_screen_dialog, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityFullScreenDialogBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityFullScreenDialogBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // Casting is valid only for a view inflated from activity_full_screen_dialog, the layout
        // id passed to bind.
        return (ActivityFullScreenDialogBinding)bind(bindingComponent, view, R.layout.activity_full_screen_dialog);
    }
}
