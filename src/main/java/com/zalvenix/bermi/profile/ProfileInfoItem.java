/*
 * Binds a user profile to the header row of the profile list: the avatar, the post, following and
 * follower counts, and two action buttons. bindViewHolder chooses one of three button setups:
 * share plus edit for the signed-in user's own profile, share plus unfollow for a followed
 * profile, and follow plus share otherwise. A click is forwarded to the ProfileInfoListener only
 * when a listener exists and the profile reports isReady, so taps made before the data is ready do
 * nothing. Follow and unfollow taps disable their own button, and every rebind enables both
 * buttons again.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.retrofit.schema.Profile;

/**
 * Each item wraps one Profile, held in BaseItem's data field, and uses the stub_profile_info
 * layout.
 */
public class ProfileInfoItem extends BaseItem<ProfileInfoItem.ProfileInfoViewHolder, Profile> {

    private ProfileInfoListener listener;

    public ProfileInfoItem(Profile data, ProfileInfoListener listener) {
        super(data, R.layout.stub_profile_info);
        this.listener = listener;
    }

    /**
     * Followed state: the main button shares the profile in a gray outline style, and the icon
     * button unfollows.
     */
    private void bindFollowedState(final Button mainButton, ImageView subButton, Profile data) {
        mainButton.setText(R.string.profile_share_other);
        mainButton.setTextColor(ContextCompat.getColor(mainButton.getContext(), R.color.primaryTextColor));
        mainButton.setBackgroundResource(R.drawable.bg_gray_hollow);
        mainButton.setOnClickListener(view -> {
            // The share tap is tracked before the readiness check, so it is counted even when
            // nothing is forwarded.
            EventTracker.trackClickShareOtherProfile(mainButton.getContext());
            if (listener != null && data.isReady()) listener.onShareClick(data);
        });
        subButton.setImageResource(R.drawable.ic_profile_followed);
        subButton.setOnClickListener(v -> {
            if (listener != null && data.isReady()) {
                // The button stays disabled until the next bind, so repeated taps cannot reach
                // onUnfollowClick again in the meantime.
                subButton.setEnabled(false);
                listener.onUnfollowClick(data);
            }
        });
    }

    @Override
    public ProfileInfoViewHolder wrapViewHolder(View view) {
        return new ProfileInfoViewHolder(view);
    }

    @Override
    public void bindViewHolder(ProfileInfoViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        holder.avatar.setProfileURL(data.getProfilePhoto());
        Integer posts = data.getVideoPostCount();
        // A null count is shown as "--"; for example, a profile with no post count shows "--"
        // above the posts label.
        holder.postsView.setValueText(posts == null ? "--" : posts.toString());
        holder.postsView.setLabelText(context.getString(R.string.profile_posts));

        Integer following = data.getFollowingCount();
        holder.followingView.setValueText(following == null ? "--" : following.toString());
        holder.followingView.setLabelText(context.getString(R.string.profile_following));

        Integer followers = data.getFollowerCount();
        holder.followersView.setValueText(followers == null ? "--" : followers.toString());
        holder.followersView.setLabelText(context.getString(R.string.profile_followers));

        // Listeners are set again on every bind so that they capture this item's data.
        holder.followingView.setOnClickListener(v -> {
            if (listener != null && data.isReady()) listener.onFollowingClick(data);
        });
        holder.followersView.setOnClickListener(v -> {
            if (listener != null && data.isReady()) listener.onFollowersClick(data);
        });
        // Re-enables both buttons, undoing any disable left on this holder by a follow or unfollow
        // tap.
        holder.mainButton.setEnabled(true);
        holder.subButton.setEnabled(true);
        // The own-profile check comes first, so it takes precedence even if isFollowedByMe is true
        // for that profile.
        if (data.isMyProfile()) {
            bindOwnProfileState(holder.mainButton, holder.subButton, data);
        } else {
            bindFollowState(holder.mainButton, holder.subButton, data);
        }
    }

    private void bindFollowState(final Button mainButton, ImageView subButton, Profile data) {
        if (data.isFollowedByMe()) {
            bindFollowedState(mainButton, subButton, data);
        } else {
            bindNotFollowedState(mainButton, subButton, data);
        }
    }

    /**
     * Not-followed state: the main button is a filled follow button that disables itself on tap,
     * and the icon button shares.
     */
    private void bindNotFollowedState(final Button mainButton, ImageView subButton, Profile data) {
        mainButton.setText(R.string.profile_follow);
        mainButton.setTextColor(ContextCompat.getColor(mainButton.getContext(), R.color.white));
        mainButton.setBackgroundResource(R.drawable.bg_primary_pink_filled);
        mainButton.setOnClickListener(v -> {
            if (listener != null && data.isReady()) {
                mainButton.setEnabled(false);
                listener.onFollowClick(data);
            }
        });
        subButton.setImageResource(R.drawable.ic_profile_share);
        subButton.setOnClickListener(v -> {
            EventTracker.trackClickShareOtherProfile(mainButton.getContext());
            if (listener != null && data.isReady()) listener.onShareClick(data);
        });
    }

    /**
     * Own-profile state: the main button shares with its own tracking event and the icon button
     * opens editing; neither button disables itself.
     */
    private void bindOwnProfileState(Button mainButton, ImageView subButton, Profile data) {
        mainButton.setText(R.string.profile_share_mine);
        mainButton.setTextColor(ContextCompat.getColor(mainButton.getContext(), R.color.white));
        mainButton.setBackgroundResource(R.drawable.bg_primary_pink_filled);
        mainButton.setOnClickListener(v -> {
            EventTracker.trackClickShareMyProfile(mainButton.getContext());
            if (listener != null && data.isReady()) listener.onShareClick(data);
        });
        subButton.setImageResource(R.drawable.ic_profile_edit);
        subButton.setOnClickListener(v -> {
            if (listener != null && data.isReady()) listener.onEditClick(data);
        });
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    public interface ProfileInfoListener {
        void onFollowClick(Profile profile);

        void onUnfollowClick(Profile profile);

        void onFollowingClick(Profile profile);

        void onShareClick(Profile profile);

        void onEditClick(Profile profile);

        void onFollowersClick(Profile profile);
    }

    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to the item that
     * created it; its views are looked up once by id.
     */
    public class ProfileInfoViewHolder extends RecyclerView.ViewHolder {

        BermiSimpleDraweeAvatarView avatar;
        TextStackView postsView;
        TextStackView followingView;
        TextStackView followersView;
        Button mainButton;
        ImageView subButton;

        public ProfileInfoViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            postsView = itemView.findViewById(R.id.posts);
            followingView = itemView.findViewById(R.id.following);
            followersView = itemView.findViewById(R.id.followers);
            mainButton = itemView.findViewById(R.id.main_button);
            subButton = itemView.findViewById(R.id.sub_button);
        }

    }
}
