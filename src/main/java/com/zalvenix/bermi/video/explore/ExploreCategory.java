/*
 * Fixed set of explore categories, each pairing a key string with a string resource for its
 * display name.
 */
package com.zalvenix.bermi.video.explore;

import android.content.Context;

import com.zalvenix.bermi.R;

public enum ExploreCategory {
    ALL("All", R.string.video_categ_all),
    ANIMALS("Animals", R.string.video_categ_animals),
    FITNESS("Fitness", R.string.video_categ_fitness),
    DANCE("Dance", R.string.video_categ_dance),
    SPORTS("Sports", R.string.video_categ_sports),
    KIDS("Kids", R.string.video_categ_kids),
    FUNNY("Humor/Funny", R.string.video_categ_funny),
    FOOD("Food", R.string.video_categ_food),
    CELEBRITY("Celebrity/Personality", R.string.video_categ_celebrity),
    NATURE("Nature", R.string.video_categ_nature),
    TRAVEL("Travel", R.string.video_categ_travel);

    /**
     * String resource id that getName resolves into the shown name.
     */
    int categRes;
    /**
     * Key returned by getKey; for example, FUNNY's key is "Humor/Funny".
     */
    String key;

    ExploreCategory(String key, int categRes) {
        this.key = key;
        this.categRes = categRes;
    }

    public String getKey() {
        return key;
    }

    public String getName(Context context) {
        // A null context yields an empty name instead of a lookup.
        if (context == null) {
            return "";
        }
        return context.getString(categRes);
    }
}
