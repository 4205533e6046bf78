/*
 * One row of the friends list: binds a Friend's avatar, username and follow button into a
 * FriendViewHolder and forwards taps to a FriendActionListener. The button takes one of three
 * states from the Friend: hidden for the current user, a gray hollow Following button that asks to
 * unfollow, or a filled Follow button that asks to follow. Each tap first checks
 * listener.isLoading, so no action starts while a request is pending. The button changes only
 * after the Friend's state changes and the row is rebound, as the list fragment does on a
 * successful follow or unfollow.
 */
package com.zalvenix.bermi.friends;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.retrofit.schema.Friend;

import java.util.Locale;

/**
 * Basic data for a row in friends list
 *
 */

public class FriendItem extends BaseItem<FriendItem.FriendViewHolder, Friend> {

    /**
     * May be null; every click handler checks for that and then does nothing.
     */
    private FriendActionListener listener;

    public FriendItem(Friend data, FriendActionListener listener) {
        super(data, R.layout.stub_friend);
        //constructor for base friend item
        this.listener = listener;
    }

    /**
     * Lets a caller use another row layout, which must still contain the avatar, name and button
     * ids the holder looks up.
     */
    public FriendItem(Friend data,FriendActionListener listener, int layoutRes) {
        super(data, layoutRes);
        this.listener = listener;
    }

    @Override
    public FriendViewHolder wrapViewHolder(View v) {
        return new FriendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        holder.avatarView.setProfileURL(data.getProfilePhoto());
        holder.nameView.setText(data.getUsername());

        // Opening a profile is blocked while a follow request is in flight, the same as the
        // button.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null || listener.isLoading()) {
                return;
            }

            listener.onOpenProfile(data);
        });

        bindFollowButton( context, holder.actionButton, data, position );
    }

    /**
     * isLoading is asked on each tap, so rows need no rebind when a request starts or ends.
     */
    public interface FriendActionListener {
        void onUnfollowClick(Friend friend, int position);
        void onFollowClick(Friend friend, int position);
        void onOpenProfile(Friend friend);
        boolean isLoading();
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    private void bindFollowButton(
            Context context, Button button, final Friend friend, final int position ) {

        // A missing hash is reported to the crash logger with the user id and the session user's
        // hash, then set on the Friend so later binds of the same Friend skip this branch.
        if ( friend.getUserHash() == null ) {
            CrashLogger.logException( new NullPointerException( String.format(Locale.US,
                    "UserHash expected on GetFollower/GetFollowee api! userId: %s, currentUser: %s",
                    friend.getUserId(), UserSession.getInstance().getUserHash() ) ));
            friend.setUserHash( "" );
        }

        // Text, colors, background and listener are reset even though the button is hidden, since
        // a recycled view may still carry another row's state.
        if (friend.isMyself()) {
            button.setText( R.string.profile_follow);
            button.setTextColor( androidx.core.content.ContextCompat.getColor(context, R.color.white) );
            button.setBackgroundResource(R.drawable.bg_primary_pink_filled);
            button.setOnClickListener(null);
            button.setVisibility(View.GONE);
        } else if (friend.isFollowedByMe()) {
            button.setText( R.string.profile_following);
            button.setTextColor( androidx.core.content.ContextCompat.getColor(context, R.color.primaryTextColor) );
            button.setBackgroundResource(R.drawable.bg_gray_hollow);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                if (listener != null && !listener.isLoading()) {
                    listener.onUnfollowClick(friend, position);
                }
            });
        } else {
            button.setText( R.string.profile_follow);
            button.setTextColor( androidx.core.content.ContextCompat.getColor(context, R.color.white) );
            button.setBackgroundResource(R.drawable.bg_primary_pink_filled);
            button.setAlpha( 1f );
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                if (listener != null && !listener.isLoading()) {
                    listener.onFollowClick(friend, position);
                }
            });
        }
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to the FriendItem that created it.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        BermiSimpleDraweeAvatarView avatarView;
        TextView nameView;
        Button actionButton;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            actionButton = itemView.findViewById(R.id.button);
        }
    }
}
