/*
 * Persists app state in one private SharedPreferences file and exposes it as RxJava Observables.
 * Flags and the time offset are stored as booleans or ints, structured values as JSON strings
 * through JsonHelper, and collections (drafts, notifications, invited contacts) as string sets.
 * Reads go through getOrDefault or get and writes through put; both turn errors into an empty
 * completion, so callers get no item instead of an error. Collection updates read the stored set,
 * copy it, change the copy, re-serialize it and write it back. Draft operations first call
 * handleLegacyVideoDrafts, so entries under the older key are merged before anything is read or
 * changed.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.zalvenix.bermi.common.UserSession
import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.common.collections.moveToEnd
import com.zalvenix.bermi.mvvm.common.media.CameraDraft
import com.zalvenix.bermi.mvvm.common.media.CameraDraftListWrapper
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft
import com.zalvenix.bermi.mvvm.common.media.VideoDraft
import com.zalvenix.bermi.mvvm.model.schema.AdConfig
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt
import com.zalvenix.bermi.mvvm.model.schema.Contact
import com.zalvenix.bermi.mvvm.model.schema.ExperimentSetting
import com.zalvenix.bermi.retrofit.schema.Notification
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedHashSet

/**
 * Lint is silenced because put deliberately uses the synchronous commit() on the io scheduler, so
 * its Boolean can report whether the write succeeded.
 */
@SuppressLint("ApplySharedPref")

class PreferenceDataSource(context: Context): IPreferenceDatasource {

    companion object{
        /**
         * Name of the preferences file. Renaming it or any key below would make previously stored
         * values unreachable.
         */
        const val KEY_SHAREPREFERENCE = "BERMI"
        private const val KEY_FIRST_UPLOAD_VIDEO                 = "KEY_FIRST_UPLOAD_VIDEO"
        private const val KEY_CATEG_CAMERA_PROMPT                = "KEY_CATEG_CAMERA_PROMPT"
        private const val KEY_CAMERA_DRAFT                       = "KEY_CAMERA_DRAFT"
        private const val KEY_TRIMMER_DRAFT                      = "KEY_TRIMMER_DRAFT"
        private const val KEY_VIDEO_UPLOAD_PROMO_DISPLAYED       = "KEY_VIDEO_UPLOAD_PROMO_DISPLAYED"
        private const val KEY_AD_CONFIGS                         = "KEY_AD_CONFIGS"
        private const val KEY_INVITED_CONTACTS                   = "KEY_INVITED_CONTACTS"
        private const val KEY_SYSTEM_NOTIFICATIONS               = "KEY_SYSTEM_NOTIFICATIONS"
        private const val KEY_UGC_NOTIFICATIONS                  = "KEY_UGC_NOTIFICATIONS"
        private const val KEY_EXERRIMENT_CONFIG                  = "KEY_EXERRIMENT_CONFIG"
        private const val KEY_API_ENCRYPTION_TIME_OFFSET         = "KEY_API_ENCRYPTION_TIME_OFFSET"
        private const val KEY_SHOULD_LOAD_PREINSTALLED_VIDEOS    = "KEY_SHOULD_LOAD_PREINSTALLED_VIDEOS"
        private const val KEY_ANNOUNCEMENT_TIMESTAMP             = "KEY_ANNOUNCEMENT_TIMESTAMP"

        /**
         * Holds the single instance created by getInstance.
         */
        private var instance: PreferenceDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceDataSource {
            // Fast path: once the instance exists, it is returned without taking the lock.
            val r = instance
            if (r != null)
                return r

            return synchronized(this) {
                // Re-checked under the lock, so two threads that both missed on the fast path
                // still create only one instance.
                val r2 = instance
                if (r2 != null)
                    r2
                else {
                    // The application context is kept rather than the caller's, so the long-lived
                    // singleton does not hold an Activity.
                    val createdInstance = PreferenceDataSource(context.applicationContext)
                    instance = createdInstance
                    createdInstance
                }
            }
        }
    }

