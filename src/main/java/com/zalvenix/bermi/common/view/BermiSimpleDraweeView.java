/*
 * A Fresco SimpleDraweeView whose loadImage turns a URL string into an image request and installs
 * a new controller for it. setProfileURL is loadImage without resizing, and clear removes the
 * controller.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco image view that loads a remote image, resized when resize options are given. A blank
 * URL clears the view.
 */
public class BermiSimpleDraweeView extends SimpleDraweeView {

    public BermiSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public BermiSimpleDraweeView(Context context) {
        super(context);
    }

    public BermiSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BermiSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(String url, ResizeOptions resizeOptions) {
        // TextUtils.isEmpty treats null and a zero-length string alike, and both clear the view
        // instead of issuing a request.
        if (TextUtils.isEmpty(url)) {
            clear();
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Null resize options leave the request without a resize step.
        if (resizeOptions != null) {
            request.setResizeOptions(resizeOptions);
        }
        // Passing the current controller lets Fresco reuse it instead of building a fresh one on
        // each call, for example when the same view is rebound to another URL.
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(request.build())
                .build());
    }

    public void setProfileURL(String url) {
        loadImage(url, null);
    }

    public void clear() {
        setController(null);
    }
}
