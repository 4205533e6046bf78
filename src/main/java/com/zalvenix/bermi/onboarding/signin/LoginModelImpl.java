/*
 * Sends the credentials to the login endpoint and reports to the attached presenter. A false
 * status sends the extracted server error message, a true status saves the returned user in
 * UserSession and then calls onSuccess, and a thrown error sends onError(null). attach must be
 * called before login, since every callback goes through presenter.
 */
package com.zalvenix.bermi.onboarding.signin;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.onboarding.login.BaseLoginModel;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class LoginModelImpl extends BaseLoginModel<LoginPresenter> implements LoginModel {

    @Override
    public void attach(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void login(String email, String password) {
        LoginRequest loginRequest = new LoginRequest(email, password);
        // The call runs on the io scheduler and results arrive on the Android main thread, where
        // the presenter can update views. The subscription is kept in disposables.
        disposables.add(serviceApi.loginUsers(loginRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<BermiUser>>) response -> {
                    return response != null;
                }).subscribe((Consumer<BaseResponse<BermiUser>>) response -> {
                    if (!response.status) {
                        presenter.onError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    // The user is saved before onSuccess, so code that reacts to success finds the
                    // new session already stored.
                    UserSession.getInstance().saveUserWithoutMedia(response.data);
                    presenter.onSuccess();
                }, (Consumer<Throwable>) throwable -> {
                    presenter.onError(null);
                })
        );
    }
}