    private val sharedPref = context.getSharedPreferences(KEY_SHAREPREFERENCE, Context.MODE_PRIVATE)

    /**
     * Errors from any read or write end the stream with no item, so subscribers must handle an
     * empty stream, not onError.
     */
    private fun <T> commonPreferenceHandler(): ObservableTransformer<T, T> = ObservableTransformer {
            upstream -> upstream.onErrorResumeNext(Observable.empty<T>())
    }

    /**
     * Returns how many whole seconds the device clock is ahead of the given server time, or 0 when
     * the time is missing or parses to a non-positive value. Example: parsed 1,000,000 ms and now
     * 1,005,500 ms gives 5,500 / 1000 = 5, because integer division truncates.
     */
    private fun countTimeOffset(serverTime: String?): Int {
        if (serverTime == null)
            return 0

        val parsedDate = CommonUtils.parseDate(serverTime)

        if (parsedDate <= 0L)
            return 0

        val timestamp = System.currentTimeMillis()
        return ((timestamp - parsedDate) / 1000).toInt()
    }

    // Moves the current user's drafts from the legacy KEY_VIDEO_DRAFT entry into KEY_CAMERA_DRAFT
    @SuppressLint("CheckResult")
    private fun handleLegacyVideoDrafts() {
        if (!sharedPref.contains("KEY_VIDEO_DRAFT"))
            return

        // Legacy drafts are a JSON map from the user hash to a wrapper, so only the current user's
        // list is migrated.
        val phoneHash = UserSession.getInstance().userHash
        val mapVideos = getOrDefault("KEY_VIDEO_DRAFT", "", SharedPreferences::getString)
            .map { JsonHelper.getInstance().mapFromJson<String, CameraDraftListWrapper>(it, object: TypeToken<Map<String, CameraDraftListWrapper>>() {}.type) }
            .blockingFirst()
        val videos    = mapVideos[phoneHash]?.drafts

        // When the current user has no legacy drafts, the method returns before the removal at the
        // end, and the legacy key stays in place.
        if (videos == null || videos.isEmpty())
            return

        parseToDraftObject<CameraDraft>(KEY_CAMERA_DRAFT, CameraDraft::class.java)
            .flatMap {
                // Merging through a set drops legacy drafts that are equal to ones already stored.
                val videoSet  = it.toMutableSet()
                videoSet.addAll(videos)
                val newVideos = videoSet.map { video -> JsonHelper.getInstance().toJson(video) }.toSet()

                put(KEY_CAMERA_DRAFT, newVideos, SharedPreferences.Editor::putStringSet)
            }.blockingFirst()

        sharedPref.edit().remove("KEY_VIDEO_DRAFT").apply()
    }

    /**
     *  common function to transform stringset data from sharedpref to video draft entity
     */
    private inline fun <reified T : VideoDraft> parseToDraftObject(key: String, cls: Class<out VideoDraft>): Observable<List<T>> {
        // cls drives deserialization, and ofType then drops anything that is not a T. toList emits
        // exactly one list, which is empty when the key is missing.
        return getOrDefault(key, emptySet<String>(), SharedPreferences::getStringSet)
                .flatMapIterable { it }
                .map { JsonHelper.getInstance().fromJson(it, cls) }
                .ofType(T::class.java)
                .toList().toObservable()
    }

    /**
     * A missing key yields defValue; only a null result from getAction gives an empty stream.
     */
    private fun <T> getOrDefault(key: String, defValue: T, getAction: (SharedPreferences, String, T) -> T?): Observable<T> =
        when(val result = getAction(sharedPref, key, defValue))
        {
            null -> Observable.empty()
            else -> Observable.just(result)
        }.compose(commonPreferenceHandler())

    /**
     * Passes null as the default, so a missing key gives an empty stream rather than a value.
     */
    private fun <T> get(key: String, getAction: (SharedPreferences, String, T?) -> T?): Observable<T> =
        when(val result = getAction(sharedPref, key, null))
        {
            null -> Observable.empty()
            else -> Observable.just(result)
        }.compose(commonPreferenceHandler())

