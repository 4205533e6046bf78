/*
 * Maps list items to integer type codes, 0 for VideoModelAdapter, 1 for NativeAdAdapter and -1 for
 * null or anything else, and treats only code 1 as featured.
 */
package com.zalvenix.bermi.video;

import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.video.ads.NativeAdAdapter;

public class ListItemTypes {

    public static <T extends BaseItem> boolean isFeaturedModel(T model) {
        return isFeaturedType(getModelType(model));
    }

    public static <T extends BaseItem> int getModelType(T model) {
        if (model == null) {
            return -1;
        }

        if (model instanceof VideoModelAdapter) {
            return 0;
        } else if (model instanceof NativeAdAdapter) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Any code other than 1, including -1, is not featured.
     */
    public static boolean isFeaturedType(int modelType) {
        switch (modelType) {
            case 1:
                return true;
        }

        return false;
    }
}
