/*
 * Data source for the main screen, which reports its results to the MainPresenter given to attach.
 */
package com.zalvenix.bermi.main;

import com.zalvenix.bermi.mvp.Attachable;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;

public interface MainModel extends Attachable<MainPresenter> {
    void fetchAnnouncements();
    void markAnnouncementRead(Announcement a);
    void fetchNotifications();
    void fetchForceUpdate();
}
