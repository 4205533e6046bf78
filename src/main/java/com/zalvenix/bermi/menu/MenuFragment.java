/*
 * Shows the signed-in user's name from UserSession at the top of the drawer and wires four
 * entries. Each entry logs its click with EventTracker before it navigates. Settings is opened by
 * this fragment itself. Help center, privacy and about go through openWebPage, which asks the host
 * to start WebViewActivity with a web address and a title.
 */
package com.zalvenix.bermi.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.FragmentCallbacks;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.setting.SettingActivity;
import com.zalvenix.bermi.webactivities.WebViewActivity;

/**
 * The drawer menu of MainActivity, present only while a user is signed in: the user's name, the
 * settings page (where the user signs out) and the help, privacy and about pages.
 */
public class MenuFragment extends BaseFragment<FragmentCallbacks> {

    /**
     * Takes no arguments, because the fragment reads everything it shows from UserSession and
     * string resources when its views are built.
     */
    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.username)).setText(UserSession.getInstance().getUser().getUserName());

        // Settings is started with the fragment's own startActivity, while the three web pages are
        // started by the host through parentListener.
        view.findViewById(R.id.menu_settings).setOnClickListener(v -> {
            EventTracker.trackClickAccountSetting(getContext());
            startActivity(new Intent(getContext(), SettingActivity.class));
        });
        view.findViewById(R.id.menu_help_center).setOnClickListener(v -> {
            EventTracker.trackClickAccountHelpCenter(getContext());
            openWebPage(R.string.menu_help_center_url, R.string.menu_help_center);
        });
        view.findViewById(R.id.menu_privacy).setOnClickListener(v -> {
            EventTracker.trackClickAccountPrivacy(getContext());
            openWebPage(R.string.menu_privacy_url, R.string.menu_privacy);
        });
        view.findViewById(R.id.menu_about).setOnClickListener(v -> {
            EventTracker.trackClickAccountAboutUs(getContext());
            openWebPage(R.string.menu_about_url, R.string.menu_about);
        });
    }

    /**
     * WebViewActivity reads "url" and "TITLE" from the bundle startActivity2 hands on.
     */
    private void openWebPage(int urlRes, int titleRes) {
        // Both strings are resolved here, so the bundle carries text rather than resource ids, and
        // the host needs no access to this fragment's resources.
        Bundle bundle = new Bundle();
        bundle.putString("url", getString(urlRes));
        bundle.putString("TITLE", getString(titleRes));
        parentListener.startActivity2(WebViewActivity.class, false, bundle);
    }
}
