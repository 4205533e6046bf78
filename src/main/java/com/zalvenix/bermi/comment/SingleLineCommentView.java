/*
 * A horizontal, centred row showing an avatar and a message on a rounded dark background, built
 * entirely in code. The setters return this so that calls can be chained.
 */
package com.zalvenix.bermi.comment;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;

public class SingleLineCommentView extends LinearLayout {

    private TextView messageView;
    private BermiSimpleDraweeAvatarView avatar;

    public SingleLineCommentView(Context context) {
        super(context);

        setupView();
    }

    private void setupView() {
        // Inflating into this view attaches the children directly, so bindViews has to run
        // afterwards to find them.
        LinearLayout.inflate(getContext(), R.layout.layout_single_line_comment, this);
        bindViews();

        setBackgroundResource(R.drawable.bg_dark_grey_2_round_filled);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private void bindViews() {
        avatar = findViewById(R.id.avatar);
        messageView = findViewById(R.id.message);
    }

    public SingleLineCommentView setMessage(String message) {
        if (message == null) {
            // A null message becomes empty, which clears any earlier text.
            message = "";
        }
        messageView.setText(message);
        return this;
    }

    public SingleLineCommentView setAvatarUrl(String url) {
        avatar.setProfileURL(url);
        return this;
    }

}
