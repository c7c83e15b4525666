/*
 * Fills the fields of FragmentTopBinding through one lookup pass over the view tree, and holds no
 * variables or binding expressions. A static table maps each of 35 view IDs to a slot in a
 * 36-entry array, with slot 0 for the root. The public constructor has mapBindings fill that
 * array, then the private one casts each slot into the superclass constructor. The only state is
 * mDirtyFlags, used under the instance lock: invalidateAll sets it, hasPendingBindings tests it,
 * and executeBindings clears it without touching any view.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldedex.ma2.R;

public class FragmentTopBindingImpl extends FragmentTopBinding  {

    /**
     * Null tells mapBindings there are no included layouts to bind separately.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view resource ID, with the value giving the slot in the bindings array. For
     * example, R.id.tool_bar goes to slot 2, which the private constructor passes as the toolBar
     * argument. Slots run from 1 to 35 with no gaps or repeats.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.tool_bar, 2);
        sViewsWithIds.put(R.id.top_notification_button_layout, 3);
        sViewsWithIds.put(R.id.top_notification_button, 4);
        sViewsWithIds.put(R.id.top_notification_btn_badge, 5);
        sViewsWithIds.put(R.id.top_unregistered_user_layout, 6);
        sViewsWithIds.put(R.id.top_unregistered_card_image, 7);
        sViewsWithIds.put(R.id.top_unregistered_point_description, 8);
        sViewsWithIds.put(R.id.top_unregistered_first_user_subtitle, 9);
        sViewsWithIds.put(R.id.top_unregistered_first_user_description, 10);
        sViewsWithIds.put(R.id.top_unregistered_first_user_register_button, 11);
        sViewsWithIds.put(R.id.top_unregistered_dividing_view, 12);
        sViewsWithIds.put(R.id.top_unregistered_registered_user_subtitle, 13);
        sViewsWithIds.put(R.id.top_unregistered_registered_user_description, 14);
        sViewsWithIds.put(R.id.top_unregistered_registered_user_login_button, 15);
        sViewsWithIds.put(R.id.top_unregistered_registered_user_rakuten_button, 16);
        sViewsWithIds.put(R.id.top_member_layout, 17);
        sViewsWithIds.put(R.id.top_member_rank_text, 18);
        sViewsWithIds.put(R.id.top_member_card_image, 19);
        sViewsWithIds.put(R.id.top_member_current_date_time, 20);
        sViewsWithIds.put(R.id.top_member_barcode_image, 21);
        sViewsWithIds.put(R.id.top_member_barcode_number, 22);
        sViewsWithIds.put(R.id.top_member_dividing_view, 23);
        sViewsWithIds.put(R.id.top_member_possession_point_text, 24);
        sViewsWithIds.put(R.id.top_member_possession_point, 25);
        sViewsWithIds.put(R.id.top_member_possession_point_unit, 26);
        sViewsWithIds.put(R.id.top_member_rakuten_button, 27);
        sViewsWithIds.put(R.id.top_member_favorite_coupon_layout, 28);
        sViewsWithIds.put(R.id.top_member_favorite_coupon_title, 29);
        sViewsWithIds.put(R.id.top_member_favorite_coupon_see_more, 30);
        sViewsWithIds.put(R.id.top_member_favorite_coupon_recyclerview, 31);
        sViewsWithIds.put(R.id.arutana_ad_container, 32);
        sViewsWithIds.put(R.id.top_banner, 33);
        sViewsWithIds.put(R.id.progress_layout, 34);
        sViewsWithIds.put(R.id.progress_bar, 35);
    }
    /**
     * This is the root ConstraintLayout, taken from slot 0, which has no entry in sViewsWithIds.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array length is 36: slot 0 for the root plus slots 1 to 35 from sViewsWithIds, so
        // any slot at or above 36 would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private FragmentTopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields means no observable fields are tracked. The casts follow the
        // superclass parameter order, not slot order: the second argument is slot 32 and the third
        // is slot 35.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[32]
            , (android.widget.ProgressBar) bindings[35]
            , (android.widget.RelativeLayout) bindings[34]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // This drops the tag the root view carried into mapBindings; setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This marks the binding dirty and asks for a rebind; with no expressions, the later
        // executeBindings only clears the flag.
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
            // Returns true from construction until the first executeBindings, since both the field
            // initializer and invalidateAll leave a non-zero value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and reported as set, but nothing is stored, because this class has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no observed change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only work here; no view is written during a rebind.
            mDirtyFlags = 0;
        }
    }
    /**
     * The initializer runs right after the superclass constructor returns, with every bit set;
     * invalidateAll later narrows the value to 0x1L.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
