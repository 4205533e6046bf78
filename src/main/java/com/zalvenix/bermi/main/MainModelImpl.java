/*
 * Loads data for the main screen: announcements from the repository, and notifications and a
 * force-update flag from the service API. Each result is delivered on the main thread to the
 * presenter set by attach. The fetches add their subscriptions to one CompositeDisposable. A
 * failed fetch is dropped and does not reach the presenter.
 */
package com.zalvenix.bermi.main;

import android.util.Log;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetNotificationsRequest;
import com.zalvenix.bermi.retrofit.schema.ForceUpdate;
import com.zalvenix.bermi.retrofit.schema.Notification;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Pair;

public class MainModelImpl implements MainModel {

    private MainPresenter presenter;
    private final IRepository repository;
    private final BermiServiceApi serviceApi = BermiApplication.getInstance().getServiceApi();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MainModelImpl() {
        repository = RepositoryProvider.provideRepository(BermiApplication.getInstance());
    }

    /**
     * Carries one announcement list together with the stored timestamp pair that zip matched with
     * it.
     */
    class AnnouncementsBundle {
        List<Announcement> announcements;
        Pair<String, Long> timestampPair;
        public AnnouncementsBundle(List<Announcement> announcements, Pair<String, Long> timestampPair) {
            this.announcements = announcements;
            this.timestampPair = timestampPair;
        }
    }

    @Override
    public void fetchAnnouncements() {
        // zip emits only once both streams have emitted, pairing their items in order. A single
        // empty stream means nothing is shown.
        Observable<AnnouncementsBundle> o = Observable.zip(
                repository.fetchAnnouncements(false),
                repository.getLastAnnouncementTimestamp(),
                AnnouncementsBundle::new);

        // There is no subscribeOn here, so the repository streams run on whatever scheduler they
        // set themselves.
        disposables.add(o.observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                // presenter is set by attach, which MainPresenterImpl calls in its
                // constructor before any fetch.
                presenter.showAnnouncements(result.announcements, result.timestampPair);
            }, e -> {
                // Errors are only logged; the presenter gets no call.
                Log.e("MainModel", "fetchAnnouncements", e);
            }));
    }

    @Override
    public void fetchNotifications() {
        // Requests 20 notifications starting at offset 0 for the current user hash.
        String userHash = UserSession.getInstance().getUserHash();
        GetNotificationsRequest body = new GetNotificationsRequest(
                userHash, 20, 0);

        disposables.add(serviceApi.getUgcNotifications(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Predicate<BaseResponse<List<Notification>>>) response -> response != null)
                .subscribe(response -> {
                    // A response whose status is false or whose list is empty shows nothing.
                    // Otherwise only the first notification goes to the presenter.
                    if (response.status && !response.data.isEmpty()) {
                        Notification n = response.data.get(0);
                        presenter.showNotification(n);
                    }
                }, e -> {}));
    }

    @Override
    public void fetchForceUpdate() {
        disposables.add(serviceApi.getForceUpdate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<BaseResponse<ForceUpdate>>) response -> response != null)
            .subscribe(response -> {
                // The force-update data reaches the presenter only when the response status is
                // true.
                if (!response.status) return;
                presenter.showForceUpdate(response.data);
            }, e -> {}));
    }

    @Override
    public void attach(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void markAnnouncementRead(Announcement a) {
        // Stores the announcement id with the current time in milliseconds. The stream is
        // subscribed with no result or error handler.
        repository.setLastAnnouncementTimestamp(
                a.getAnnouncementId(), System.currentTimeMillis())
                .subscribe();
    }
}
