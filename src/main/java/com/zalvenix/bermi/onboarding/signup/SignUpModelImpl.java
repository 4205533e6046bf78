/*
 * Builds a registration request from the form fields, the device values, the session user hash and
 * the stored install source and campaign, then posts it. A false status sends the extracted server
 * error message to the presenter. A true status saves the returned user in UserSession before
 * onSuccess. A thrown error sends onError(null), which the view turns into a generic message.
 * attach must be called first, because every callback goes through presenter.
 */
package com.zalvenix.bermi.onboarding.signup;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.onboarding.login.BaseLoginModel;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.RegisterRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class SignUpModelImpl extends BaseLoginModel<SignUpPresenter> implements SignUpModel {

    @Override
    public void attach(SignUpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void register(String email, String username, String password, String deviceId, String macAddress){
            // The hash is read from the session each time a request is built, so it carries
            // whatever the session holds at that moment.
            final String hashId = UserSession.getInstance().getUserHash();
            RegisterRequest registerRequest = new RegisterRequest()
                    .setEmail(email)
                    .setPassword(password)
                    .setUserName(username)
                    .setDeviceId(deviceId)
                    .setMac(macAddress)
                    .setUserHash(hashId)
                    .setInstallSource(AppPreferences.getInstalledSource())
                    .setCampaign(AppPreferences.getInstalledCampaign());

            // The request runs on the io scheduler and its callbacks run on the Android main
            // thread. The subscription is kept in disposables.
            disposables.add(serviceApi.registerUsers(registerRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter((Predicate<BaseResponse<BermiUser>>) response -> {
                        return response != null;
                    }).subscribe((Consumer<BaseResponse<BermiUser>>) response -> {
                        if (!response.status) {
                            presenter.onError(CommonUtils.extractErrorMessage(response.error));
                            return;
                        }
                        // Saving the user before onSuccess means success handling already finds
                        // the new session stored.
                        UserSession.getInstance().saveUserWithoutMedia(response.data);
                        presenter.onSuccess();
                    }, (Consumer<Throwable>) throwable -> {
                        presenter.onError(null);
                    })
            );
    }

}
