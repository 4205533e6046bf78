/*
 * A short comment shown floating over a video, with equality based on the comment id alone.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FloatingComment implements Serializable {

    @SerializedName(value = "id")
    public int commentId;

    public String comment;

    @SerializedName(value = "profile_photo")
    public String profilePhoto;

    @Override
    public boolean equals(Object object) {
        return object instanceof FloatingComment
                && commentId == ((FloatingComment) object).commentId;
    }
}
