/*
 * Runs an API observable on the IO scheduler, delivers its result on the Android main thread and
 * routes it to a success or a failure callback. Each subscription is held in one
 * CompositeDisposable, so clear() drops all of them at once.
 */
package com.zalvenix.bermi.retrofit;

import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.ApiError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NetworkRequestHelper {
    CompositeDisposable compositeDisposable;

    public NetworkRequestHelper() {
        compositeDisposable = new CompositeDisposable();
    }

    public void clear() {
        // clear() disposes the held subscriptions but, unlike dispose(), leaves the container
        // usable for later run() calls.
        compositeDisposable.clear();
    }

    public <T> void run(Observable<BaseResponse<T>> observable, SuccessCallback<T> successCallback, FailureCallback failureCallback) {
        compositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> response != null)
                .subscribe(response -> {
                    // A false status hands the envelope's error to failure; a stream error calls
                    // failure with null, so failure callbacks must accept a null error.
                    if (!response.status) {
                        failureCallback.failure(response.error);
                        return;
                    }
                    successCallback.success(response.data);
                }, e -> failureCallback.failure(null)));
    }

    /**
     * @param <T> response object type
     */
    public interface SuccessCallback<T> {
        void success(T object);
    }

    public interface FailureCallback {
        void failure(ApiError error);
    }
}
