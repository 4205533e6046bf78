package com.zalvenix.bermi.common.deeplink;

import android.net.Uri;

import java.util.List;

/**
 * The router passes a null path and a null URI when the intent has no data.
 */
public interface DeepLinkResolver {

    /**
     * @param path        Pre-parsed and decoded segments of path.
     * @param originalUri Original uri with the query string preserved.
     * @return All the extras for the intent and the activity class.
     */
    DeepLinkTarget resolve(List<String> path, Uri originalUri);

}
