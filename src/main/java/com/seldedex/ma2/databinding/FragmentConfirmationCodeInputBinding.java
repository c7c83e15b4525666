/*
 * Gives typed access to the three named views of fragment_confirmation_code_input and the ways to
 * obtain it: inflate fresh, with or without a parent, or bind a view that is already inflated.
 * Overloads without a component use DataBindingUtil's default and call the deprecated ones, which
 * pass the layout id to ViewDataBinding. The subclass fills the three view fields through the
 * protected constructor.
 */
package com.seldedex.ma2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_confirmation_code_input: the toolbar, the code field and its send
 * button.
 */
public abstract class FragmentConfirmationCodeInputBinding extends ViewDataBinding {
    /**
     * Filled from slot 3 of the subclass's mapped views.
     */
    @NonNull
    public final Button confirmationcodeinputButtonSend;

    /**
     * Filled from slot 2 of the mapped views.
     */
    @NonNull
    public final EditText confirmationcodeinputEditConfirmationNumber;

    /**
     * Filled from slot 1 of the mapped views.
     */
    @NonNull
    public final Toolbar toolBar;

    /**
     * Parameters come in the order button, field, toolbar, which is the reverse of their slot
     * numbers in the subclass; the field count passed up is 0.
     */
    protected FragmentConfirmationCodeInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button confirmationcodeinputButtonSend,
            EditText confirmationcodeinputEditConfirmationNumber,
            Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmationcodeinputButtonSend = confirmationcodeinputButtonSend;
        this.confirmationcodeinputEditConfirmationNumber = confirmationcodeinputEditConfirmationNumber;
        this.toolBar = toolBar;
    }

    @NonNull
    public static FragmentConfirmationCodeInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * attachToRoot true adds the view to root; false with a non-null root uses only root's layout
     * params.
     */
    @Deprecated
    @NonNull
    public static FragmentConfirmationCodeInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentConfirmationCodeInputBinding>inflateInternal(inflater, R.layout.fragment_confirmation_code_input, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentConfirmationCodeInputBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentConfirmationCodeInputBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentConfirmationCodeInputBinding>inflateInternal(inflater, R.layout.fragment_confirmation_code_input, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentConfirmationCodeInputBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Looks up the binding stored for this layout on the view and casts it to this type.
     */
    @Deprecated
    @NonNull
    public static FragmentConfirmationCodeInputBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        return (FragmentConfirmationCodeInputBinding)bind(bindingComponent, view, R.layout.fragment_confirmation_code_input);
    }
}
