/*
 * Checks the sign-up fields, adds the session device id and the value from fetchDeviceId, and
 * calls the model. Model results go to the view only while one is attached. The constructor
 * attaches this presenter to the model so its callbacks come back here.
 */
package com.zalvenix.bermi.onboarding.signup;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.InputValidator;
import com.zalvenix.bermi.onboarding.login.BaseLoginPresenter;

public class SignUpPresenterImpl extends BaseLoginPresenter<SignUpView, SignUpModel> implements SignUpPresenter {

    SignUpPresenterImpl(SignUpModel model) {
        super(model);
        this.model.attach(this);
    }

    @Override
    public void register(String email, String username, String password){
        // All three checks always run, so every failing field shows its error together. For
        // example, a bad email and a bad password give two error calls and no request.
        boolean isValid = true;
        if (!InputValidator.isValidEmail(email)) {
            if (view != null) {
                view.showEmailError(null);
            }
            isValid = false;
        }
        if (!InputValidator.isValidUsername(username)) {
            isValid = false;
            if (view != null) {
                view.showUsernameError(null);
            }
        }

        if ( !InputValidator.isValidPassword(password)) {
            isValid = false;
            if (view != null) {
                view.showPasswordError(null);
            }
        }
        // Even with valid fields, a null or empty device id from the session stops the request and
        // shows showDeviceIdError. Otherwise fetchDeviceId supplies the value passed as
        // macAddress.
        if (isValid) {
            String deviceId = UserSession.getInstance().getDeviceId();
            if (CommonUtils.isNullOrEmpty(deviceId)) {
                view.showDeviceIdError();
                return;
            }
            String macAddress = fetchDeviceId();
            model.register(email, username, password, deviceId, macAddress);
        }
    }


    /**
     * A result that arrives after the view is detached is dropped.
     */
    @Override
    public void onError(String error) {
        if (view != null) {
            ((SignUpView)view).onError(error);
        }
    }

    @Override
    public void onSuccess() {
        if (view != null) {
            ((SignUpView)view).onSuccess();
        }
    }


}
