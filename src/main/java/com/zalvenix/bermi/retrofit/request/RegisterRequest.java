/*
 * Sign-up body built by chaining setters, each of which stores one value and returns this. There
 * is no constructor taking arguments, so any field never set stays null.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    @SerializedName(value = "username")
    public String userName;

    @SerializedName(value = "user_hash")
    public String userHash;

    @SerializedName(value = "email")
    public String email;

    @SerializedName(value = "password")
    public String password;

    @SerializedName(value = "device_id")
    public String deviceId;

    @SerializedName(value = "campaign")
    public String campaign;

    @SerializedName(value = "install_source")
    public String installSource;

    /**
     * "mac" carries whatever string the caller passes to setMac; nothing here computes it.
     */
    @SerializedName(value = "mac")
    public String mac;

    /**
     * Setters may be called in any order and repeated; the last value stored wins.
     */
    public RegisterRequest setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public RegisterRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RegisterRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public RegisterRequest setInstallSource(String installSource) {
        this.installSource = installSource;
        return this;
    }

    public RegisterRequest setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public RegisterRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public RegisterRequest setUserHash(String userHash) {
        this.userHash = userHash;
        return this;
    }

    public RegisterRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
