/*
 * Contract between the main screen's model and view: the model calls the show methods with fetched
 * data, and the screen triggers fetching and dismissing notifications through it.
 */
package com.zalvenix.bermi.main;

import com.zalvenix.bermi.mvp.Presenter;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;
import com.zalvenix.bermi.retrofit.schema.ForceUpdate;
import com.zalvenix.bermi.retrofit.schema.Notification;

import java.util.List;

import kotlin.Pair;

public interface MainPresenter extends Presenter<MainView, MainModel> {
    void showAnnouncements(List<Announcement> announcementList, Pair<String, Long> timestampPair);
    void showNotification(Notification n);
    void dismissNotification();
    void showForceUpdate(ForceUpdate forceUpdate);
    void fetchNotifications();
}
