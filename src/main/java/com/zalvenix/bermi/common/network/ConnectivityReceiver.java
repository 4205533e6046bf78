/*
 * Turns connectivity broadcasts into connected and disconnected callbacks and reports only
 * changes. connected remembers the last state and starts as true, so the first broadcast while
 * online is silent and the first while offline calls onDisconnected. A network counts as up only
 * when the active network's state is CONNECTED.
 */
package com.zalvenix.bermi.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityListener listener;
    private boolean connected = true;

    public interface ConnectivityListener {
        void onDisconnected();
        void onConnected();
    }

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the broadcast is ignored and the stored state stays as it
        // was.
        if (manager == null) {
            return;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            if (listener != null && !connected) {
                listener.onConnected();
            }
            // The state is updated even with no listener, so a listener set later hears only later
            // changes.
            connected = true;
        } else {
            if (listener != null && connected) {
                listener.onDisconnected();
            }
            connected = false;
        }
    }
}
