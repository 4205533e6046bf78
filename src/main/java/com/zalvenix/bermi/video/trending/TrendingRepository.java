/*
 * Turns repository calls into presenter callbacks on the main thread. A check-in counts as
 * successful if either the daily or the intraday part succeeded. Otherwise, or when the call
 * throws, handleCheckInError pulls a message and any intraday record from the ApiError for
 * showIntradayRecord. Fetch errors reach showError or showMessage with the RemoteApiException's
 * user message, or with null for other errors.
 */
package com.zalvenix.bermi.video.trending;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.retrofit.schema.ApiError;
import com.zalvenix.bermi.retrofit.schema.IntradayCheckInRecord;
import com.zalvenix.bermi.retrofit.schema.Notification;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Runs the check-in and challenge requests and reports every result to the presenter. attach
 * must be called before any request, because the callbacks use the presenter directly.
 */
public class TrendingRepository implements CheckInView {
    private CheckInPresenter presenter;

    private double lastFetchHours = -1;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final BermiServiceApi serviceApi;
    private final IRepository repository;

    /**
     * Both dependencies come from the application singleton at construction.
     */
    TrendingRepository() {
        this.serviceApi = BermiApplication.getInstance().getServiceApi();
        this.repository = RepositoryProvider.getRepository(BermiApplication.getInstance());
    }

    /**
     * Errors other than RemoteApiException map to null, which handleCheckInError treats as having
     * neither message nor record.
     */
    private ApiError toApiError(Throwable error) {
        if (error instanceof RemoteApiException) {
            return ((RemoteApiException) error).getApiError();
        }
        return null;
    }

    private String toErrorMessage(Throwable error) {
        if (error instanceof RemoteApiException) {
            return ((RemoteApiException) error).getUserMessage();
        }
        return null;
    }

    @Override
    public void checkIn() {
        disposables.add(repository
                .checkIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // When neither part succeeded, only the intraday result's error is passed on.
                    if (result.getDailyCheckInResult().isSuccessful() || result.getIntradayCheckInResult().isSuccessful()) {
                        presenter.showCheckInResult(result);
                    } else {
                        handleCheckInError(result.getIntradayCheckInResult().getError());
                    }
                }, error -> handleCheckInError(toApiError(error))));
    }

    @Override
    public void fetchChallengeStatus() {
        disposables.add(repository
                .getChallengeStatus(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(challengeStatus -> presenter.showChallengeStatus(challengeStatus),
                        error -> presenter.showError(toErrorMessage(error))));
    }

    @Override
    public void fetchCheckInStatus() {
        disposables.add(repository
                .getCheckInStatus(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> presenter.showCheckInStatus(response),
                        error -> presenter.showMessage(toErrorMessage(error))));
    }

    @Override
    public void attach(CheckInPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The save is not added to disposables, and both its success and its error are ignored.
     */
    @Override
    public void showNotification(Notification notification) {
        repository.saveSystemNotification(notification).subscribe(saved -> { }, error -> { });
    }

    /**
     * A null ApiError gives the presenter two nulls, which ends in the default failure toast.
     * Otherwise, if the details map holds intraday_check_in_record, it is converted and the
     * presenter shows the next slot instead of the error.
     */
    private void handleCheckInError(ApiError apiError) {
        if (apiError == null) {
            presenter.showIntradayRecord(null, null);
            return;
        }
        String errorMessage = CommonUtils.extractErrorMessage(apiError);
        IntradayCheckInRecord record = null;
        if (apiError.getDetails().containsKey("intraday_check_in_record")) {
            Object details = apiError.getDetails().get("intraday_check_in_record");
            JsonHelper jsonHelper = JsonHelper.getInstance();
            record = jsonHelper.convert(details, IntradayCheckInRecord.class);
        }
        presenter.showIntradayRecord(errorMessage, record);
    }
}
