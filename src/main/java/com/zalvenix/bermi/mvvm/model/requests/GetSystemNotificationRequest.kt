/*
 * Request body for fetching system notifications, with Gson writing each field under its
 * snake_case key; under Gson's default settings a null pullNumber is left out.
 */
package com.zalvenix.bermi.mvvm.model.requests

import com.google.gson.annotations.SerializedName

data class GetSystemNotificationRequest(@SerializedName("user_hash")
                                        val userHash:String,
                                        @SerializedName("page")
                                        val page: Int,
                                        @SerializedName("pull_number")
                                        val pullNumber: Int? = null
)