    private fun getNotifications(key: String): Observable<Set<Notification>> =
            getOrDefault(key, emptySet(), SharedPreferences::getStringSet)
                .map {
                    it.mapNotNull {
                        notif -> JsonHelper.getInstance().fromJson(notif, Notification::class.java)
                    }.toSet()
                }

    private fun <T> put(key: String, value: T, putAction: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor): Observable<Boolean> =
        Observable.fromCallable {
            // commit() blocks until the write is done and returns whether it succeeded;
            // subscribeOn keeps that off the caller's thread.
            sharedPref.edit().putAction(key, value).commit()
        }.subscribeOn(Schedulers.io())
         .compose(commonPreferenceHandler())

    /**
     * Removal depends on Notification equality between the given set and the deserialized stored
     * ones.
     */
    private fun removeNotifications(key: String, value: Set<Notification>): Observable<Boolean> =
        getNotifications(key)
            .map { it.toMutableSet().apply { removeAll(value) } }
            .map { it.map { JsonHelper.getInstance().toJson(it) }.toSet() }
            .flatMap { put(key, it, SharedPreferences.Editor::putStringSet) }

    /**
     * Entries are JSON strings, so saving a notification whose JSON matches a stored entry leaves
     * the set unchanged.
     */
    private fun saveNotification(key: String, notification: Notification): Observable<Boolean> =
        getOrDefault(key, emptySet(), SharedPreferences::getStringSet)
            .map { it.toMutableSet() }
            .map { it.apply { add(JsonHelper.getInstance().toJson(notification)) } }
            .flatMap { put(key, it, SharedPreferences.Editor::putStringSet) }

    /**
     * Deserializes the stored drafts of type T into a mutable copy, lets action change it, then
     * re-serializes and replaces the whole string set.
     */
    private inline fun <reified T : VideoDraft> updateVideoDrafts(key: String, crossinline action: (MutableSet<T>) -> Unit): Observable<Boolean> =
        parseToDraftObject<T>(key, T::class.java).flatMap {
            val videoList = it.toMutableSet()
            videoList.apply { action.invoke(videoList) }.map { JsonHelper.getInstance().toJson(it) }.toSet().let {
                put(key, it, SharedPreferences.Editor::putStringSet)
            }
        }

    override fun deleteVideoDraft(draft: VideoDraft): Observable<Boolean> {
        handleLegacyVideoDrafts()
        // Draft subtypes other than CameraDraft and TrimmerDraft leave storage untouched and emit
        // false.
        var newItems = Observable.just(false)

        if (draft is CameraDraft)
            newItems = updateVideoDrafts<CameraDraft>(KEY_CAMERA_DRAFT) { it.remove(draft) }
        else if (draft is TrimmerDraft)
            newItems = updateVideoDrafts<TrimmerDraft>(KEY_TRIMMER_DRAFT) { it.remove(draft) }

        return newItems
    }

    /**
     * Uses get, not getOrDefault, so with no saved configs the stream completes empty instead of
     * emitting an empty list.
     */
    override fun fetchAdConfigs(): Observable<List<AdConfig>> =
            get(KEY_AD_CONFIGS, SharedPreferences::getString)
                .map { JsonHelper.getInstance().fromJsonList(it, Array<AdConfig>::class.java) }

    override fun fetchExperimentConfig(): Observable<Map<String, ExperimentSetting>> =
            get(KEY_EXERRIMENT_CONFIG, SharedPreferences::getString)
                .map { JsonHelper.getInstance().mapFromJson(
                        it,
                        object: TypeToken<Map<String, ExperimentSetting>>(){}.type
                )}

