/*
 * Holds one page of a video's comments from the server and lets later pages be merged into it,
 * tracking whether more pages remain.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoComment extends BaseResponse implements Serializable {

  public ArrayList<Comment> comments;

  @SerializedName("has_more_comments")
  private Boolean hasMoreComments;

  @SerializedName("total_comments")
  public Integer totalCommentCount;

  public boolean isTopComment;

  /**
   * Copies the given list so later appends never change the caller's list; null gives an empty
   * list, so an object built here always has a non-null list.
   */
  public VideoComment(List<Comment> comments) {
    if (comments == null) {
      this.comments = new ArrayList<>();
    } else {
      this.comments = new ArrayList<>(comments);
    }
  }

  /**
   * Appends the new page's comments in order and takes its more-pages flag, so the last merged
   * page decides hasMoreComments().
   */
  public void appendNewVideoComment(VideoComment newComment) {
    comments.addAll(newComment.comments);
    this.hasMoreComments = newComment.hasMoreComments;
  }

  /**
   * A missing flag (null) counts as more pages available; only an explicit false ends paging.
   */
  public boolean hasMoreComments() {
    return hasMoreComments == null || hasMoreComments;
  }
}
