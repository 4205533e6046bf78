/*
 * Presenter for the main screen. It creates its own MainModelImpl and attaches itself in the
 * constructor, so the model's results come back to its show methods. attachView stores the view
 * and starts the force-update and announcement fetches, and the notification fetch when logged in.
 * Any result that arrives while no view is attached is dropped. A notification prompt is not shown
 * again for the notification id stored in AppPreferences.
 */
package com.zalvenix.bermi.main;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;
import com.zalvenix.bermi.retrofit.schema.ForceUpdate;
import com.zalvenix.bermi.retrofit.schema.Notification;

import java.util.List;

import kotlin.Pair;

public class MainPresenterImpl implements com.zalvenix.bermi.main.MainPresenter {

    private MainView view;
    private MainModel model = new MainModelImpl();
    /**
     * Holds the last notification prompted for until dismissNotification stores it.
     */
    private Notification pendingNotification;

    public MainPresenterImpl() {
        model.attach(this);
    }

    @Override public void onCreate() {}
    @Override public void onDestroy() {}

    @Override
    public void dismissNotification() {
        if (pendingNotification != null) {
            // Once stored, showNotification will not prompt again for this notification's id.
            AppPreferences.setLatestNotification(pendingNotification);
            pendingNotification = null;
        }
    }

    @Override
    public void fetchNotifications() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        model.fetchNotifications();
    }

    @Override
    public void attachView(MainView view) {
        this.view = view;
        model.fetchForceUpdate();
        model.fetchAnnouncements();
        if (UserSession.getInstance().isLoggedIn()) {
            model.fetchNotifications();
        }
    }

    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void showNotification(Notification n) {
        if (view == null) return;
        int latest = AppPreferences.getLatestNotification();
        // Example: with stored id 42, a fetched notification with id 42 is skipped, while id 43
        // shows the prompt.
        if (n.getId() != latest) {
            view.showNotificationPrompt();
            pendingNotification = n;
        }
    }

    @Override
    public void showForceUpdate(ForceUpdate forceUpdate) {
        if (this.view != null) {
            this.view.showForceUpdate(forceUpdate);
        }
    }

    @Override
    public void showAnnouncements(List<Announcement> announcementList, Pair<String,Long> timestampPair) {
        // Only the first announcement in the list is considered.
        if (view == null || announcementList.isEmpty()) return;
        Announcement a = announcementList.get(0);
        if (a.shouldDisplay(timestampPair.getFirst(), timestampPair.getSecond())
                && a.getOpenAtStart()) {
            view.showAnnouncement(a);
            // Marked read right after it is shown.
            model.markAnnouncementRead(a);
        }
    }
}
