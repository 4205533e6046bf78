/*
 * Holds one page of comments plus a flag saying whether more exist, read from the "comments" and
 * "has_more_comments" JSON keys.
 */
package com.zalvenix.bermi.retrofit.baseresponse;

import com.zalvenix.bermi.retrofit.schema.Comment;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MakeCommentResponse {
    @SerializedName(value = "comments")
    private List<Comment> comments;

    @SerializedName(value = "has_more_comments")
    private boolean hasMoreComments;

    public List<Comment> getComments() {
        // A reply without "comments" leaves the field null; the getter then stores and returns an
        // empty list, so later calls return that same list.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public boolean isHasMoreComments() {
        return hasMoreComments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setHasMoreComments(boolean hasMoreComments) {
        this.hasMoreComments = hasMoreComments;
    }
}
