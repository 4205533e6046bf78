/*
 * Process-wide monitor of network connectivity that caches whether the device is connected and
 * publishes a ConnectivityEvent on the event bus whenever that changes. The single instance is
 * created lazily; on creation it checks the ACCESS_NETWORK_STATE permission and, only when
 * granted, registers itself for connectivity broadcasts and subscribes an observer to activity
 * lifecycle events. Without the permission it never listens for changes, reports itself connected
 * and gives the network type as NONE.
 */
package com.flurry.sdk.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityMonitor extends BroadcastReceiver {
    public static final String TAG = "Cb";
    private static ConnectivityMonitor instance;
    public boolean connected;
    private final EventObserver<ActivityEvent> lifecycleObserver = new ActivityObserver(this);
    /**
     * Fixed at construction; the queries short-circuit on it because ConnectivityManager's active
     * network lookup needs ACCESS_NETWORK_STATE.
     */
    private boolean hasPermission;
    /**
     * Guards registerReceiver so the receiver and lifecycle observer are added at most once.
     */
    boolean registered;

    /**
     * Int constants 1 to 4 returned by getNetworkType.
     */
    public static final class NetworkType {

        public static final int NONE = 1;

        public static final int OTHER = 2;

        public static final int WIFI = 3;

        public static final int CELLULAR = 4;

        private static final int[] values = {NONE, OTHER, WIFI, CELLULAR};

        protected NetworkType() {
        }
    }

    public static synchronized ConnectivityMonitor getInstance() {
        ConnectivityMonitor connectivityMonitor;
        synchronized (ConnectivityMonitor.class) {
            if (instance == null) {
                instance = new ConnectivityMonitor();
            }
            connectivityMonitor = instance;
        }
        return connectivityMonitor;
    }

    private ConnectivityMonitor() {
        Context applicationContext = SdkContext.getInstance().getApplicationContext();
        this.hasPermission = applicationContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
        this.connected = isConnected(applicationContext);
        if (this.hasPermission) {
            registerReceiver();
        }
    }

    private synchronized void registerReceiver() {
        if (!this.registered) {
            Context applicationContext = SdkContext.getInstance().getApplicationContext();
            // Connected state is re-read just before registering, so the first broadcast is
            // compared against a current baseline.
            this.connected = isConnected(applicationContext);
            applicationContext.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            EventBus.getInstance().subscribe("com.flurry.android.sdk.ActivityLifecycleEvent", this.lifecycleObserver);
            this.registered = true;
        }
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) SdkContext.getInstance().getApplicationContext().getSystemService("connectivity");
    }

    public final int getNetworkType() {
        if (!this.hasPermission) {
            return NetworkType.NONE;
        }
        NetworkInfo activeNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Type 1 (ConnectivityManager.TYPE_WIFI) maps to WIFI; 0 and 2 to 5 map to CELLULAR; 8
            // maps to NONE; any other connected type maps to OTHER.
            switch (activeNetworkInfo.getType()) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                    return NetworkType.CELLULAR;
                case 1:
                    return NetworkType.WIFI;
                case 8:
                    return NetworkType.NONE;
                default:
                    if (activeNetworkInfo.isConnected()) {
                        return NetworkType.OTHER;
                    }
                    return NetworkType.NONE;
            }
        }
        return NetworkType.NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        // Only a change from the cached value publishes an event, so repeated broadcasts with the
        // same state are dropped; the network type is read at publish time.
        if (this.connected != isConnected) {
            this.connected = isConnected;
            ConnectivityEvent connectivityEvent = new ConnectivityEvent();
            connectivityEvent.connected = isConnected;
            connectivityEvent.networkType = getNetworkType();
            EventBus.getInstance().publish(connectivityEvent);
        }
    }

    final boolean isConnected(Context context) {
        // With no context or no permission the device is assumed connected rather than offline.
        if (context == null || !this.hasPermission) {
            return true;
        }
        NetworkInfo activeNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }
}
