/*
 * Exposes the toolbar and the AutoFitTextureView camera preview of the barcode-scan layout. It
 * also offers static factories that inflate the layout or attach to an existing root. All
 * factories hand R.layout.fragment_scan_barcode to the library, which builds
 * FragmentScanBarcodeBindingImpl and passes both views to the protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.dralevo.view.scan.AutoFitTextureView;
import com.seldedex.ma2.R;

/**
 * Binding for fragment_scan_barcode: the toolbar and the camera preview.
 */
public abstract class FragmentScanBarcodeBinding extends ViewDataBinding {
    /**
     * The binding only holds this view and sets nothing on it.
     */
    @NonNull
    public final AutoFitTextureView textureView;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Parameters come in field name order, textureView before toolBar, matching slots 2 and 1 in
     * the subclass.
     */
    protected FragmentScanBarcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AutoFitTextureView textureView,
            Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textureView = textureView;
        this.toolBar = toolBar;
    }

    @NonNull
    public static FragmentScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component, forwarding root and attachToRoot to the
        // inflater.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates fragment_scan_barcode and returns the binding the library
        // created for it.
        return ViewDataBinding.<FragmentScanBarcodeBinding>inflateInternal(inflater, R.layout.fragment_scan_barcode, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentScanBarcodeBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates with a null parent and never attaches, so the caller must add the root to a
        // container.
        return ViewDataBinding.<FragmentScanBarcodeBinding>inflateInternal(inflater, R.layout.fragment_scan_barcode, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentScanBarcodeBinding bind(@NonNull android.view.View view) {
        // view must be the root of a fragment_scan_barcode hierarchy.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentScanBarcodeBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast relies on the layout id selecting this binding's subclass.
        return (FragmentScanBarcodeBinding)bind(bindingComponent, view, R.layout.fragment_scan_barcode);
    }
}
