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

import d.b.a.b.b_2;
import d.b.l;

import java.util.List;

import kotlin.m;

public class MainModelImpl implements MainModel {

    private MainPresenter presenter;
    private final IRepository repository;
    private final BermiServiceApi serviceApi = BermiApplication.getInstance().getServiceApi();
    /**
     * Every subscription below is added to this one container.
     */
    private final d.b.b.a_2 disposables = new d.b.b.a_2();

    public MainModelImpl() {
        repository = RepositoryProvider.provideRepository(BermiApplication.getInstance());
    }

    class AnnouncementsBundle {
        List<Announcement> announcements;
        m<String, Long> timestampPair;
        public AnnouncementsBundle(List<Announcement> announcements, m<String, Long> timestampPair) {
            this.announcements = announcements;
            this.timestampPair = timestampPair;
        }
    }

    @Override
    public void fetchAnnouncements() {
        // AnnouncementsBundle carries the list and the stored timestamp to the presenter in one
        // result.
        l<AnnouncementsBundle> o = l.a(
                repository.fetchAnnouncements(false),
                repository.getLastAnnouncementTimestamp(),
                AnnouncementsBundle::new);

        disposables.b(o.a(b_2.a())
            .a(result -> {
                // presenter is set by attach, which MainPresenterImpl calls in its
                // constructor before any fetch.
                presenter.showAnnouncements(result.announcements, result.timestampPair);
            }, e -> {
                // Errors are only logged, so the screen shows no announcement.
                Log.e("MainModel", "fetchAnnouncements", e);
            }));
    }

    @Override
    public void fetchNotifications() {
        String userHash = UserSession.getInstance().getUserHash();
        // Whatever the request returns, only the first notification reaches the presenter.
        GetNotificationsRequest body = new GetNotificationsRequest(
                userHash, 20, 0);

        disposables.b(serviceApi.getUgcNotifications(body)
                .b(d.b.i.b_2.b())
                .a(b_2.a())
                .a((d.b.c.m<BaseResponse<List<Notification>>>) response -> response != null)
                .a(response -> {
                    // A false status or an empty list shows nothing.
                    if (response.status && !response.data.isEmpty()) {
                        Notification n = response.data.get(0);
                        presenter.showNotification(n);
                    }
                }, e -> {}));
    }

    @Override
    public void fetchForceUpdate() {
        // Network errors are dropped without logging.
        disposables.b(serviceApi.getForceUpdate()
            .b(d.b.i.b_2.b())
            .a(b_2.a())
            .a((d.b.c.m<BaseResponse<ForceUpdate>>) response -> response != null)
            .a(response -> {
                // A false status shows no update prompt.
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
        // Stores this announcement's id with the current time; the presenter calls this right
        // after showing it.
        repository.setLastAnnouncementTimestamp(
                a.getAnnouncementId(), System.currentTimeMillis())
                .j();
    }
}