    /**
     * Stored values are bare phone numbers, so each Contact is rebuilt with only phoneNumber set.
     * collectInto keeps the iteration order of the stored set.
     */
    override fun fetchInvitedContacts(): Observable<Set<Contact>> =
            getOrDefault(KEY_INVITED_CONTACTS, LinkedHashSet<String>(), SharedPreferences::getStringSet)
                .flatMap { Observable.fromIterable(it) }
                .map { Contact(phoneNumber = it) }
                .collectInto(LinkedHashSet<Contact>(), { t1, t2 -> t1.add(t2) })
                .map { it.toSet() }
                .toObservable()

    override fun fetchSystemNotifications(): Observable<Set<Notification>> =
            getNotifications(KEY_SYSTEM_NOTIFICATIONS)

    override fun fetchUgcNotifications(): Observable<Set<Notification>> =
            getNotifications(KEY_UGC_NOTIFICATIONS)

    /**
     * Storage is not combined: each key emits its own list, so subscribers receive two lists,
     * camera drafts first and then trimmer drafts, because both reads run synchronously on
     * subscription.
     */
    override fun fetchVideoDrafts(): Observable<List<VideoDraft>> {
        handleLegacyVideoDrafts()

        val cameraDraftObservable = parseToDraftObject<VideoDraft>(KEY_CAMERA_DRAFT, CameraDraft::class.java)
        val trimmerDraftObservable = parseToDraftObject<VideoDraft>(KEY_TRIMMER_DRAFT, TrimmerDraft::class.java)

        return Observable.merge(cameraDraftObservable, trimmerDraftObservable)
    }

    override fun getApiEncryptionTimeOffset(): Int  =
        sharedPref.getInt(KEY_API_ENCRYPTION_TIME_OFFSET, 0)

    override fun getCategoryCameraPrompt(): Observable<Map<String, CategoryCameraPrompt>> =
            get(KEY_CATEG_CAMERA_PROMPT, SharedPreferences::getString)
                .map { JsonHelper.getInstance().mapFromJson(
                        it,
                        object: TypeToken<Map<String, CategoryCameraPrompt>>(){}.type )}

    /**
     * Stored as a one-entry JSON map from announcement id to timestamp; the first entry is
     * returned, and when there is none the result falls back to ("", 0L).
     */
    override fun getLastAnnouncementTimestamp(): Observable<Pair<String, Long>> =
            getOrDefault(KEY_ANNOUNCEMENT_TIMESTAMP, "", SharedPreferences::getString)
                .map {
                    JsonHelper.getInstance().mapFromJson<String, Long>(
                        it,
                        object: TypeToken<Map<String, Long>>() {}.type
                    ).entries.firstOrNull()?.let {
                        Pair(it.key, it.value)
                    } ?: Pair("", 0L)
                }

    override fun hasUploadedFirstVideo(): Observable<Boolean> =
            getOrDefault(KEY_FIRST_UPLOAD_VIDEO, false, SharedPreferences::getBoolean)

    override fun isVideoUploadPromoDisplayed(): Observable<Boolean> =
            getOrDefault(KEY_VIDEO_UPLOAD_PROMO_DISPLAYED, false, SharedPreferences::getBoolean)

    /**
     * Clears every key, including flags such as the upload promo and preinstalled-video markers.
     * This write runs on the subscribing thread and has no error handler.
     */
    override fun logOut(): Observable<Boolean> = Observable.fromCallable {sharedPref.edit().clear().commit()}

    override fun markPreInstalledVideosAsLoaded(): Observable<Boolean> =
            put(KEY_SHOULD_LOAD_PREINSTALLED_VIDEOS, false, SharedPreferences.Editor::putBoolean)

    override fun markVideoUploadPromoDisplayed(): Observable<Boolean> =
            put(KEY_VIDEO_UPLOAD_PROMO_DISPLAYED, true, SharedPreferences.Editor::putBoolean)

    override fun removeInvitedContact(contact: Contact): Observable<Boolean> {
        // copy the stored set: SharedPreferences must not see its own instance modified
        val contacts: MutableSet<String> = LinkedHashSet(getOrDefault<Set<String>>(KEY_INVITED_CONTACTS, LinkedHashSet(), SharedPreferences::getStringSet).blockingSingle())
        // The stored value is the bare phone number, matching how saveInvitedContact writes it.
        contacts.remove(contact.phoneNumber)

        return put(KEY_INVITED_CONTACTS, contacts, SharedPreferences.Editor::putStringSet)
    }

