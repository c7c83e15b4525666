/*
 * Gives code a typed handle on the barcode scan layout and the usual ways to get one: fresh
 * inflation, optionally under a parent and attached to it, or lookup on a view already inflated.
 * The overloads without a component fetch DataBindingUtil's default and call the deprecated ones,
 * which pass R.layout.activity_scan_barcode to ViewDataBinding. The container field is filled
 * once, by the subclass, through the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.seldedex.ma2.R;

/**
 * Binding for the barcode scan screen layout. It exposes only the container into which its fragment
 * is placed.
 */
public abstract class ActivityScanBarcodeBinding extends ViewDataBinding {
    /**
     * Read from slot 1 of the views the subclass maps, under the id
     * fragment_scanbarcode_container.
     */
    public final FragmentContainerView fragmentScanbarcodeContainer;

    /**
     * The subclass passes 0 for the local field count, since no field of this layout is observed.
     */
    protected ActivityScanBarcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FragmentContainerView fragmentScanbarcodeContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        // Final and set during construction; never reassigned.
        this.fragmentScanbarcodeContainer = fragmentScanbarcodeContainer;
    }

    @NonNull
    public static ActivityScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot true adds the new view to root; false with a non-null root applies root's
     * layout params only.
     */
    @Deprecated
    @NonNull
    public static ActivityScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<ActivityScanBarcodeBinding>inflateInternal(inflater, R.layout.activity_scan_barcode, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Creates the view detached and without a parent, again using the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Passing a null root means no parent layout params are applied to the inflated view.
        return ViewDataBinding.<ActivityScanBarcodeBinding>inflateInternal(inflater, R.layout.activity_scan_barcode, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityScanBarcodeBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The overload above routes here, and the view has to come from activity_scan_barcode for the
     * cast to succeed.
     */
    @Deprecated
    @NonNull
    public static ActivityScanBarcodeBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // Casts whatever binding is produced for this layout id to this binding type.
        return (ActivityScanBarcodeBinding)bind(bindingComponent, view, R.layout.activity_scan_barcode);
    }
}
