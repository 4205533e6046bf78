/*
 * Screen callbacks the presenter uses to show an announcement, a notification prompt or a
 * force-update notice.
 */
package com.zalvenix.bermi.main;

import com.zalvenix.bermi.mvp.MvpView;
import com.zalvenix.bermi.mvvm.model.schema.Announcement;
import com.zalvenix.bermi.retrofit.schema.ForceUpdate;

public interface MainView extends MvpView<MainPresenter> {
    void showAnnouncement(Announcement a);
    void showNotificationPrompt();
    void showForceUpdate(ForceUpdate forceUpdate);
}
