/*
 * Keeps a fixed table of ad types and whether each is enabled, and turns it into a single ad space
 * request listing the ids of enabled and disabled types. The table is filled once in the static
 * initializer, where the split-install video type depends on whether the device is restricted;
 * after that it is only read.
 */
package com.flurry.sdk.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdTypeConfig {

    /** Ad types mapped to whether they are enabled. */
    private static HashMap<AdType, Boolean> adTypeSupport = new HashMap<>(15);

    static {
        // XOR with true negates the result, so split-install video is enabled only on unrestricted
        // devices. The check runs once, at class initialization, so later changes in restriction
        // are not picked up.
        boolean splitInstallEnabled = DeviceUtils.isRestricted(SdkContext.getInstance().getApplicationContext()) ^ true;
        adTypeSupport.put(AdType.CAROUSEL, Boolean.valueOf(false));
        adTypeSupport.put(AdType.VIDEO_END_CARD_HTML, Boolean.valueOf(false));
        adTypeSupport.put(AdType.AD_EXTENSION_TYPE_CALL, Boolean.valueOf(false));
        adTypeSupport.put(AdType.LREC, Boolean.valueOf(false));
        adTypeSupport.put(AdType.MAIL_SPONSORED, Boolean.valueOf(false));
        adTypeSupport.put(AdType.MOAT, Boolean.valueOf(true));
        adTypeSupport.put(AdType.VAST_NATIVE, Boolean.valueOf(true));
        adTypeSupport.put(AdType.GIF, Boolean.valueOf(false));
        adTypeSupport.put(AdType.VIDEO_SPLIT_INSTALL, Boolean.valueOf(splitInstallEnabled));
        adTypeSupport.put(AdType.LEADS_GEN, Boolean.valueOf(false));
        adTypeSupport.put(AdType.REENGAGEMENT, Boolean.valueOf(true));
        adTypeSupport.put(AdType.HTML_RENDERER_POST_TAP, Boolean.valueOf(false));
        adTypeSupport.put(AdType.HLS, Boolean.valueOf(false));
        adTypeSupport.put(AdType.STATIC_VIEWABILITY, Boolean.valueOf(true));
        adTypeSupport.put(AdType.TRAILER_ADS, Boolean.valueOf(false));
    }

    /**
     * With the table as filled, an unrestricted device yields five enabled ids (MOAT, VAST_NATIVE,
     * VIDEO_SPLIT_INSTALL, REENGAGEMENT, STATIC_VIEWABILITY) and ten disabled ones; a restricted
     * device yields four and eleven. Ids come out in HashMap iteration order, not insertion order.
     */
    public static List<AdSpaceRequest> buildRequestConfigs(String str) {
        List singletonList = Collections.singletonList(str);
        List<AdType> enabledTypes = new ArrayList<>();
        List<AdType> disabledTypes = new ArrayList<>();
        for (Map.Entry<AdType, Boolean> entry : adTypeSupport.entrySet()) {
            AdType adType = entry.getKey();
            if (entry.getValue().booleanValue()) {
                enabledTypes.add(adType);
            } else {
                disabledTypes.add(adType);
            }
        }
        return Collections.singletonList(new AdSpaceRequest(singletonList, toTypeCodes(enabledTypes), toTypeCodes(disabledTypes)));
    }

    private static List<Integer> toTypeCodes(List<AdType> list) {
        List<Integer> codes = new ArrayList<>();
        for (AdType adType : list) {
            codes.add(Integer.valueOf(adType.id));
        }
        return codes;
    }
}
