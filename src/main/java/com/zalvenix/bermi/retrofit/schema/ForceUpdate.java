/*
 * Gson target for the required app version numbers on Android and iOS.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

public class ForceUpdate {

    @SerializedName("android")
    public int androidVersion;

    @SerializedName("iOS")
    public int iosVersion;
}
