/*
 * Gson target for a list of comment replies.
 */
package com.zalvenix.bermi.retrofit.schema;

import java.util.List;

public class CommentReply {
    public List<Comment> replies;
}
