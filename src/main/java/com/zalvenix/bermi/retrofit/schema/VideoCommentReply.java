/*
 * Holds one page of replies to a comment, with the server's pull and page numbers, and merges
 * later pages into it while tracking whether more replies remain.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoCommentReply extends BaseResponse implements Serializable {
  public ArrayList<Comment> replies;

  @SerializedName("has_more_replies")
  private Boolean hasMoreReplies;

  @SerializedName("pull_number")
  public int pullNumber;

  @SerializedName("page_number")
  public int pageNumber;

  /**
   * Copies the given list so appends never touch the caller's list; null gives an empty list, so
   * an object built here always has a non-null list.
   */
  public VideoCommentReply(List<Comment> replies) {
    if (replies == null) {
      this.replies = new ArrayList<>();
    } else {
      this.replies = new ArrayList<>(replies);
    }
  }

  /**
   * Appends the newer page's replies at the end and adopts its flag, so the most recently merged
   * page decides hasMoreReplies().
   */
  public void appendNewCommentReply(VideoCommentReply newReply) {
    replies.addAll(newReply.replies);
    this.hasMoreReplies = newReply.hasMoreReplies;
  }

  /**
   * A null flag counts as more replies available; only an explicit false stops paging.
   */
  public boolean hasMoreReplies() {
    return hasMoreReplies == null || hasMoreReplies;
  }
}
