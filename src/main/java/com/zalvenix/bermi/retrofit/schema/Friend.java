/*
 * Holds one user entry of a friends or follow list as mapped by Gson from JSON, with a getter and
 * setter for each field. Whether the signed-in user follows this person is read from followee
 * hashes kept in AppPreferences, not from the parsed flag. Whether the entry is the signed-in user
 * is decided by comparing hash, id and profile-photo path against the current UserSession user.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.net.Uri;
import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Friend {
    @SerializedName(value = "bio")
    private String bio;
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "you_followed")
    private boolean followedByMe;
    @SerializedName(value = "followed_you")
    private boolean followingMe;
    @SerializedName(value = "profile_photo")
    private String profilePhoto;
    @SerializedName(value = "user_hash")
    private String userHash;
    @SerializedName(value = "user_id")
    public String userId;
    @SerializedName(value = "username")
    private String username;

    // Two URLs count as the same when their last path segments match.
    private boolean isSamePath(String url1, String url2) {
        // Null or empty input on either side yields false, so two missing photos never count as a
        // match.
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }
        try {
            List<String> segs1 = Uri.parse(url1).getPathSegments();
            List<String> segs2 = Uri.parse(url2).getPathSegments();
            // A URL with no path, such as a bare host, has no last segment and cannot match.
            if (segs1.isEmpty() || segs2.isEmpty()) {
                return false;
            }
            // For example, ".../photos/a1.jpg?x=1" and ".../thumb/a1.jpg" both end in "a1.jpg" and
            // match, since the query string is not part of the path.
            String last1 = segs1.get(segs1.size() - 1);
            String last2 = segs2.get(segs2.size() - 1);
            return last1.equals(last2);
        } catch (Exception e) {
            return false;
        }
    }

    public String getBio() {
        return this.bio;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getProfilePhoto() {
        return this.profilePhoto;
    }

    public String getUserHash() {
        return this.userHash;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Answers from the followee hashes stored in AppPreferences, not from the followedByMe field
     * filled by Gson or setFollowedByMe, so the result can differ from that field.
     */
    public boolean isFollowedByMe() {
        return AppPreferences.getFolloweeUserHashes().contains(this.userHash);
    }

    public boolean isFollowingMe() {
        return this.followingMe;
    }

    public boolean isMyself() {
        BermiUser me = UserSession.getInstance().getUser();
        // Any one of three checks is enough: equal user hash, equal user id when this entry has
        // one, or profile photo URLs ending in the same path segment.
        return getUserHash().equals(me.getUserHash()) ||
                (getUserId() != null && getUserId().equals(me.getId())) ||
                isSamePath(getProfilePhoto(), me.getProfileUrl());
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFollowedByMe(boolean followedByMe) {
        this.followedByMe = followedByMe;
    }

    public void setFollowingMe(boolean followingMe) {
        this.followingMe = followingMe;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
