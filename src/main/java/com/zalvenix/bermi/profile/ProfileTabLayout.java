/*
 * Implements a two-icon tab switcher for a user's own videos and liked videos. selectedTab is the
 * only state; each click changes it, retints both icons through updateTabStyles and then notifies
 * the optional listener. The first tab is tinted as selected from construction onward, and the
 * listener is not told about this initial state.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.ui.ImageUtils;

public class ProfileTabLayout extends FrameLayout {

    // 0: my videos tab, 1: liked videos tab
    private int selectedTab = 0;
    private ImageView myVideosView;
    private ImageView likedVideosView;
    private ProfileTabListener tabListener;

    public ProfileTabLayout(Context context) {
        super(context);
        init();
    }

    public ProfileTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_profile_tab, this);

        bindViews();
        setupClickListeners();
    }

    private void bindViews() {
        myVideosView = findViewById(R.id.my_videos);
        likedVideosView = findViewById(R.id.liked_videos);

        // Runs during construction, so the initial selection is shown before any click.
        updateTabStyles();
    }

    private void setupClickListeners() {
        myVideosView.setOnClickListener(view -> {
            // Tapping the tab that is already selected returns early, so the listener only hears
            // about real changes.
            if (selectedTab == 0) return;
            selectedTab = 0;
            updateTabStyles();
            if (null != tabListener) {
                tabListener.onMyVideosTabSelected();
            }
        });
        likedVideosView.setOnClickListener(view -> {
            if (selectedTab == 1) return;
            selectedTab = 1;
            updateTabStyles();
            if (null != tabListener) {
                tabListener.onLikedVideosTabSelected();
            }
        });
    }

    /**
     * The listener may be set or replaced at any time; null is allowed and turns callbacks off.
     */
    public void setOnClickTabListener(ProfileTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Exactly one icon gets the selected color, because selectedTab is 0 or 1 and each icon checks
     * its own value.
     */
    private void updateTabStyles() {
        ImageUtils.tintImage(myVideosView, getContext(), getTabColor(selectedTab == 0));
        ImageUtils.tintImage(likedVideosView, getContext(), getTabColor(selectedTab == 1));
    }

    /**
     * Returns a color resource id, not a color value; tintImage receives it together with the
     * context.
     */
    private int getTabColor(boolean isSelected) {
        return isSelected ? R.color.primaryTextColor : R.color.grey;
    }

    public interface ProfileTabListener {
        void onMyVideosTabSelected();

        void onLikedVideosTabSelected();
    }
}
