/*
 * Exposes the ten named views of the phone-number input layout as final fields: the toolbar, the
 * scanned card block, and the phone and mail fields with their send buttons and links. It also
 * offers static factories that inflate the layout or attach to an existing root. The factories all
 * pass R.layout.fragment_phone_number_input to the library, which creates
 * FragmentPhoneNumberInputBindingImpl; that subclass finds each view and passes it into the
 * protected constructor. No layout variables exist, so the fields are all a caller uses.
 */
package com.seldedex.ma2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_phone_number_input: the scanned card block, the phone and mail fields
 * with their send buttons and help links.
 */
public abstract class FragmentPhoneNumberInputBinding extends ViewDataBinding {
    @NonNull
    public final Button phonenumberinputButtonSendMail;

    @NonNull
    public final Button phonenumberinputButtonSendSms;

    @NonNull
    public final EditText phonenumberinputEditMailAddress;

    @NonNull
    public final EditText phonenumberinputEditPhoneNumber;

    /**
     * Typed as LinearLayout, so changing the container type in the layout breaks the cast in
     * FragmentPhoneNumberInputBindingImpl.
     */
    @NonNull
    public final LinearLayout phonenumberinputLayoutScanCardInfo;

    @NonNull
    public final TextView phonenumberinputTextAlertCardNumber;

    /**
     * The link texts are plain TextViews; this binding sets no click handling on them.
     */
    @NonNull
    public final TextView phonenumberinputTextLinkMail;

    @NonNull
    public final TextView phonenumberinputTextLinkSms;

    @NonNull
    public final TextView phonenumberinputTextScanCardNumber;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Parameters run in field name order: buttons, edits, layout, texts, then toolbar. The
     * subclass supplies them from slots 9, 6, 8, 5, 2, 4, 10, 7, 3 and 1, and the two orders must
     * stay paired.
     */
    protected FragmentPhoneNumberInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button phonenumberinputButtonSendMail,
            Button phonenumberinputButtonSendSms,
            EditText phonenumberinputEditMailAddress,
            EditText phonenumberinputEditPhoneNumber,
            LinearLayout phonenumberinputLayoutScanCardInfo,
            TextView phonenumberinputTextAlertCardNumber,
            TextView phonenumberinputTextLinkMail,
            TextView phonenumberinputTextLinkSms,
            TextView phonenumberinputTextScanCardNumber,
            Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.phonenumberinputButtonSendMail = phonenumberinputButtonSendMail;
        this.phonenumberinputButtonSendSms = phonenumberinputButtonSendSms;
        this.phonenumberinputEditMailAddress = phonenumberinputEditMailAddress;
        this.phonenumberinputEditPhoneNumber = phonenumberinputEditPhoneNumber;
        this.phonenumberinputLayoutScanCardInfo = phonenumberinputLayoutScanCardInfo;
        this.phonenumberinputTextAlertCardNumber = phonenumberinputTextAlertCardNumber;
        this.phonenumberinputTextLinkMail = phonenumberinputTextLinkMail;
        this.phonenumberinputTextLinkSms = phonenumberinputTextLinkSms;
        this.phonenumberinputTextScanCardNumber = phonenumberinputTextScanCardNumber;
        this.toolBar = toolBar;
    }

    @NonNull
    public static FragmentPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Preferred overload for fragments. It delegates with the default binding component and
        // forwards root and attachToRoot unchanged.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout id and returns the binding the library created for
        // it.
        return ViewDataBinding.<FragmentPhoneNumberInputBinding>inflateInternal(inflater, R.layout.fragment_phone_number_input, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Same as the three-argument form, but with no parent and no attaching.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPhoneNumberInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // With a null parent, the root's layout_* attributes are not applied until a container
        // adds the root.
        return ViewDataBinding.<FragmentPhoneNumberInputBinding>inflateInternal(inflater, R.layout.fragment_phone_number_input, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentPhoneNumberInputBinding bind(@NonNull android.view.View view) {
        // view must be the root produced from fragment_phone_number_input.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPhoneNumberInputBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast relies on the layout id selecting this binding's subclass.
        return (FragmentPhoneNumberInputBinding)bind(bindingComponent, view, R.layout.fragment_phone_number_input);
    }
}
