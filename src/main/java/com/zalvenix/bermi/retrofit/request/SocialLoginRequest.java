/*
 * Sign-in body for a social account, built by chaining setters that each store one value and
 * return this. It carries the user hash, name, email, device id, mac, campaign and install source
 * seen in registration, but no password. It adds media fields, a Google ID token and a profile
 * photo URL. Fields never set remain null.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class SocialLoginRequest {
    @SerializedName(value = "user_hash")
    public String userHash;

    @SerializedName(value = "username")
    public String userName;

    @SerializedName(value = "email")
    public String email;

    @SerializedName(value = "device_id")
    public String deviceId;

    @SerializedName(value = "mac")
    public String mac;

    /**
     * The Java name and the JSON key differ: mediaId is sent as "media_auth".
     */
    @SerializedName(value = "media_auth")
    public String mediaId;

    @SerializedName(value = "media_source")
    public String mediaSource;

    /**
     * Unlike the other fields, this one is private, so setProfileUrl is the only way to set it; it
     * is sent as "profile_photo".
     */
    @SerializedName(value = "profile_photo")
    private String profileUrl;

    @SerializedName(value = "google_id_token")
    public String googleIdToken;

    @SerializedName(value = "campaign")
    public String campaign;

    @SerializedName(value = "install_source")
    public String installSource;

    public SocialLoginRequest setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public SocialLoginRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public SocialLoginRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public SocialLoginRequest setGoogleIdToken(String googleIdToken) {
        this.googleIdToken = googleIdToken;
        return this;
    }

    public SocialLoginRequest setInstallSource(String installSource) {
        this.installSource = installSource;
        return this;
    }

    public SocialLoginRequest setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public SocialLoginRequest setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public SocialLoginRequest setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public SocialLoginRequest setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
        return this;
    }

    public SocialLoginRequest setUserHash(String userHash) {
        this.userHash = userHash;
        return this;
    }

    public SocialLoginRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
