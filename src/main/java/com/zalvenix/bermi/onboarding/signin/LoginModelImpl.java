package com.zalvenix.bermi.onboarding.signin;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.onboarding.login.BaseLoginModel;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

import d.b.a.b.b_2;

public class LoginModelImpl extends BaseLoginModel<LoginPresenter> implements LoginModel {

    @Override
    public void attach(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Null responses are dropped without any callback. A response with status false reports the
     * server's error text, and a thrown error reports null so the view falls back to its generic
     * message.
     */
    @Override
    public void login(String email, String password) {
        LoginRequest loginRequest = new LoginRequest(email, password);
        disposables.b(serviceApi.loginUsers(loginRequest)
                .b(d.b.i.b_2.b())
                .a(b_2.a())
                .a((d.b.c.m<BaseResponse<BermiUser>>) response -> {
                    return response != null;
                }).a((d.b.c.g_2<BaseResponse<BermiUser>>) response -> {
                    if (!response.status) {
                        presenter.onError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    // The user is saved before onSuccess so the session is in place when the view
                    // updates user info.
                    UserSession.getInstance().saveUserWithoutMedia(response.data);
                    presenter.onSuccess();
                }, (d.b.c.g_2<Throwable>) throwable -> {
                    presenter.onError(null);
                })
        );
    }
}
