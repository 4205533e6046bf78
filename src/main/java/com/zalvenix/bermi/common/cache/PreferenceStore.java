/*
 * Keeps app data in one static SharedPreferences: objects are written as JSON strings and read
 * back as typed lists, and the rate-dialog flag is a plain boolean. setPreferences has to run
 * before any other method, since every read and write goes through prefs. The Observable readers
 * turn any failure into a default (false, or a response around an empty list), while saveObject
 * and setRateDialogDisplayed throw to their caller.
 */
package com.zalvenix.bermi.common.cache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Notification;
import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PreferenceStore {

    private static SharedPreferences prefs;

    public static String lockScreenVideosKey = "LOCK_SCREEN_VIDEOS_KEY";
    public static String rateDialogDisplayedKey = "RATE_BERMI_DIALOG_DISPLAYED_KEY";

    public static void setPreferences(SharedPreferences prefs) {
        PreferenceStore.prefs = prefs;
    }

    public static Observable<Boolean> getRateDialogDisplayed() {
        return Observable.fromCallable(() -> prefs.getBoolean(rateDialogDisplayedKey, false))
                .onErrorReturnItem(false);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveObject(String key, Object object) {
        String json = JsonHelper.getInstance().toJson(object);
        // commit writes synchronously and blocks the caller until the value is stored, which is
        // why the lint warning about apply is suppressed.
        prefs.edit().putString(key, json).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setRateDialogDisplayed(boolean displayed) {
        prefs.edit().putBoolean(rateDialogDisplayedKey, displayed).commit();
    }

    /**
     * Stores the first notification of the list as the latest one only when its id differs from
     * the stored id. The response is passed on unchanged in every case, and a null data list
     * counts as empty.
     */
    public static Observable<BaseResponse<List<Notification>>> saveLatestNotification(BaseResponse<List<Notification>> source) {
        List<Notification> notifications = source.data == null ? new ArrayList<>() : source.data;
        if (notifications.isEmpty()) {
            return Observable.just(source);
        }
        if (notifications.get(0).getId() != AppPreferences.getLatestNotification()) {
            AppPreferences.setLatestNotification(notifications.get(0));
        }
        return Observable.just(source);
    }

    /**
     * A missing key and a null parse result both give a response built from an empty list.
     * Otherwise the result is a response with status true, the parsed list and no error.
     */
    public static <T> BaseResponse<List<T>> loadList(String key, Class<T[]> clazz) {
        String raw = prefs.getString(key, null);
        if (raw == null) {
            return new BaseResponse<List<T>>(new ArrayList<>());
        }
        List<T> list = JsonHelper.getInstance().fromJsonList(raw, clazz);
        if (list == null) {
            return new BaseResponse<List<T>>(new ArrayList<>());
        }
        BaseResponse<List<T>> response = new BaseResponse<>();
        response.status = true;
        response.data = list;
        response.error = null;
        return response;
    }

    public static Observable<BaseResponse<List<Video>>> saveVideos(BaseResponse<List<Video>> source) {
        // Only the video list is stored; the response's status and error are not kept.
        saveObject(lockScreenVideosKey, source.data);
        return Observable.just(source);
    }

    public static Observable<BaseResponse<List<Video>>> loadVideos() {
        // Errors thrown inside loadList, such as prefs not yet set, become an empty response
        // instead of reaching the subscriber.
        return Observable.fromCallable(() -> loadList(lockScreenVideosKey, Video[].class))
                .onErrorReturnItem(new BaseResponse<List<Video>>(new ArrayList<>()));
    }

}
