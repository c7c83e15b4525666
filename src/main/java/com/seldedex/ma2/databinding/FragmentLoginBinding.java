/*
 * Exposes the views of the login layout as final fields and offers static factories that either
 * inflate that layout or attach to a root that is already inflated. Every factory ends in the
 * library's inflateInternal or bind with R.layout.fragment_login. The library then builds
 * FragmentLoginBindingImpl, which fills the fields through the protected constructor. Callers
 * should use the non-deprecated overloads, which pass the default binding component for them.
 */
package com.seldedex.ma2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.seldedex.ma2.R;

/**
 * Binding for fragment_login: the toolbar, the id and password fields, the buttons and the
 * progress overlay.
 */
public abstract class FragmentLoginBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButtonLogin;

    @NonNull
    public final Button loginButtonRegistration;

    @NonNull
    public final EditText loginEditPassword;

    @NonNull
    public final EditText loginEditPhoneNumberOrMail;

    @NonNull
    public final TextView loginTextButtonForgotPassword;

    @NonNull
    public final RelativeLayout progressLayout;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Receives views the subclass has already looked up, in alphabetical field order rather than
     * layout order. _localFieldCount is the number of observed fields the superclass tracks, which
     * FragmentLoginBindingImpl passes as 0.
     */
    protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button loginButtonLogin,
            Button loginButtonRegistration,
            EditText loginEditPassword,
            EditText loginEditPhoneNumberOrMail,
            TextView loginTextButtonForgotPassword,
            RelativeLayout progressLayout,
            Toolbar toolBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButtonLogin = loginButtonLogin;
        this.loginButtonRegistration = loginButtonRegistration;
        this.loginEditPassword = loginEditPassword;
        this.loginEditPhoneNumberOrMail = loginEditPhoneNumberOrMail;
        this.loginTextButtonForgotPassword = loginTextButtonForgotPassword;
        this.progressLayout = progressLayout;
        this.toolBar = toolBar;
    }

    /**
     * Usual entry for a fragment's onCreateView. With attachToRoot false, root only supplies
     * layout parameters, and the caller adds binding.getRoot() itself.
     */
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable android.view.ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates the given layout id and returns the binding object the library
        // created for that layout.
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and no attaching, so layout_* attributes on the root are not
     * resolved against any container until one adds it.
     */
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull android.view.LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, bindingComponent);
    }

    /**
     * Wraps a view already inflated from fragment_login, for example by a fragment created with a
     * layout id. view must be that layout's root.
     */
    @NonNull
    public static FragmentLoginBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentLoginBinding bind(@NonNull android.view.View view,
            @Nullable Object bindingComponent) {
        // The cast holds because the layout id decides which binding class the library builds.
        return (FragmentLoginBinding)bind(bindingComponent, view, R.layout.fragment_login);
    }
}
