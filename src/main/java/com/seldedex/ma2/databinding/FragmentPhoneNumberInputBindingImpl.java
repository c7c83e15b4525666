/*
 * Concrete binding for the phone-number input layout. mapBindings walks the hierarchy once,
 * putting the root in slot 0 and the ten views with ids in slots 1 to 10. The constructor casts
 * those slots to their view types and passes them to FragmentPhoneNumberInputBinding. The dirty
 * flag then follows the invalidate and execute cycle, which clears it without touching any view
 * because the layout binds nothing.
 */
package com.seldedex.ma2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldedex.ma2.R;

public class FragmentPhoneNumberInputBindingImpl extends FragmentPhoneNumberInputBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the ids' order here. For example, phonenumberinput_button_send_sms
        // is 6, so bindings[6] becomes phonenumberinputButtonSendSms.
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.phonenumberinput_layout_scan_card_info, 2);
        sViewsWithIds.put(R.id.phonenumberinput_text_scan_card_number, 3);
        sViewsWithIds.put(R.id.phonenumberinput_text_alert_card_number, 4);
        sViewsWithIds.put(R.id.phonenumberinput_edit_phone_number, 5);
        sViewsWithIds.put(R.id.phonenumberinput_button_send_sms, 6);
        sViewsWithIds.put(R.id.phonenumberinput_text_link_sms, 7);
        sViewsWithIds.put(R.id.phonenumberinput_edit_mail_address, 8);
        sViewsWithIds.put(R.id.phonenumberinput_button_send_mail, 9);
        sViewsWithIds.put(R.id.phonenumberinput_text_link_mail, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentPhoneNumberInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root plus the ten ids, so this must stay one above the highest slot
        // number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentPhoneNumberInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. Each cast must match the view's type in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag, which mapBindings has already consumed, before setRootTag
        // stores this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one pending bit and schedules the first rebind.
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
            // Any nonzero flag, including the starting all-ones value, counts as pending.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the value is dropped and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Setting the flag to zero is all a rebind does here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
