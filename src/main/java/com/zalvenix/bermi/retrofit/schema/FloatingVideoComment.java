/*
 * Holds one page of floating comments plus paging values. The constructor copies the given list
 * into a new ArrayList and sets a page size of 20 at page 0. hasMoreComments treats a full page as
 * a sign that another may follow.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FloatingVideoComment extends BaseResponse implements Serializable {

    @SerializedName("pull_number")
    public int pullNumber;

    @SerializedName("page_number")
    public int pageNumber;

    public ArrayList<FloatingComment> comments;

    public FloatingVideoComment(List<FloatingComment> floatingComments) {
        if (floatingComments == null) {
            // A null input becomes an empty list, so comments is never null after construction.
            comments = new ArrayList<>();
        } else {
            comments = new ArrayList<>(floatingComments);
        }
        pullNumber = 20;
        pageNumber = 0;
    }

    public boolean hasMoreComments() {
        // Example: 20 comments against a pull size of 20 gives true, while 19 gives false.
        return comments.size() >= pullNumber;
    }
}
