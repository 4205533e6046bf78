/*
 * Checks the credentials before calling the model, and passes model results to the view while a
 * view is attached. The constructor attaches this presenter to the model so its callbacks come
 * back here.
 */
package com.zalvenix.bermi.onboarding.signin;

import android.text.TextUtils;

import com.zalvenix.bermi.common.util.InputValidator;
import com.zalvenix.bermi.onboarding.login.BaseLoginPresenter;

public class LoginPresenterImpl extends BaseLoginPresenter<LoginView, LoginModel> implements LoginPresenter {

    LoginPresenterImpl(LoginModel model) {
        super(model);
        this.model.attach(this);
    }

    @Override
    public void login(String email, String password) {
        // With no view attached, nothing is checked and no request is sent.
        if (view == null) {
            return;
        }
        // Both checks run even when the first one fails, so both field errors can show at once;
        // the model is called only if both pass. For example, a bad email and an empty password
        // give two error calls and no request.
        boolean isValid = true;
        if (!InputValidator.isValidEmail(email)) {
            view.showEmailError(null);
            isValid = false;
        }
        if (TextUtils.isEmpty(password)) {
            view.showPasswordError(null);
            isValid = false;
        }
        if (isValid) {
            model.login(email, password);
        }
    }

    /**
     * A result that arrives after the view is detached is dropped.
     */
    @Override
    public void onError(String error) {
        if (view != null) {
            ((LoginView)view).onError(error);
        }
    }

    @Override
    public void onSuccess() {
        if (view != null) {
            ((LoginView)view).onSuccess();
        }
    }
}
