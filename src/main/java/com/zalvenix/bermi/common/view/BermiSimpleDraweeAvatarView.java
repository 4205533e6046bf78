/*
 * A BermiSimpleDraweeView whose Fresco hierarchy is set, in every constructor, to clip its image
 * to a circle and to show ic_avatar_placeholder while no image is present; loading works as in the
 * superclass.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.zalvenix.bermi.R;

/**
 * A round profile photo, with a plain placeholder until the photo arrives.
 */
public class BermiSimpleDraweeAvatarView extends BermiSimpleDraweeView {

    public BermiSimpleDraweeAvatarView(Context context) {
        super(context);
        init();
    }

    public BermiSimpleDraweeAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BermiSimpleDraweeAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the superclass constructor, so getHierarchy returns the hierarchy already built
     * there, and these settings apply to every image loaded later.
     */
    private void init() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        getHierarchy().setPlaceholderImage(R.drawable.ic_avatar_placeholder);
    }
}
