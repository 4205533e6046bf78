/*
 * Models the signed-in user: Gson fills it from JSON, or the nested Builder assembles it by hand.
 * The login state is derived, not stored. getLoginType, isAnnoymous and isLoggedIn are computed
 * from which of userHash, email and mediaSource are non-null. A few getters never return null:
 * they store a default, or log through CrashLogger and return a fallback string. Setting the token
 * count posts an ActionFlag on the default EventBus so subscribers can react.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.content.Context;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.state.ActionFlag;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.mvvm.model.IUser;
import com.zalvenix.bermi.util.DateUtils;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class BermiUser implements IUser {

    /**
     * Possible results of getLoginType.
     */
    public static final int UNREGISTERED = -1;
    public static final int EMAIL_LOGIN = 0;
    public static final int SOCIAL_LOGIN = 1;
    @SerializedName("username")
    private String userName;
    private String id;
    @SerializedName("user_hash")
    private String userHash;
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("berm_token")
    private Integer bermToken;
    @SerializedName("media_source")
    private String mediaSource;
    @SerializedName("media_auth")
    private String mediaId;
    @SerializedName("invited_by")
    private String invitedBy;
    @SerializedName("profile_photo")
    private String profileUrl;
    @SerializedName("install_source")
    private String installSource;
    @SerializedName("campaign")
    private String campaign;
    @SerializedName("invite_code")
    private String referralCode;
    /**
     * Like id and email, this has no SerializedName, so Gson maps it by field name.
     */
    private String inviteLink;
    @SerializedName("can_redeem")
    private boolean canRedeem;
    @SerializedName("is_new_user")
    private boolean isNewUser;

    private Date getCreatedAtDate() {
        return DateUtils.parseDate(createdAt);
    }

    /**
     * Resets the profile fields but keeps userHash, installSource, campaign, canRedeem and
     * isNewUser. With email and mediaSource now null, getLoginType returns UNREGISTERED and
     * isLoggedIn returns false, while isAnnoymous returns true if a hash remains.
     */
    public void clear() {
        userName = null;
        id = null;
        email = null;
        phoneNumber = null;
        deviceId = null;
        createdAt = null;
        bermToken = null;
        mediaSource = null;
        mediaId = null;
        profileUrl = null;
        invitedBy = null;
        inviteLink = null;
        referralCode = null;
    }

    public Integer getBermToken() {
        // Stores 0 in the field, so once this getter has run the field is no longer null.
        if (bermToken == null) bermToken = 0;
        return bermToken;
    }

    public String getCampaign() {
        return campaign;
    }

    public boolean getCanRedeem() {
        return canRedeem;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailName() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getInstallSource() {
        return installSource;
    }

    /**
     * Needs a Context only to read the fallback link; a missing link is logged as an exception and
     * then the default download link is returned.
     */
    @Deprecated
    public String getInviteLink(Context activity) {
        if (inviteLink != null) return inviteLink;
        CrashLogger.logException(new Exception("Cannot get custom invite link."));
        return activity.getString(R.string.invite_default_download_link);
    }

    public String getInvitedBy() {
        return invitedBy;
    }

    public int getLoginType() {
        // mediaSource is checked first, so a user with both a media source and an email counts as
        // SOCIAL_LOGIN. Only null counts as absent here, not an empty string.
        if (mediaSource != null) return SOCIAL_LOGIN;
        else if (email != null) return EMAIL_LOGIN;
        return UNREGISTERED;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaSource() {
        if (mediaSource == null) {
            // Stores the empty string in the field, not only in the returned value.
            mediaSource = "";
        }
        return mediaSource;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getReferralCode() {
        // A missing code is logged with the user hash and replaced by the literal "INVALID CODE",
        // so callers always get a non-null string.
        if (referralCode != null) return referralCode;
        CrashLogger.logException(new Exception(
                "user: " + userHash +
                        " does not have code referral code"
        ));
        return "INVALID CODE";
    }

    public String getUserHash() {
        return userHash;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAnnoymous() {
        // Has a hash but no email; a social login without an email also counts.
        return userHash != null && email == null;
    }

    public boolean isLoggedIn() {
        // Needs both a hash and a login type, which comes from mediaSource or email.
        return userHash != null && getLoginType() != UNREGISTERED;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public boolean isRedeemed() {
        // True once the invitedBy value passes the CommonUtils.isNullOrEmpty check, meaning
        // someone invited this user.
        return !CommonUtils.isNullOrEmpty(invitedBy);
    }

    public boolean isWithinTwentyFourHours() {
        Date now = new Date();
        // If parseDate returns null, for example when createdAt is null, the user is treated as
        // not within the window.
        Date createdAtDate = getCreatedAtDate();
        if (createdAtDate == null) return false;
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. A creation time in the
        // future gives a negative difference and so counts as within the window.
        return (now.getTime() - createdAtDate.getTime()) <= 24 * 60 * 60 * 1000;
    }

    /**
     * Posts the ActionFlag after the new value is stored.
     */
    public void setBermToken(Integer bermToken) {
        this.bermToken = bermToken;
        // A flag is posted on every call, even when the value is unchanged or null.
        EventBus.getDefault().post(new ActionFlag());
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setCanRedeem(boolean canRedeem) {
        this.canRedeem = canRedeem;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailName(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }

    public void setInvitedBy(String invitedBy) {
        this.invitedBy = invitedBy;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The builder has no canRedeem or isNewUser, so both start false on built users.
     */
    private BermiUser(Builder builder) {
        setUserName(builder.userName);
        id = builder.id;
        setUserHash(builder.userHash);
        setEmailName(builder.email);
        phoneNumber = builder.phoneNumber;
        deviceId = builder.deviceId;
        createdAt = builder.createdAt;
        bermToken = builder.bermToken;
        setMediaSource(builder.mediaSource);
        setMediaId(builder.mediaId);
        setInvitedBy(builder.invitedBy);
        setProfileUrl(builder.profileUrl);
        setInstallSource(builder.installSource);
        setCampaign(builder.campaign);
        setReferralCode(builder.referralCode);
        setInviteLink(builder.inviteLink);
        createdAt = builder.createdAt;
    }

    public String getInviteLink() {
        if (inviteLink != null) return inviteLink;
        CrashLogger.logException(new Exception("Cannot get custom invite link."));
        // Does the same as the Context version but reads the fallback from the application
        // singleton, so it needs no caller Context.
        return BermiApplication.getInstance().getString(R.string.invite_default_download_link);
    }

    /**
     * Collects field values and hands them all to the private constructor in build(); every field
     * left unset stays null.
     */
    public static class Builder {
        private String userName;
        private String id;
        private String userHash;
        private String email;
        private String phoneNumber;
        private String deviceId;
        private String createdAt;
        private Integer bermToken;
        private String mediaSource;
        private String mediaId;
        private String invitedBy;
        private String profileUrl;
        private String installSource;
        private String campaign;
        private String referralCode;
        private String inviteLink;

        public Builder() {
        }

        public BermiUser build() {
            return new BermiUser(this);
        }

        public Builder setBermToken(Integer val) {
            bermToken = val;
            return this;
        }

        public Builder setCampaign(String val) {
            campaign = val;
            return this;
        }

        public Builder setCreatedAt(String val) {
            createdAt = val;
            return this;
        }

        public Builder setDeviceId(String val) {
            deviceId = val;
            return this;
        }

        public Builder setEmail(String val) {
            email = val;
            return this;
        }

        public Builder setInstallSource(String val) {
            installSource = val;
            return this;
        }

        public Builder setInviteLink(String val) {
            inviteLink = val;
            return this;
        }

        public Builder setInvitedBy(String val) {
            invitedBy = val;
            return this;
        }

        public Builder setMediaId(String val) {
            mediaId = val;
            return this;
        }

        public Builder setMediaSource(String val) {
            mediaSource = val;
            return this;
        }

        public Builder setProfileUrl(String val) {
            profileUrl = val;
            return this;
        }

        public Builder setReferralCode(String val) {
            referralCode = val;
            return this;
        }

        public Builder setUserHash(String val) {
            userHash = val;
            return this;
        }

        /**
         * Named setUserId, but it fills the user's id field.
         */
        public Builder setUserId(String userId) {
            this.id = userId;
            return this;
        }

        public Builder setUserName(String val) {
            userName = val;
            return this;
        }
    }
}
