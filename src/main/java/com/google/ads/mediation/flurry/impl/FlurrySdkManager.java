package com.google.ads.mediation.flurry.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

/**
 * Single shared instance; every public method synchronizes on it, so session bookkeeping and test
 * mode are read and written under one lock.
 */
public final class FlurrySdkManager {
    private static FlurrySdkManager instance;

    /**
     * Weak keys let a context be garbage-collected even if endSession is never called for it.
     */
    private final WeakHashMap<Context, Boolean> startedContexts;

    private boolean testMode;

    private FlurrySdkManager() {
        startedContexts = new WeakHashMap<>();
        FlurryAgent.addOrigin("Flurry_DFP_Android", "6.8.0.r1");
    }

    public static synchronized FlurrySdkManager getInstance() {
        if (instance == null) {
            instance = new FlurrySdkManager();
        }
        return instance;
    }

    public final synchronized void startSession(final Context context, final String token) {
        // No-op if the token is null or empty.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (FlurryAgent.isSessionActive()) {
            return;
        }

        final FlurryAgent.Builder config = new FlurryAgent.Builder();
        // testMode is read only here, so setTestMode affects sessions started after the call, not
        // ones already started.
        config.withLogEnabled(testMode);
        if (testMode) {
            config.withLogLevel(3);
        }
        // This runs before the API level check, so configuration happens on every API level.
        config.build(context, token);

        if (Build.VERSION.SDK_INT >= 14) {
            // Sessions are not tracked per context on API 14 and above.
            return;
        }

        // Only start a session once per context.
        if (startedContexts.get(context) != null) {
            return;
        }

        startedContexts.put(context, true);
        FlurryAgent.onStartSession(context);
    }

    public final synchronized void endSession(Context context) {
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 14) {
            // Sessions are not tracked per context on API 14 and above.
            return;
        }

        // Only end a session that was started for this context.
        if (startedContexts.get(context) == null) {
            return;
        }

        startedContexts.remove(context);
        FlurryAgent.onEndSession(context);
    }

    public final synchronized void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
