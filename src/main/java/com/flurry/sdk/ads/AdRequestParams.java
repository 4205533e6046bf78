/*
 * Plain holder for the parameters of an ad request, with a toString that lays the fields out over
 * several lines for logging.
 */
package com.flurry.sdk.ads;

import java.util.List;

public final class AdRequestParams {
    public List<AdAsset> assets;
    public String carouselGroup;
    public String feedbackDomain;
    public int style;
    public String template;
    public String uiParams;
    public String appInfo;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n { \n style ");
        sb.append(this.style);
        sb.append(",\n feedbackDomain ");
        sb.append(this.feedbackDomain);
        sb.append(",\n carasoulgroup ");
        sb.append(this.carouselGroup);
        sb.append(",\n appInfo ");
        sb.append(this.appInfo);
        sb.append(",\n uiParams ");
        sb.append(this.uiParams);
        sb.append(",\n assets ");
        sb.append(this.assets);
        sb.append(",\n template ");
        sb.append(this.template);
        sb.append("\n } \n");
        return sb.toString();
    }
}
