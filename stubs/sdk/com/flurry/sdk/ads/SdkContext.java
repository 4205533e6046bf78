// Stand-in for a Flurry Ads SDK internal that the first-commit files in com.flurry.sdk.ads call
// (in the real SDK it sits under an obfuscated name): the SDK's application context and asset cache; init() sets the context
// (the real SDK does it when it starts).
package com.flurry.sdk.ads;

import android.content.Context;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private Context applicationContext;
    private AssetCacheManager assetCacheManager;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        INSTANCE.applicationContext = context.getApplicationContext();
        INSTANCE.assetCacheManager = new AssetCacheManager(INSTANCE.applicationContext);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public AssetCacheManager getAssetCacheManager() {
        return assetCacheManager;
    }
}
