/*
 * Holds a video category, a key plus display name, and is Parcelable so it can be passed between
 * Android components. fromStringList builds categories from lists of strings.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoCategory implements Parcelable {
    /**
     * Reads key then name, the order writeToParcel writes them, and the two must stay in step.
     */
    public static final Creator<VideoCategory> CREATOR = new Creator<VideoCategory>() {
        public VideoCategory createFromParcel(Parcel parcel) {
            VideoCategory videoCategory = new VideoCategory();
            videoCategory.setKey(parcel.readString());
            videoCategory.setName(parcel.readString());
            return videoCategory;
        }

        public VideoCategory[] newArray(int size) {
            return new VideoCategory[size];
        }
    };
    private String key;
    private String name;

    // Each entry is a [key, name] pair; shorter entries are skipped.
    public static List<VideoCategory> fromStringList(List<List<String>> list) {
        List<VideoCategory> categories = new ArrayList<>();
        for (List<String> category : list) {
            // Null entries are dropped as well, and any strings after the second are ignored. E.g.
            // [["music","Music","x"], ["news"]] gives one category, with key "music" and name
            // "Music".
            if (category != null && category.size() >= 2) {
                VideoCategory videoCategory = new VideoCategory();
                videoCategory.setKey(category.get(0));
                videoCategory.setName(category.get(1));
                categories.add(videoCategory);
            }
        }
        return categories;
    }

    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeString(this.name);
    }
}
