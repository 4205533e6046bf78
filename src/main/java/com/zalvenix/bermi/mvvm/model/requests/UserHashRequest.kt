/*
 * JSON body holding only a user hash under the key user_hash.
 */
package com.zalvenix.bermi.mvvm.model.requests

import com.google.gson.annotations.SerializedName

data class UserHashRequest(@SerializedName("user_hash")
                           val userHash:String)
