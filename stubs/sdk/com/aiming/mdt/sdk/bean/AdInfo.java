// Stand-in for AdTiming's AdInfo (see com.aiming.mdt.sdk.AdtAds): the texts of a native ad.
package com.aiming.mdt.sdk.bean;

public class AdInfo {
    private final String title;
    private final String desc;

    public AdInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
