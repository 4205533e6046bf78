/*
 * Process-wide holder of the signed-in user, kept in memory as a BermiUser and mirrored into
 * SharedPreferences under fixed keys. setPreferences must run before the methods that read or
 * write preferences; getUser, getUserHash, getDeviceId and registerDeviceId call loadUser when no
 * user is in memory. Saving a user writes its fields, keeps the device id already in memory, calls
 * notifyUserChanged to refresh analytics, the invite link, the push token, ad config and a cookie,
 * and posts an EnabledFlag event with the commit result. clearUser removes the stored profile
 * fields and posts a VisibilityFlag event.
 */
package com.zalvenix.bermi.common;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.state.EnabledFlag;
import com.zalvenix.bermi.common.state.VisibilityFlag;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.util.FirebaseTokenHelper;
import com.zalvenix.bermi.common2.AdConfigManager;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.schema.Token;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public class UserSession {

    private static UserSession instance;

    private SharedPreferences preferences;

    private BermiUser user;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Stores the preferences on the singleton; returns false and stores nothing when getInstance
     * has not been called yet.
     */
    public boolean setPreferences(SharedPreferences preferences) {
        if (instance != null) {
            instance.preferences = preferences;
            return true;
        }
        return false;
    }

    /**
     * Called after a successful save so services tied to the user pick up the new identity;
     * setCustomerUserId is given the user hash, not the user id.
     */
    private void notifyUserChanged() {
        com.appsflyer.AppsFlyerLib.getInstance().setCustomerUserId(getUserHash());
        InviteLinkManager.getInstance().generateInviteLink();
        FirebaseTokenHelper.fetchFirebaseToken();
        AdConfigManager.getInstance().refreshConfig();
        CrashLogger.setCrashlyticsUser();
        CookieManager.getInstance().setCookie("https://api.media-app.example", AppPreferences.getSessionCookie());
    }

    /**
     * Writes every profile field in one commit, and the new user replaces the old one in memory
     * only when that commit succeeds.
     */
    public boolean saveUser(BermiUser user) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USER_ID", user.getId());
        editor.putString("USER_HASH", user.getUserHash());
        editor.putString("EMAIL", user.getEmailName());
        editor.putString("USER_NAME", user.getUserName());
        editor.putString("MEDIA_SOURCE", user.getMediaSource());
        editor.putInt("USER_TOKEN_BALANCE", user.getBermToken());
        editor.putString("PROFILE_IMAGE", user.getProfileUrl());
        editor.putString("INVITED_BY", user.getInvitedBy());
        editor.putString("REFERRAL_CODE", user.getReferralCode());
        editor.putString("CREATED_AT", user.getCreatedAt());

        if (editor.commit()) {
            // The incoming user takes the device id already in memory, so saving a user object
            // does not lose it; this needs a user to be in memory already.
            user.setDeviceId(this.user.getDeviceId());
            this.user = user;
            notifyUserChanged();
            EventBus.getDefault().post(new EnabledFlag(true));
            return true;
        }
        EventBus.getDefault().post(new EnabledFlag(false));
        return false;
    }

    /**
     * Like saveUser, but leaves the stored media source untouched.
     */
    public boolean saveUserWithoutMedia(BermiUser user) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USER_ID", user.getId());
        editor.putString("USER_HASH", user.getUserHash());
        editor.putString("EMAIL", user.getEmailName());
        editor.putString("USER_NAME", user.getUserName());
        editor.putInt("USER_TOKEN_BALANCE", user.getBermToken());
        editor.putString("PROFILE_IMAGE", user.getProfileUrl());
        editor.putString("INVITED_BY", user.getInvitedBy());
        editor.putString("REFERRAL_CODE", user.getReferralCode());
        editor.putString("CREATED_AT", user.getCreatedAt());

        if (editor.commit()) {
            user.setDeviceId(this.user.getDeviceId());
            this.user = user;
            notifyUserChanged();
            EventBus.getDefault().post(new EnabledFlag(true));
            return true;
        }
        EventBus.getDefault().post(new EnabledFlag(false));
        return false;
    }

    @SuppressLint("ApplySharedPref")
    public void setTokenBalance(int amount) {
        // Unlike addTokens, this saves the balance with a synchronous commit.
        user.setBermToken(amount);
        preferences.edit()
                .putInt("USER_TOKEN_BALANCE", user.getBermToken())
                .commit();
    }

    @SuppressLint("ApplySharedPref")
    public boolean syncTokenBalance(Token token) {
        // Compares the hashes null-safely; a token for a different user hash leaves the balance
        // unchanged and returns false.
        if (com.facebook.common.internal.Objects.equal(user.getUserHash(), token.userHash)) {
            user.setBermToken(token.bermToken);

            preferences.edit()
                    .putInt("USER_TOKEN_BALANCE", user.getBermToken())
                    .commit();

            return true;
        }
        return false;
    }

    @SuppressLint("ApplySharedPref")
    public void setInviteLink2(String link) {
        // Stores the link exactly as given, in memory and in INVITE_LINK.
        user.setInviteLink(link);
        preferences.edit()
                .putString("INVITE_LINK", link)
                .commit();
    }

    /**
     * Changes only the in-memory balance and writes nothing, so a later loadUser brings back the
     * stored value. Returns false only when no user is in memory, and int addition wraps on
     * overflow.
     */
    public boolean addTokens(int tokens) {
        if (user == null) {
            return false;
        }
        int balance = user.getBermToken();
        user.setBermToken(balance + tokens);
        return true;
    }

    /**
     * Looks up the id in order: the in-memory user, then stored DEVICE_ID, then ANDROID_ID, then a
     * random UUID. The result is cached on the user only and is not written to DEVICE_ID here.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        if (user == null) {
            loadUser();
        }

        if (!CommonUtils.isNullOrEmpty(user.getDeviceId())) {
            return user.getDeviceId();
        }

        String deviceId = preferences.getString("DEVICE_ID", null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(BermiApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
        }
        user.setDeviceId(deviceId);
        return deviceId;
    }

    @SuppressLint("ApplySharedPref")
    public boolean acceptInvite(Token token, String invitedBy) {
        // The balance sync controls the invite: a token for another user hash records nothing.
        if (syncTokenBalance(token)) {
            user.setInvitedBy(invitedBy);
            preferences.edit()
                    .putString("INVITED_BY", invitedBy)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Stores the id only when the user has none yet, and returns false if one already exists or
     * the commit fails; because getDeviceId caches an id on the user, calling it first makes this
     * return false.
     */
    public boolean registerDeviceId(String deviceId) {
        if (user == null) {
            loadUser();
        }

        if (CommonUtils.isNullOrEmpty(user.getDeviceId())) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("DEVICE_ID", deviceId);
            if (editor.commit()) {
                user.setDeviceId(deviceId);
                return true;
            }
        }

        return false;
    }

    public BermiUser getUser() {
        if (user == null) {
            loadUser();
        }
        return user;
    }

    /**
     * Does not load from preferences, so it reports false until a user has been loaded or saved.
     */
    public boolean isLoggedIn() {
        return user != null && user.isLoggedIn();
    }

    public String getUserHash() {
        if (user == null) {
            loadUser();
        }
        return user.getUserHash();
    }

    /**
     * Rebuilds the user from preferences on every call, replacing any in-memory user and dropping
     * changes that were not saved, such as those from addTokens. Missing strings come back as null
     * and a missing balance as 0.
     */
    @SuppressLint("ApplySharedPref")
    public BermiUser loadUser() {
        String userId = preferences.getString("USER_ID", null);
        String userHash = preferences.getString("USER_HASH", null);
        String emailName = preferences.getString("EMAIL", null);
        String userName = preferences.getString("USER_NAME", null);
        String mediaId = preferences.getString("MEDIA_ID", null);
        String mediaSource = preferences.getString("MEDIA_SOURCE", null);
        String deviceId = preferences.getString("DEVICE_ID", null);
        int bermTokenBalance = preferences.getInt("USER_TOKEN_BALANCE", 0);
        String profileUrl = preferences.getString("PROFILE_IMAGE", null);
        String inviteLink = preferences.getString("INVITE_LINK", null);
        String referralCode = preferences.getString("REFERRAL_CODE", null);
        String invitedBy = preferences.getString("INVITED_BY", null);
        String createdAt = preferences.getString("CREATED_AT", null);

        // On first run with no stored hash, a random UUID is created and saved at once, so later
        // loads reuse it.
        if (userHash == null) {
            userHash = UUID.randomUUID().toString();
            preferences.edit()
                    .putString("USER_HASH", userHash)
                    .commit();
        }

        user = new BermiUser.Builder()
                .setUserId(userId)
                .setEmail(emailName)
                .setUserHash(userHash)
                .setUserName(userName)
                .setMediaSource(mediaSource)
                .setMediaId(mediaId)
                .setDeviceId(deviceId)
                .setBermToken(bermTokenBalance)
                .setProfileUrl(profileUrl)
                .setReferralCode(referralCode)
                .setInviteLink(inviteLink)
                .setInvitedBy(invitedBy)
                .setCreatedAt(createdAt)
                .build();
        return user;
    }

    /**
     * Removes the profile fields and balance but keeps USER_HASH, DEVICE_ID and INVITED_BY, so the
     * hash and device id survive; user.clear() needs a user in memory.
     */
    public boolean clearUser() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("USER_ID");
        editor.remove("EMAIL");
        editor.remove("USER_NAME");
        editor.remove("MEDIA_SOURCE");
        editor.remove("PROFILE_IMAGE");
        editor.remove("INVITE_LINK");
        editor.remove("REFERRAL_CODE");
        editor.remove("CREATED_AT");
        editor.remove("USER_TOKEN_BALANCE");

        if (editor.commit()) {
            user.clear();
            EventBus.getDefault().post(new VisibilityFlag(true));
            return true;
        }
        EventBus.getDefault().post(new VisibilityFlag(false));
        return false;
    }

    public void updateProfile(Profile profile) {
        // A null profile is ignored.
        if (profile == null) {
            return;
        }

        BermiUser user = getUser();
        user.setUserName(profile.getUsername());
        user.setProfileUrl(profile.getProfilePhoto());

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USER_NAME", user.getUserName());
        editor.putString("PROFILE_IMAGE", user.getProfileUrl());
        // apply saves in the background, unlike the commit calls elsewhere in this class; the
        // invite link is then generated again because it carries the user name.
        editor.apply();

        InviteLinkManager.getInstance().generateInviteLink();
    }
}
