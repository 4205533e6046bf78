/*
 * Gson-mapped push notification payload: shared fields for the push, video, time, deep link and
 * image, plus one NotificationData block each in English and Spanish.
 */
package com.zalvenix.bermi.mvvm.model.schema

import com.zalvenix.bermi.retrofit.schema.NotificationData
import com.google.gson.annotations.SerializedName

data class ContentNotification(
    @SerializedName("push_id")
    val pushId: String = "",
    @SerializedName("video_id")
    val videoId: Int = 0,
    @SerializedName("time")
    val createdAt: String? = "",
    @SerializedName("deep_link")
    val deepLink: String? = "",
    @SerializedName("image_url")
    val imageUrl: String? = "",
    @SerializedName("English")
    val dataInEnglish: NotificationData? = null,
    @SerializedName("Spanish")
    val dataInSpanish: NotificationData? = null
) {
    /**
     * Maps "en" to the English block and "es" to the Spanish one, and any other code, such as
     * "fr", to English, so the result is null only when that block is missing.
     */
    fun getMessageDataByLanguage(languageCode: String): NotificationData? {
        return when (languageCode) {
            "en" -> dataInEnglish
            "es" -> dataInSpanish
            else -> dataInEnglish
        }
    }

    companion object {
        /**
         * Every field takes its default: blank strings, videoId 0 and null language blocks.
         */
        fun empty() = ContentNotification()
    }
}
