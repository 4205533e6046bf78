/*
 * Builds a NotificationMessage from a push message's string-valued data map. Each value whose key
 * names a nested object is parsed into that object. The resulting map is then serialized to JSON
 * and read back as this class, so keys line up with the @SerializedName names. The per-language
 * accessors read the Spanish or English block and fall back to the top-level field when the
 * localized value is null or blank. Equality and hashing use only id.
 */
package com.zalvenix.bermi.retrofit.schema

import com.zalvenix.bermi.common.JsonHelper
import com.zalvenix.bermi.common.util.CrashLogger
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName

data class NotificationMessage(
  @SerializedName("id")
  val id: String,
  @SerializedName("English")
  var dataInEnglish: NotificationData? = null,
  @SerializedName("Spanish")
  var dataInSpanish: NotificationData? = null,
  @SerializedName("profile")
  var profile: Profile? = null,
  @SerializedName("video")
  var video: Video? = null,
  @SerializedName("comment")
  private var _comment: Any? = null,
  @SerializedName("title")
  var title: String? = null,
  @SerializedName("message")
  var message: String? = null,
  @SerializedName("deep_link")
  var deepLink: String? = null,
  @SerializedName("image_url")
  var imageUrl: String? = null
) {

  // The comment arrives either as plain text or as a JSON object.
  var comment: Comment
    set(comment) {

      // Storing a Comment object means the getter reads it through the JSON round trip below, not
      // through the String branch.
      this._comment = comment
    }
    get() {
      // A plain-text comment is wrapped as the text of a new Comment, so callers always get the
      // same type.
      if (_comment is String) {
        return Comment().also { it.comment = _comment as? String ?: "" }
      }
      // Any other stored value, such as an untyped JSON object or a Comment from the setter, is
      // re-serialized and read back as a Comment.
      val json = JsonHelper.getInstance().toJson(_comment)
      return JsonHelper.getInstance().fromJson(json, Comment::class.java)
    }

  companion object {

    private inline fun <reified T> parse(json: String): T {
      return JsonHelper.getInstance().fromJson(json, T::class.java)
    }

    /**
     * Nested objects arrive as JSON text inside the data map. Parsing them here makes the later
     * whole-map serialization emit real objects rather than quoted strings. Unknown keys stay as
     * strings.
     */
    private fun parseField(key: String, valStr: String): Any? {
      return when (key) {
        "Spanish" -> {
          parse<NotificationData>(valStr)
        }
        "profile" -> {
          parse<Profile>(valStr)
        }
        "English" -> {
          parse<NotificationData>(valStr)
        }
        "video" -> {
          parse<Video>(valStr)
        }
        "comment" -> {
          // A comment may be plain text, so a parse failure keeps the raw string for the comment
          // getter's String branch.
          try {
            parse<Comment>(valStr)
          } catch (e: Exception) {
            valStr
          }
        }
        else -> {
          valStr
        }
      }
    }

    @JvmStatic
    fun fromRemoteMessage(message: RemoteMessage): NotificationMessage? {
      val rawData = message.data
      // A null or empty data map makes the function return null through the elvis below.
      val parsedData: MutableMap<String, Any?> = rawData?.takeIf {
        it.isNotEmpty()
      }?.run {
        HashMap<String, Any?>().apply {
          this@run.forEach { (key, valStr) ->
            try {
              // A failing key is logged and left out of the map while the other keys still parse.
              // For example, a malformed "video" leaves video null.
              this[key] = parseField(key, valStr)
            } catch (e: Exception) {
              CrashLogger.logException(
                IllegalArgumentException("Fail to parse ($key, $valStr)", e)
              )
            }
          }
        }
      } ?: return null

      val json = JsonHelper.getInstance().toJson(parsedData)
      return JsonHelper.getInstance().fromJson(json, NotificationMessage::class.java)
    }
  }

  /**
   * Any code other than "es" falls back to English, so "fr" yields dataInEnglish.
   */
  private fun getMessageDataByLanguage(languageCode: String): NotificationData? {
    return when (languageCode) {
      "es" -> dataInSpanish
      "en" -> dataInEnglish
      else -> dataInEnglish
    }
  }

  fun getTitleByLanguage(languageCode: String): String? {
    val languageData = getMessageDataByLanguage(languageCode)
    // For example, a Spanish block with title "" falls back to the top-level title. The three
    // accessors below follow the same pattern.
    return languageData?.title.takeUnless { it.isNullOrBlank() } ?: title
  }

  fun getMessageByLanguage(languageCode: String): String? {
    val languageData = getMessageDataByLanguage(languageCode)
    return languageData?.message.takeUnless { it.isNullOrBlank() } ?: message
  }

  fun getDeepLinkByLanguage(languageCode: String): String? {
    val languageData = getMessageDataByLanguage(languageCode)
    return languageData?.deepLink.takeUnless { it.isNullOrBlank() } ?: deepLink
  }

  fun getImageUrlByLanguage(languageCode: String): String? {
    val languageData = getMessageDataByLanguage(languageCode)
    return languageData?.imageUrl.takeUnless { it.isNullOrBlank() } ?: imageUrl
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as NotificationMessage

    if (id != other.id) return false

    return true
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }


}
