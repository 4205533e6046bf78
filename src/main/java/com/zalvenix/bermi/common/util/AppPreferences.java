/*
 * Static facade over one SharedPreferences instance. It stores flags, counters, id sets and
 * JSON-encoded objects under fixed string keys. init() must run first: every method that touches
 * storage calls ensureInitialized(), directly or through the method it delegates to, and gets an
 * IllegalStateException otherwise. Integer ids are kept as sets of decimal strings, objects as
 * JSON through JsonHelper, and dates as epoch milliseconds. Every writer uses commit() except
 * clearSessionData, which uses apply().
 */
package com.zalvenix.bermi.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.mvvm.model.schema.AppResources;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;
import com.zalvenix.bermi.retrofit.schema.Notification;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;
import com.zalvenix.bermi.setting.Setting;
import com.zalvenix.bermi.video.explore.ExploreCategory;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressLint("ApplySharedPref") public class AppPreferences {

  /**
   * These strings are the names under which values are saved on the device. Changing one leaves
   * the value stored under the old name unreadable.
   */
  private static final String KEY_SESSION_COOKIE = "KEY_SESSION_COOKIE";
  private static final String KEY_NEW_USER_VIDEO_BATCH = "KEY_NEW_USER_VIDEO_BATCH";
  private static final String KEY_NOTIFICATION_BADGE_COUNT = "KEY_NOTIFICATION_BADGE_COUNT";
  /**
   * Liked video ids, stored as a string set of decimal numbers.
   */
  private static final String KEY_LIKED_VIDEOS = "KEY_LIKED_VIDEOS";
  private static final String KEY_VIDEO_CATEGORIES = "KEY_VIDEO_CATEGORIES";
  private static final String KEY_ETH_EXCHANGE_RATES = "KEY_ETH_EXCHANGE_RATES";
  private static final String KEY_DEFAULT_CURRENCY = "KEY_DEFAULT_CURRENCY";
  private static final String KEY_SETTING = "KEY_SETTING";
  private static final String KEY_LATEST_NOTIFICATION = "KEY_LATEST_NOTIFICATION";
  private static final String KEY_COMMENTS_BLACKLIST = "KEY_COMMENTS_BLACKLIST";
  private static final String KEY_LIKED_COMMENTS = "KEY_LIKED_COMMENTS";
  private static final String KEY_INSTALLED_CAMPAIGN = "KEY_INSTALLED_CAMPAIGN";
  private static final String KEY_INSTALLED_SOURCE = "KEY_INSTALLED_SOURCE";
  private static final String KEY_REFERRER_CODE = "KEY_REFERRER_CODE";
  private static final String KEY_REFERRER_NAME = "KEY_REFERRER_NAME";
  private static final String KEY_LAST_REFERRAL_PROMOTED_DATE = "KEY_LAST_REFERRAL_PROMOTED_DATE";
  private static final String KEY_FIRST_REFERRAL_VISIT = "KEY_FIRST_REFERRAL_VISIT";
  private static final String KEY_FOLLOWEE_USER_HASHES = "KEY_FOLLOWEE_USER_HASHES";
  private static final String KEY_READY_FOR_FOLLOW_TUTORIAL = "KEY_READY_FOR_FOLLOW_TUTORIAL";
  private static final String KEY_FOLLOW_TUTORIAL_DISPLAYED = "KEY_FOLLOW_TUTORIAL_DISPLAYED";
  private static final String KEY_VIDEO_SCROLL_TIP_DISPLAYED = "KEY_VIDEO_SCROLL_TIP_DISPLAYED";
  /**
   * These two keys lack the KEY_ prefix but are used the same way as the others.
   */
  private static final String EXPLORE_TUTORIAL_DISPLAYED = "EXPLORE_TUTORIAL_DISPLAYED";
  private static final String DOUBLE_TAP_TUTORIAL_DISPLAYED = "DOUBLE_TAP_TUTORIAL_DISPLAYED";
  private static final String KEY_SEVEN_DAY_CHECKIN_BONUS = "KEY_SEVEN_DAY_CHECKIN_BONUS";
  private static final String KEY_TOTAL_CHECK_IN_DAYS = "KEY_TOTAL_CHECK_IN_DAYS";
  /**
   * Despite its name, this key holds a long timestamp written by setClaimChallengeToastTime, not a
   * boolean.
   */
  private static final String KEY_CLAIM_CHALLENGE_TOAST_DISPLAYED =
      "KEY_CLAIM_CHALLENGE_TOAST_DISPLAYED";
  private static final String KEY_FIRST_DAY_CHECKIN_BONUS = "KEY_FIRST_DAY_CHECKIN_BONUS";
  private static final String KEY_REMAINING_SHARE_BONUS_COUNT =
      "KEY_REMAINING_SHARE_BONUS_COUNT";
  private static final String KEY_FIRST_SESSION = "KEY_FIRST_SESSION";
  private static final String KEY_FIRST_UPLOAD_VIDEO = "KEY_FIRST_UPLOAD_VIDEO";
  private static final String KEY_REWARD_GO_TUTORIAL_DISPLAYED =
      "KEY_REWARD_GO_TUTORIAL_DISPLAYED";
  private static final String KEY_REWARD_CLAIM_TUTORIAL_DISPLAYED =
      "KEY_REWARD_CLAIM_TUTORIAL_DISPLAYED";
  private static final String KEY_SESSION_FIRST_START_TIMESTAMP =
      "KEY_SESSION_FIRST_START_TIMESTAMP";
  private static final String KEY_SECRET_WEBVIEW_HOST = "KEY_SECRET_WEBVIEW_HOST";
  private static final String KEY_WALLET_TUTORIAL_DISPLAYED = "KEY_WALLET_TUTORIAL_DISPLAYED";
  /**
   * Ids of videos being downloaded, stored as decimal strings.
   */
  private static final String KEY_DOWNLOADING_VIDEOS = "KEY_DOWNLOADING_VIDEOS";
  /**
   * Holds the JSON form of an AppResources object.
   */
  private static final String KEY_APP_RESOURCES = "KEY_APP_RESOURCES";
  /**
   * Null until init() runs; every method that reads or writes it checks ensureInitialized() first.
   */
  private static SharedPreferences preferences;

  public static void init(SharedPreferences sharedPreferences) {
    // Later calls replace the stored instance, so all methods switch to the new one.
    preferences = sharedPreferences;
  }

  /**
   * Removes only session-scoped keys. Tutorial flags, currency, settings, referrer data, install
   * attribution and the downloading list survive. apply() changes the in-memory values at once but
   * writes to disk asynchronously.
   */
  public static void clearSessionData() {
    ensureInitialized();
    preferences.edit()
        .remove(KEY_SESSION_COOKIE)
        .remove(KEY_VIDEO_CATEGORIES)
        .remove(KEY_SEVEN_DAY_CHECKIN_BONUS)
        .remove(KEY_LAST_REFERRAL_PROMOTED_DATE)
        .remove(KEY_REMAINING_SHARE_BONUS_COUNT)
        .remove(KEY_LIKED_VIDEOS)
        .remove(KEY_FOLLOWEE_USER_HASHES)
        .remove(KEY_FIRST_UPLOAD_VIDEO)
        .remove(KEY_CLAIM_CHALLENGE_TOAST_DISPLAYED)
        .apply();
  }

  public static Map<String, ExchangeRate> getEthExchangeRates() {
    ensureInitialized();
    String json = preferences.getString(KEY_ETH_EXCHANGE_RATES, "");
    Map<String, ExchangeRate> exchangeRateMap = null;
    try {
      // Missing data gives an empty map, because mapFromJson turns an empty string into a new
      // HashMap. The result is null only when parsing throws, and the raw JSON is logged first.
      exchangeRateMap = JsonHelper.getInstance().mapFromJson(json, new ExchangeRateMapToken().getType());
    } catch (Exception e) {
      CrashLogger.logException(new IllegalStateException("Fail to get exchange rates! " + json, e));
    }
    return exchangeRateMap;
  }

  public static String getDefaultCurrencyDisplay() {
    Currency currency = getDefaultCurrency();
    // The format is symbol, a space, then the upper-cased code. For example, symbol "$" with code
    // "usd" would give "$ USD".
    return String.format(Locale.getDefault(), "%s %s", currency.getSymbol(),
        currency.getCode().toUpperCase(Locale.getDefault()));
  }

  public static Currency getDefaultCurrency() {
    ensureInitialized();
    String currencyValue = preferences.getString(KEY_DEFAULT_CURRENCY, null);
    Currency defaultCurrency = null;
    try {
      // valueOf(null) throws a NullPointerException, and an unknown name throws an
      // IllegalArgumentException. Both fall through to US_DOLLAR, so this method never returns
      // null.
      defaultCurrency = Currency.valueOf(currencyValue);
    } catch (Exception e) {
      // Ignore
    }
    if (defaultCurrency == null) {
      defaultCurrency = Currency.US_DOLLAR;
    }
    return defaultCurrency;
  }

  public static Boolean isDoubleTapTutorialDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(DOUBLE_TAP_TUTORIAL_DISPLAYED, false);
  }

  public static void setInstalledCampaign(String campaign) {
    ensureInitialized();
    preferences.edit().putString(KEY_INSTALLED_CAMPAIGN, campaign).commit();
  }

  public static void setInstalledSource(String source) {
    ensureInitialized();
    preferences.edit().putString(KEY_INSTALLED_SOURCE, source).commit();
  }

  public static void setReferrerCode(String userHash) {
    ensureInitialized();
    preferences.edit().putString(KEY_REFERRER_CODE, userHash).commit();
  }

  public static String getInstalledCampaign() {
    ensureInitialized();
    // Defaults to "none" when no campaign has been saved.
    return preferences.getString(KEY_INSTALLED_CAMPAIGN, "none");
  }

  public static String getInstalledSource() {
    ensureInitialized();
    // Defaults to "organic" when no install source has been saved.
    return preferences.getString(KEY_INSTALLED_SOURCE, "organic");
  }

  public static void setSessionCookie(String cookie) {
    ensureInitialized();
    preferences.edit().putString(KEY_SESSION_COOKIE, cookie).commit();
  }

  public static Calendar getLastReferralPromotedDate() {
    ensureInitialized();
    // Stored as epoch milliseconds by setLastReferralPromotedDate. The -1 default, or any negative
    // value, means never set and yields null.
    long dateValue = preferences.getLong(KEY_LAST_REFERRAL_PROMOTED_DATE, -1);
    if (dateValue < 0) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(dateValue);
    return calendar;
  }

  public static int getLatestNotification() {
    ensureInitialized();
    // -1 means no notification id has been saved yet.
    return preferences.getInt(KEY_LATEST_NOTIFICATION, -1);
  }

  public static Set<Integer> getLikedComments() {
    ensureInitialized();
    // Each stored string is parsed back to an Integer. An unparsable entry becomes -1 and
    // completes the stream, and the filter drops -1. So the result holds only the ids parsed
    // before that entry, and a real id of -1 is never returned.
    return Observable.fromIterable(preferences.getStringSet(KEY_LIKED_COMMENTS,
        new HashSet<>()))
        .map(Integer::parseInt)
        .onErrorReturnItem(-1)
        .filter((Predicate<Integer>) integer -> integer != -1)
        .collect((Callable<Set<Integer>>) HashSet::new, Set::add)
        .blockingGet();
  }

  public static Set<Integer> getLikedVideos() {
    ensureInitialized();
    // Uses the same decoding as getLikedComments. The result is a new HashSet, so addLikedVideo
    // and removeLikedVideo can change it and write it back.
    return Observable.fromIterable(preferences.getStringSet(KEY_LIKED_VIDEOS,
        new HashSet<>()))
        .map(Integer::parseInt)
        .onErrorReturnItem(-1)
        .filter((Predicate<Integer>) integer -> integer != -1)
        .collect((Callable<Set<Integer>>) HashSet::new, Set::add)
        .blockingGet();
  }

  public static int getNewUserVideoBatch() {
    ensureInitialized();
    return preferences.getInt(KEY_NEW_USER_VIDEO_BATCH, 0);
  }

  public static int getNotificationBadgeCount() {
    ensureInitialized();
    return preferences.getInt(KEY_NOTIFICATION_BADGE_COUNT, 0);
  }

  public static String getReferrerCode() {
    ensureInitialized();
    return preferences.getString(KEY_REFERRER_CODE, null);
  }

  public static String getReferrerName() {
    ensureInitialized();
    return preferences.getString(KEY_REFERRER_NAME, null);
  }

  public static String getSecretWebviewHost() {
    ensureInitialized();
    return preferences.getString(KEY_SECRET_WEBVIEW_HOST, null);
  }

  public static String getSessionCookie() {
    ensureInitialized();
    return preferences.getString(KEY_SESSION_COOKIE, "");
  }

  public static String getSessionFirstStartTimestamp() {
    ensureInitialized();
    return preferences.getString(KEY_SESSION_FIRST_START_TIMESTAMP, null);
  }

  public static Setting getSetting() {
    ensureInitialized();
    String settingJson = preferences.getString(KEY_SETTING, "");
    // Empty or missing JSON parses to null. That is replaced by a default-constructed Setting, so
    // an unset value never reaches callers as null.
    Setting setting = JsonHelper.getInstance().fromJson(settingJson, Setting.class);
    return setting == null ? new Setting() : setting;
  }

  public static int getSevenDayCheckinBonus() {
    ensureInitialized();
    // Defaults to 100 until setSevenDayCheckinBonus stores a value. clearSessionData removes the
    // key, so the default returns after it.
    return preferences.getInt(KEY_SEVEN_DAY_CHECKIN_BONUS, 100);
  }

  public static int getTotalCheckInDays() {
    ensureInitialized();
    // Defaults to 7. clearSessionData does not remove this key.
    return preferences.getInt(KEY_TOTAL_CHECK_IN_DAYS, 7);
  }

  public static void setDefaultCurrency(Currency defaultCurrency) {
    ensureInitialized();
    // Stores the enum constant's name, which getDefaultCurrency reads back with valueOf. Renaming
    // a constant makes an old stored value fall back to US_DOLLAR.
    String currencyName = defaultCurrency.name();
    preferences.edit().putString(KEY_DEFAULT_CURRENCY, currencyName).commit();
  }

  public static void setLikedComments(Set<Integer> commentIds) {
    ensureInitialized();
    // SharedPreferences holds sets of strings, not integers, so each id is written in decimal
    // form. For example, {12, 7} becomes {"12", "7"}.
    Set<String> stringValues = Observable.fromIterable(commentIds)
        .map(String::valueOf)
        .collect((Callable<Set<String>>) HashSet::new, Set::add)
        .blockingGet();
    preferences.edit().putStringSet(KEY_LIKED_COMMENTS, stringValues).commit();
  }

  public static void setLikedVideos(Set<Integer> videoIds) {
    ensureInitialized();
    Set<String> stringValues = Observable.fromIterable(videoIds)
        .map(String::valueOf)
        .collect((Callable<Set<String>>) HashSet::new, Set::add)
        .blockingGet();
    preferences.edit().putStringSet(KEY_LIKED_VIDEOS, stringValues).commit();
  }

  public static void setVideoCategories(List<VideoCategory> videoCategories) {
    ensureInitialized();
    // A null list is stored as an empty string. getVideoCategories treats that as absent and
    // returns the built-in categories.
    String jsonValue = JsonHelper.getInstance().toJson(videoCategories);
    preferences.edit().putString(KEY_VIDEO_CATEGORIES, jsonValue).commit();
  }

  public static void setReferrerName(String referrerName) {
    ensureInitialized();
    preferences.edit().putString(KEY_REFERRER_NAME, referrerName).commit();
  }

  public static void setSecretWebviewHost(String host) {
    ensureInitialized();
    preferences.edit().putString(KEY_SECRET_WEBVIEW_HOST, host).commit();
  }

  public static void setLikedVideosFromStrings(List<String> videoIds) {
    // Null entries are skipped. An empty or non-numeric string makes parseInt throw, blockingGet
    // rethrows it, and nothing is saved.
    Set<Integer> videoIdSet = Observable.fromIterable(videoIds)
        .filter((Predicate<String>) s -> s != null)
        .map(Integer::parseInt)
        .collect((Callable<Set<Integer>>) HashSet::new, Set::add)
        .blockingGet();
    setLikedVideos(videoIdSet);
  }

  public static int getFirstDayCheckinBonus() {
    ensureInitialized();
    // -1 means no first-day bonus has been stored.
    return preferences.getInt(KEY_FIRST_DAY_CHECKIN_BONUS, -1);
  }

  public static boolean isFirstReferralVisit() {
    ensureInitialized();
    return preferences.getBoolean(KEY_FIRST_REFERRAL_VISIT, false);
  }

  public static void setSevenDayCheckinBonus(int sevenDayCheckinBonus) {
    ensureInitialized();
    preferences.edit().putInt(KEY_SEVEN_DAY_CHECKIN_BONUS, sevenDayCheckinBonus).commit();
  }

  public static long getClaimChallengeToastTime() {
    ensureInitialized();
    // 0 means no time has been recorded. Otherwise the value is whatever long was passed to
    // setClaimChallengeToastTime.
    return preferences.getLong(KEY_CLAIM_CHALLENGE_TOAST_DISPLAYED, 0);
  }

  public static void setSessionFirstStartTimestamp(String sessionFirstStartTimestamp) {
    ensureInitialized();
    preferences.edit().putString(KEY_SESSION_FIRST_START_TIMESTAMP, sessionFirstStartTimestamp)
        .commit();
  }

  public static void setEthExchangeRates(Map<String, ExchangeRate> exchangeRateMap) {
    ensureInitialized();
    // A null map is stored as an empty string, which getEthExchangeRates reads back as an empty
    // map.
    String jsonString = JsonHelper.getInstance().toJson(exchangeRateMap);
    preferences.edit().putString(KEY_ETH_EXCHANGE_RATES, jsonString).commit();
  }

  public static void setExploreTutorialDisplayed(Boolean exploreTutorialDisplayed) {
    ensureInitialized();
    preferences.edit().putBoolean(EXPLORE_TUTORIAL_DISPLAYED, exploreTutorialDisplayed).commit();
  }

  public static void setNewUserVideoBatch(int newUserVideoBatch) {
    ensureInitialized();
    preferences.edit()
        .putInt(KEY_NEW_USER_VIDEO_BATCH, newUserVideoBatch)
        .commit();
  }

  public static void setNotificationBadgeCount(int count) {
    ensureInitialized();
    preferences.edit()
        .putInt(KEY_NOTIFICATION_BADGE_COUNT, count)
        .commit();
  }

  public static int incrementNotificationBadgeCount() {
    // The count starts from 0 when unset. For example, a stored 3 becomes 4, is saved, and 4 is
    // returned.
    int count = getNotificationBadgeCount() + 1;
    setNotificationBadgeCount(count);
    return count;
  }

  public static void setTotalCheckInDays(int totalCheckInDays) {
    ensureInitialized();
    preferences.edit().putInt(KEY_TOTAL_CHECK_IN_DAYS, totalCheckInDays).commit();
  }

  public static void setFirstDayCheckinBonus(int firstDayCheckinBonus) {
    ensureInitialized();
    preferences.edit().putInt(KEY_FIRST_DAY_CHECKIN_BONUS, firstDayCheckinBonus).commit();
  }

  public static Set<String> getFolloweeUserHashes() {
    ensureInitialized();
    // Returns the set held by SharedPreferences itself. addFolloweeUserHash and
    // removeFolloweeUserHash copy it before changing anything.
    return preferences.getStringSet(KEY_FOLLOWEE_USER_HASHES, new HashSet<>());
  }

  public static void setFolloweeUserHashesFromList(List<String> followeeUserHashes) {
    // Duplicate hashes in the list collapse into one entry in the stored set.
    setFolloweeUserHashes(new HashSet<>(followeeUserHashes));
  }

  public static Set<String> getCommentsBlacklist() {
    ensureInitialized();
    return preferences.getStringSet(KEY_COMMENTS_BLACKLIST, new HashSet<>());
  }

  public static void setLikedCommentsFromStrings(List<String> commentIds) {
    // TextUtils.isEmpty drops both null and empty strings. Any other non-numeric string makes
    // parseInt throw, and nothing is saved.
    Set<Integer> commentIdSet = Observable.fromIterable(commentIds)
        .filter((Predicate<String>) string -> !TextUtils.isEmpty(string))
        .map(Integer::parseInt)
        .collect((Callable<Set<Integer>>) HashSet::new, Set::add)
        .blockingGet();
    setLikedComments(commentIdSet);
  }

  public static void setDoubleTapTutorialDisplayed(Boolean doubleTapTutorialShown) {
    ensureInitialized();
    preferences.edit().putBoolean(DOUBLE_TAP_TUTORIAL_DISPLAYED, doubleTapTutorialShown).commit();
  }

  public static void addLikedVideo(int videoId) {
    ensureInitialized();
    // Reads the whole set, adds the id and rewrites it. Adding an id that is already present still
    // commits an unchanged set.
    Set<Integer> likedVideos = getLikedVideos();
    likedVideos.add(videoId);
    setLikedVideos(likedVideos);
  }

  public static void removeLikedVideo(int videoId) {
    ensureInitialized();
    Set<Integer> likedVideos = getLikedVideos();
    // Skips the write when the id is not stored.
    if (!likedVideos.contains(videoId)) {
      return;
    }
    likedVideos.remove(videoId);
    setLikedVideos(likedVideos);
  }

  /**
   * The parameter holds a single hash despite its plural name. The method returns without writing
   * when that hash is not in the stored set.
   */
  public static void removeFolloweeUserHash(String followeeUserHashes) {
    ensureInitialized();
    // Copy, since the set returned by SharedPreferences must not be modified
    Set<String> hashes = new HashSet<>(getFolloweeUserHashes());
    if (!hashes.contains(followeeUserHashes)) {
      return;
    }
    hashes.remove(followeeUserHashes);
    setFolloweeUserHashes(hashes);
  }

  public static void setRewardClaimTutorialDisplayed(boolean rewardClaimTutorialDisplayed) {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_REWARD_CLAIM_TUTORIAL_DISPLAYED, rewardClaimTutorialDisplayed)
        .commit();
  }

  public static List<VideoCategory> getVideoCategories(Context context) {
    ensureInitialized();
    String json = preferences.getString(KEY_VIDEO_CATEGORIES, "");
    // With nothing cached, it builds one VideoCategory per ExploreCategory constant, in enum
    // order, with names localised through the given context. This fallback list is not saved.
    if (TextUtils.isEmpty(json)) {
      List<VideoCategory> categories = new ArrayList<>();
      for (ExploreCategory exploreCategory : ExploreCategory.values()) {
        VideoCategory category = new VideoCategory();
        category.setKey(exploreCategory.getKey());
        category.setName(exploreCategory.getName(context));
        categories.add(category);
      }
      return categories;
    }
    // A cached JSON null yields an empty list rather than the fallback categories.
    return JsonHelper.getInstance().fromJsonList(json, VideoCategory[].class);
  }

  public static void setFolloweeUserHashes(Set<String> followeeUserHashes) {
    ensureInitialized();
    // The given set object is passed straight to putStringSet. The callers in this class pass a
    // fresh HashSet, not the set from getFolloweeUserHashes.
    preferences.edit().putStringSet(KEY_FOLLOWEE_USER_HASHES, followeeUserHashes).commit();
  }

  public static boolean isDownloadingVideo(int videoId) {
    ensureInitialized();
    Set<String> videoIdSet = preferences.getStringSet(KEY_DOWNLOADING_VIDEOS, new HashSet<>());
    // Ids are compared as decimal strings, which is how addDownloadingVideo stores them.
    return videoIdSet.contains(String.valueOf(videoId));
  }

  public static void setRewardGoTutorialDisplayed(boolean rewardGoTutorialDisplayed) {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_REWARD_GO_TUTORIAL_DISPLAYED, rewardGoTutorialDisplayed)
        .commit();
  }

  public static void setVideoScrollTipDisplayed(boolean videoScrollTipDisplayed) {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_VIDEO_SCROLL_TIP_DISPLAYED, videoScrollTipDisplayed)
        .commit();
  }

  public static void setWalletTutorialDisplayed(boolean shown) {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_WALLET_TUTORIAL_DISPLAYED, shown).commit();
  }

  public static void setReadyForFollowTutorial(boolean ready) {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_READY_FOR_FOLLOW_TUTORIAL, ready).commit();
  }

  public static boolean isRewardClaimTutorialDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(KEY_REWARD_CLAIM_TUTORIAL_DISPLAYED, false);
  }

  public static boolean isFollowTutorialDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(KEY_FOLLOW_TUTORIAL_DISPLAYED, false);
  }

  private static void ensureInitialized() {
    // Fails with a clear message when init() has not run, rather than with a NullPointerException
    // on the null field.
    if (preferences == null) {
      throw new IllegalStateException("Call init() first");
    }
  }

  public static boolean isFirstSession() {
    ensureInitialized();
    // Defaults to true, so a fresh install reports a first session until markFirstSessionDone
    // stores false.
    return preferences.getBoolean(KEY_FIRST_SESSION, true);
  }

  public static boolean isWalletTutorialDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(KEY_WALLET_TUTORIAL_DISPLAYED, false);
  }

  public static boolean isReadyForFollowTutorial() {
    ensureInitialized();
    return preferences.getBoolean(KEY_READY_FOR_FOLLOW_TUTORIAL, false);
  }

  public static boolean isVideoScrollTipDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(KEY_VIDEO_SCROLL_TIP_DISPLAYED, false);
  }

  public static boolean isRewardGoTutorialDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(KEY_REWARD_GO_TUTORIAL_DISPLAYED, false);
  }

  public static Boolean isExploreTutorialDisplayed() {
    ensureInitialized();
    return preferences.getBoolean(EXPLORE_TUTORIAL_DISPLAYED, false);
  }

  public static void markFirstReferralVisit() {
    ensureInitialized();
    // Only ever stores true. No method in this class clears the flag, and clearSessionData leaves
    // it in place.
    preferences.edit().putBoolean(KEY_FIRST_REFERRAL_VISIT, true).commit();
  }

  public static void markFirstSessionDone() {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_FIRST_SESSION, false).commit();
  }

  public static void setLastReferralPromotedDate() {
    ensureInitialized();
    // Records the current wall-clock time in epoch milliseconds. getLastReferralPromotedDate turns
    // it back into a Calendar.
    preferences.edit()
        .putLong(KEY_LAST_REFERRAL_PROMOTED_DATE, System.currentTimeMillis())
        .commit();
  }

  public static void setLatestNotification(Notification notification) {
    ensureInitialized();
    // Only the notification id is kept. A null notification throws a NullPointerException before
    // anything is written.
    preferences.edit().putInt(KEY_LATEST_NOTIFICATION, notification.getId()).commit();
  }

  public static void setSetting(Setting setting) {
    ensureInitialized();
    // Serializes the whole Setting as JSON, which getSetting parses back.
    String jsonString = JsonHelper.getInstance().toJson(setting);
    preferences.edit().putString(KEY_SETTING, jsonString).commit();
  }

  public static void setFollowTutorialDisplayed(boolean value) {
    ensureInitialized();
    preferences.edit().putBoolean(KEY_FOLLOW_TUTORIAL_DISPLAYED, value).commit();
  }

  public static void setClaimChallengeToastTime(long time) {
    ensureInitialized();
    preferences.edit().putLong(KEY_CLAIM_CHALLENGE_TOAST_DISPLAYED, time).commit();
  }

  public static void setCommentsBlacklist(Set<String> commentsBlacklist) {
    ensureInitialized();
    preferences.edit().putStringSet(KEY_COMMENTS_BLACKLIST, commentsBlacklist).commit();
  }

  public static void addDownloadingVideo(int videoId) {
    ensureInitialized();
    // Copy, since the set returned by SharedPreferences must not be modified
    Set<String> videoIdSet =
        new HashSet<>(preferences.getStringSet(KEY_DOWNLOADING_VIDEOS, new HashSet<>()));
    videoIdSet.add(String.valueOf(videoId));
    // Adding an id that is already present still commits the same set.
    preferences.edit().putStringSet(KEY_DOWNLOADING_VIDEOS, videoIdSet).commit();
  }

  public static void setAppResources(AppResources appResources) {
    ensureInitialized();
    // A null value is stored as an empty string, which getAppResources reads back as null.
    preferences.edit().putString(KEY_APP_RESOURCES, JsonHelper.getInstance().toJson(appResources)).commit();
  }

  public static AppResources getAppResources() {
    ensureInitialized();
    String appResources = preferences.getString(KEY_APP_RESOURCES, "");
    // Returns null when nothing is stored, unlike getSetting, which substitutes a default object.
    return JsonHelper.getInstance().fromJson(appResources, AppResources.class);
  }

  public static void addLikedVideos(List<Video> videos) {
    ensureInitialized();
    Set<Integer> likedVideos = getLikedVideos();
    // Merges the ids of all the given videos into the stored set with a single commit. A null
    // element throws on video.id before anything is written.
    for (Video video : videos) {
      likedVideos.add(video.id);
    }
    setLikedVideos(likedVideos);
  }

  public static void addFolloweeUserHash(String followeeUserHash) {
    ensureInitialized();
    // Copy, since the set returned by SharedPreferences must not be modified
    Set<String> hashes = new HashSet<>(getFolloweeUserHashes());
    hashes.add(followeeUserHash);
    setFolloweeUserHashes(hashes);
  }

  public static void removeDownloadingVideo(int videoId) {
    ensureInitialized();
    // Copy, since the set returned by SharedPreferences must not be modified
    Set<String> videoIdSet =
        new HashSet<>(preferences.getStringSet(KEY_DOWNLOADING_VIDEOS, new HashSet<>()));
    // Removing an id that is not present still commits the unchanged set.
    videoIdSet.remove(String.valueOf(videoId));
    preferences.edit().putStringSet(KEY_DOWNLOADING_VIDEOS, videoIdSet).commit();
  }

  public static void setCommentsBlacklistFromList(List<String> commentBlacklist) {
    // Duplicate entries in the list collapse into one in the stored set.
    setCommentsBlacklist(new HashSet<>(commentBlacklist));
  }
}
