/*
 * Concrete binding for the barcode scan layout. Construction maps two views from the tree, gives
 * the container to the parent class, clears the root ConstraintLayout's tag, records the binding
 * on the root and schedules a first pass. There are no variables and nothing is observed, so the
 * binding pass only resets mDirtyFlags. That value moves from all bits set to 1 on invalidation
 * and to 0 once executeBindings has run.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldedex.ma2.R;

public class ActivityScanBarcodeBindingImpl extends ActivityScanBarcodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The container takes slot 1 in the mapped bindings.
        sViewsWithIds.put(R.id.fragment_scanbarcode_container, 1);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityScanBarcodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two views, the root layout and the container, from the root using the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    /**
     * The array comes from mapBindings with two entries, sized by the count passed in the public
     * constructor; index 1 matches the id put in sViewsWithIds.
     */
    private ActivityScanBarcodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.fragment.app.FragmentContainerView) bindings[1]
            );
        // Slot 0 is always the root ConstraintLayout of this layout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's mapping tag before setRootTag attaches this binding to the same root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after setRootTag so the first rebind is scheduled for a fully set-up binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The parent was told 0 local fields, so there is never a change to report and this returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step, since there are no variables or
            // expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