    override fun removeSystemNotifications(notifications: Set<Notification>): Observable<Boolean> =
            removeNotifications(KEY_SYSTEM_NOTIFICATIONS, notifications)

    override fun removeUgcNotifications(notifications: Set<Notification>): Observable<Boolean> =
            removeNotifications(KEY_UGC_NOTIFICATIONS, notifications)

    override fun saveAdConfigs(configs: List<AdConfig>): Observable<Boolean> =
            put(KEY_AD_CONFIGS, JsonHelper.getInstance().toJson(configs), SharedPreferences.Editor::putString)

    override fun saveCategoryCameraPrompt(prompts: Map<String, CategoryCameraPrompt>): Observable<Boolean> =
            put(KEY_CATEG_CAMERA_PROMPT, JsonHelper.getInstance().toJson(prompts), SharedPreferences.Editor::putString)

    override fun saveExperimentConfig(configs: Map<String, ExperimentSetting>): Observable<Boolean> =
            put(KEY_EXERRIMENT_CONFIG, JsonHelper.getInstance().toJson(configs), SharedPreferences.Editor::putString)

    override fun saveInvitedContact(contact: Contact): Observable<Boolean> {
        // copy the stored set: SharedPreferences must not see its own instance modified
        val contacts: MutableSet<String> = LinkedHashSet(getOrDefault<Set<String>>(KEY_INVITED_CONTACTS, LinkedHashSet(), SharedPreferences::getStringSet).blockingSingle())
        contacts.add(contact.phoneNumber)

        return put(KEY_INVITED_CONTACTS, contacts, SharedPreferences.Editor::putStringSet)
    }

    override fun saveSystemNotification(notification: Notification): Observable<Boolean> =
            saveNotification(KEY_SYSTEM_NOTIFICATIONS, notification)

    override fun saveUgcNotification(notification: Notification): Observable<Boolean> =
            saveNotification(KEY_UGC_NOTIFICATIONS, notification)

    override fun saveVideoDraft(draft: VideoDraft): Observable<Boolean> {
        handleLegacyVideoDrafts()
        var newItems = Observable.just(false)

        if (draft is CameraDraft)
            // Saving an existing draft goes through moveToEnd on the copied set rather than a
            // plain add.
            newItems = updateVideoDrafts<CameraDraft>(KEY_CAMERA_DRAFT) { it.moveToEnd(draft) }
        else if (draft is TrimmerDraft)
            newItems = updateVideoDrafts<TrimmerDraft>(KEY_TRIMMER_DRAFT) { it.moveToEnd(draft) }

        return newItems
    }

    override fun setApiEncryptionTimeOffset(offset: String ) {
        // Stores the offset in seconds as computed by countTimeOffset. apply() writes
        // asynchronously, so nothing reports failure.
        val timeOffset = this.countTimeOffset(offset)
        sharedPref.edit().putInt(KEY_API_ENCRYPTION_TIME_OFFSET, timeOffset).apply()
    }

    override fun setLastAnnouncementTimestamp(id: String, timestamp: Long): Observable<Boolean> =
            put(KEY_ANNOUNCEMENT_TIMESTAMP, JsonHelper.getInstance().toJson(mapOf(id to timestamp)), SharedPreferences.Editor::putString)

    override fun setUploadedFirstVideoTrue(): Observable<Boolean> =
            put(KEY_FIRST_UPLOAD_VIDEO, true, SharedPreferences.Editor::putBoolean)

    override fun shouldLoadPreInstalledVideos(): Observable<Boolean> =
            getOrDefault(KEY_SHOULD_LOAD_PREINSTALLED_VIDEOS, true, SharedPreferences::getBoolean)
}
