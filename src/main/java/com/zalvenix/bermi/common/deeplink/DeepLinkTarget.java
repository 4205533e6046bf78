/*
 * Describes the screen a deep link opens: the activity class, intent flags and an extras Bundle,
 * which DeepLinkActivity sends under deep_link_data. Targets are made through Builder, which
 * writes the optional tab, the page sequence and the login requirement into that Bundle under
 * fixed keys.
 */
package com.zalvenix.bermi.common.deeplink;

import android.os.Bundle;

import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;

import java.util.ArrayList;

public class DeepLinkTarget {

    /**
     * build replaces this default with the class given to setActivity, which is null if
     * setActivity was never called.
     */
    public Class activityClass = WelcomeActivity.class;
    public Bundle extras;
    public int flags = 0;

    public void putSequence(ArrayList<Class> sequence) {
        // Stored as a serializable list of classes under sequence_page.
        extras.putSerializable("sequence_page", sequence);
    }

    /**
     * Private, so targets are created through Builder; the put methods and requireLogin all write
     * into this Bundle.
     */
    private DeepLinkTarget(Bundle extras) {
        this.extras = extras;
    }

    public void putCurrentTab(MainTabLayout.TabType tab) {
        extras.putSerializable("current_tab", tab);
    }

    public void requireLogin() {
        extras.putBoolean("deeplink_requires_login", true);
    }

    public static class Builder {

        private ArrayList<Class> sequence = new ArrayList<>();
        private Class activityClass;
        private MainTabLayout.TabType tab = null;
        private int flags;
        private boolean requiresLogin = false;

        public static Builder create() {
            return new Builder();
        }

        /**
         * Classes keep their call order; build stores the list under sequence_page every time,
         * empty if nothing was added.
         */
        public Builder addToSequence(Class activityClass) {
            sequence.add(activityClass);
            return this;
        }

        public Builder requireLogin() {
            requiresLogin = true;
            return this;
        }

        public Builder setTab(MainTabLayout.TabType tab) {
            this.tab = tab;
            return this;
        }

        public Builder setActivity(Class activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public DeepLinkTarget build() {
            DeepLinkTarget deepLinkTarget = new DeepLinkTarget(new Bundle());
            // current_tab is written only when setTab received a non-null tab.
            if (tab != null) {
                deepLinkTarget.putCurrentTab(tab);
            }
            deepLinkTarget.flags = flags;
            deepLinkTarget.activityClass = activityClass;
            if (sequence != null) {
                deepLinkTarget.putSequence(sequence);
            }
            if (requiresLogin) {
                deepLinkTarget.requireLogin();
            }
            return deepLinkTarget;
        }
    }

}
