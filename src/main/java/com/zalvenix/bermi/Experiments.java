package com.zalvenix.bermi;

import com.zalvenix.bermi.mvvm.model.schema.ExperimentSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * A/B switches read by the screens. The settings come from the get_abtest answer (a map of key to
 * ExperimentSetting) through setSettings; a switch is on when its setting is enabled and this
 * device's group lies within [min_group, max_group]. Unknown keys are off.
 */
public final class Experiments {

    public static final String NATIVE_AD_REDUCED = "native_ad_reduced";
    public static final String NATIVE_AD_NONE = "native_ad_none";
    public static final String BANNER_ADS = "banner_ads";
    public static final String NEW_USER_ONBOARDING = "new_user_onboarding";
    public static final String CONTACT_LIST_PROMPT = "contact_list_prompt";
    public static final String WITHDRAW_VIDEO_ADS = "withdraw_video_ads";

    private static Map<String, ExperimentSetting> settings = new HashMap<>();

    private static int group;

    private Experiments() {
    }

    public static synchronized void setSettings(Map<String, ExperimentSetting> newSettings, int userGroup) {
        settings = newSettings == null ? new HashMap<>() : new HashMap<>(newSettings);
        group = userGroup;
    }

    private static synchronized boolean isOn(String key) {
        ExperimentSetting setting = settings.get(key);
        return setting != null && setting.isEnabled()
                && group >= setting.getMinGroup() && group <= setting.getMaxGroup();
    }

    public static boolean isNativeAdReduced() {
        return isOn(NATIVE_AD_REDUCED);
    }

    public static boolean isNativeAdNone() {
        return isOn(NATIVE_AD_NONE);
    }

    public static boolean isBannerAds() {
        return isOn(BANNER_ADS);
    }

    public static boolean isNewUserOnboarding() {
        return isOn(NEW_USER_ONBOARDING);
    }

    public static boolean isContactListPrompt() {
        return isOn(CONTACT_LIST_PROMPT);
    }

    public static boolean isWithdrawVideoAds() {
        return isOn(WITHDRAW_VIDEO_ADS);
    }
}
