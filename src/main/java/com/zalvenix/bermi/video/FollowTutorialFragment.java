/*
 * newInstance stores the avatar's left and top margins and profile URL both in the arguments
 * bundle and in fields. initViews reads them back from the arguments, applies them as constraint
 * margins of a reference view and loads the avatar. initData connects the avatar, follow button
 * and background container to the optional listener and tracks events for the first two; a
 * background tap with no listener dismisses the dialog. onResume stretches the dialog window to
 * full size with a transparent background, and onViewCreated logs the show event and marks the
 * tutorial as displayed.
 */
package com.zalvenix.bermi.video;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseDialogFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.AppComponents;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;

/**
 * Full-screen dialog that shows the follow tutorial around a profile avatar placed at given margins.
 */

public class FollowTutorialFragment extends BaseDialogFragment {

    private ConstraintLayout tutorialContainer;
    private View referenceView;
    public BermiSimpleDraweeAvatarView profileAvatar;
    private TextView titleView;
    public ImageView followButton;

    /**
     * May be null. Every click handler checks it, and only the container tap has a fallback, which
     * is dismiss.
     */
    private FollowTutorialListener listener;

    private String avatarUrl;
    /**
     * Written into the reference view's ConstraintLayout topMargin and leftMargin in initViews.
     */
    private int marginLeft, marginTop;

    public interface FollowTutorialListener {
        void onProfileClicked(FollowTutorialFragment dialog);
        void onFollowClicked(FollowTutorialFragment dialog);
        void onContainerClicked(FollowTutorialFragment dialog);
    }

    /**
     * Margins and URL are kept in the arguments bundle so they survive recreation.
     */
    public static FollowTutorialFragment newInstance(
            int left, int top, String avatarUrl) {
        Bundle args = new Bundle();
        args.putInt("margin_left", left);
        args.putInt("margin_top", top);
        args.putString("avatar_url", avatarUrl);
        FollowTutorialFragment fragment = new FollowTutorialFragment();
        fragment.setArguments(args);
        fragment.marginLeft = left;
        fragment.marginTop = top;
        fragment.avatarUrl = avatarUrl;
        return fragment;
    }

    @Override
    protected void initViews(View fragmentRootView) {
        Bundle args = getArguments();
        if (args != null) {
            // The arguments take precedence, and the field values serve only as defaults for
            // missing keys. A fragment recreated through its no-argument constructor starts with 0
            // and null fields, and the bundle restores them.
            marginLeft = args.getInt("margin_left", marginLeft);
            marginTop = args.getInt("margin_top", marginTop);
            avatarUrl = args.getString("avatar_url", avatarUrl);
        }
        tutorialContainer =
                (ConstraintLayout)fragmentRootView.findViewById(R.id.follow_tutorial_container);

        referenceView = fragmentRootView.findViewById(R.id.follow_container_reference);
        ((ConstraintLayout.LayoutParams)
                referenceView.getLayoutParams()).topMargin = marginTop;
        ((ConstraintLayout.LayoutParams)
                referenceView.getLayoutParams()).leftMargin = marginLeft;
        // The margins were changed on the existing layout params object, which does not trigger a
        // layout by itself; requestLayout makes the new position take effect.
        referenceView.requestLayout();
        profileAvatar =
                (BermiSimpleDraweeAvatarView)fragmentRootView.findViewById(R.id.profile_avatar);
        profileAvatar.setProfileURL(avatarUrl);
        followButton = (ImageView)fragmentRootView.findViewById(R.id.profile_follow);
        titleView =
                (TextView)fragmentRootView.findViewById(R.id.follow_tutorial_title);
        String title = getContext().getString(R.string.follow_tutorial_title);
        AppComponents.getInstance()
                .setText(titleView, title);
    }

    @Override
    protected void initData() {
        profileAvatar.setOnClickListener((v) -> {
            EventTracker.trackClickProfileInFollowTutorial(getContext());
            if (listener != null) {
                listener.onProfileClicked(this);
            }
        });
        followButton.setOnClickListener((v) -> {
            EventTracker.trackClickFollowInFollowTutorial(getContext());
            if (listener != null) {
                listener.onFollowClicked(this);
            }
        });
        tutorialContainer.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onContainerClicked(this);
            } else {
                dismiss();
            }
        });
    }

    public void setListener(FollowTutorialListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_follow_tutorial;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume, when the dialog window exists. Without this the window keeps its
        // default size and background instead of covering the screen transparently.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventTracker.trackShowFollowTutorial(getContext());
        // The flag is set as soon as the view is created, so it is recorded even if the dialog is
        // dismissed at once without any tap.
        AppPreferences.setFollowTutorialDisplayed(true);
    }
}
