/*
 * Holds a user profile as parsed from JSON, plus extra fields for a local profile photo and for
 * edited username and bio. It is Parcelable so it can be passed between Android components, and
 * the Parcel constructor and writeToParcel must handle fields in the same order. Several getters
 * substitute a default on first read and store it. Ownership checks compare the user hash with the
 * current UserSession.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.google.gson.annotations.SerializedName;

public class Profile implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, which reads the fields back in
     * writeToParcel's order.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        public Profile createFromParcel(Parcel parcel) {
            return new Profile(parcel);
        }

        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
    @SerializedName(value = "bio")
    private String bio;
    @SerializedName(value = "dob")
    private String birth;
    /**
     * Counts are boxed Integers, so a count the server omitted stays null instead of reading as 0,
     * and callers must handle null.
     */
    @SerializedName(value = "followee_count")
    private Integer followingCount;
    @SerializedName(value = "follower_count")
    private Integer followerCount;
    @SerializedName(value = "you_followed")
    private boolean followedByMe;
    @SerializedName(value = "followed_you")
    private boolean followingMe;
    @SerializedName(value = "gender")
    private String gender;
    @SerializedName(value = "invite_code")
    private String inviteCode;
    @SerializedName(value = "phone_number")
    private String phoneNumber;
    @SerializedName(value = "profile_photo")
    private String profilePhoto;
    /**
     * These three photo fields, like the two edited fields below, have no SerializedName
     * annotation; they travel with the object through the Parcel.
     */
    private String profilePhotoBase64;
    private Uri profilePhotoLocalUri;
    private String profilePhotoName;
    @SerializedName(value = "user_hash")
    private String userHash;
    @SerializedName(value = "user_id")
    private String userId;
    @SerializedName(value = "username")
    private String username;
    @SerializedName(value = "video_count")
    private Integer videoPostCount;
    /**
     * Held apart from username and bio; their getters fall back to those saved values while these
     * are empty.
     */
    private String editedUsername;
    private String editedBio;

    public Profile() {
    }

    /**
     * Reading order must match writeToParcel exactly: a Parcel has no field names, so swapping two
     * reads of the same type would silently put values into the wrong fields. Counts use readValue
     * so a null Integer survives, and each boolean is one byte where nonzero means true.
     */
    protected Profile(Parcel parcel) {
        this.username = parcel.readString();
        this.followerCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.followingCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.videoPostCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.followedByMe = parcel.readByte() != 0;
        this.followingMe = parcel.readByte() != 0;
        this.userHash = parcel.readString();
        this.userId = parcel.readString();
        this.profilePhoto = parcel.readString();
        this.inviteCode = parcel.readString();
        this.bio = parcel.readString();
        this.gender = parcel.readString();
        this.birth = parcel.readString();
        this.phoneNumber = parcel.readString();
        this.profilePhotoName = parcel.readString();
        this.profilePhotoBase64 = parcel.readString();
        // The Uri is read with its own class loader, matching the writeParcelable call in
        // writeToParcel.
        this.profilePhotoLocalUri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.editedUsername = parcel.readString();
        this.editedBio = parcel.readString();
    }

    public String getBio() {
        // A null bio becomes "" and is kept, so this getter never returns null.
        if (this.bio == null) {
            this.bio = "";
        }
        return this.bio;
    }

    public String getBirth() {
        return this.birth;
    }

    public String getEditedBio() {
        // When no edit is held, the saved bio is copied into editedBio and returned. It reads the
        // field directly, so it returns null if bio is still null because getBio has not run.
        if (TextUtils.isEmpty(this.editedBio)) {
            this.editedBio = this.bio;
        }
        return this.editedBio;
    }

    public String getEditedUsername() {
        // Same fallback as getEditedBio: an empty edit is replaced by the saved username, so
        // setting the edit to "" reads back as the saved name, not as an empty string.
        if (TextUtils.isEmpty(this.editedUsername)) {
            this.editedUsername = this.username;
        }
        return this.editedUsername;
    }

    public Integer getFollowerCount() {
        return this.followerCount;
    }

    public Integer getFollowingCount() {
        return this.followingCount;
    }

    public String getGender() {
        return this.gender;
    }

    public String getInviteCode() {
        return this.inviteCode;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getProfilePhoto() {
        return this.profilePhoto;
    }

    public String getProfilePhotoBase64() {
        return this.profilePhotoBase64;
    }

    public Uri getProfilePhotoLocalUri() {
        return this.profilePhotoLocalUri;
    }

    public String getProfilePhotoName() {
        return this.profilePhotoName;
    }

    public String getUserHash() {
        return this.userHash;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUsername() {
        // A null username is normalized to "" and stored.
        if (this.username == null) {
            this.username = "";
        }
        return this.username;
    }

    public Integer getVideoPostCount() {
        return this.videoPostCount;
    }

    public boolean isFollowedByMe() {
        return this.followedByMe;
    }

    public boolean isFollowingMe() {
        return this.followingMe;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a profile with no hash matches when the
     * session hash is also null.
     */
    public boolean isMyProfile() {
        return TextUtils.equals(UserSession.getInstance().getUserHash(), this.userHash);
    }

    /**
     * A profile counts as loaded once it has a non-empty user hash; an instance made by the no-arg
     * constructor is not ready.
     */
    public boolean isReady() {
        return !TextUtils.isEmpty(this.userHash);
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setEditedBio(String editedBio) {
        this.editedBio = editedBio;
    }

    public void setEditedUsername(String editedUsername) {
        this.editedUsername = editedUsername;
    }

    public void setFollowedByMe(boolean followedByMe) {
        this.followedByMe = followedByMe;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(Integer followingCount) {
        this.followingCount = followingCount;
    }

    public void setFollowingMe(boolean followingMe) {
        this.followingMe = followingMe;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setProfilePhotoBase64(String profilePhotoBase64) {
        this.profilePhotoBase64 = profilePhotoBase64;
    }

    public void setProfilePhotoLocalUri(Uri profilePhotoLocalUri) {
        this.profilePhotoLocalUri = profilePhotoLocalUri;
    }

    public void setProfilePhotoName(String profilePhotoName) {
        this.profilePhotoName = profilePhotoName;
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

    public void setVideoPostCount(Integer videoPostCount) {
        this.videoPostCount = videoPostCount;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be added at the same position in the Parcel constructor. Integers
     * go through writeValue so null is preserved, and each boolean is written as one byte.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.username);
        parcel.writeValue(this.followerCount);
        parcel.writeValue(this.followingCount);
        parcel.writeValue(this.videoPostCount);
        parcel.writeByte(this.followedByMe ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.followingMe ? (byte) 1 : (byte) 0);
        parcel.writeString(this.userHash);
        parcel.writeString(this.userId);
        parcel.writeString(this.profilePhoto);
        parcel.writeString(this.inviteCode);
        parcel.writeString(this.bio);
        parcel.writeString(this.gender);
        parcel.writeString(this.birth);
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.profilePhotoName);
        parcel.writeString(this.profilePhotoBase64);
        parcel.writeParcelable(this.profilePhotoLocalUri, flags);
        parcel.writeString(this.editedUsername);
        parcel.writeString(this.editedBio);
    }
}
