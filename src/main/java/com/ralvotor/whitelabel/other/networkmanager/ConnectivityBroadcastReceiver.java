/*
 * The broadcast's own extras are not read. Each broadcast checks the network again through Helper
 * and makes exactly one listener call, so the same state can be reported several times in a row.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Registered for connectivity changes; tells its listener whether the network is now there.
 */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
    private final ConnectivityListener listener;

    public ConnectivityBroadcastReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This call needs a listener; a null one fails here.
        if (Helper.isNetworkConnected(context)) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    public interface ConnectivityListener {
        void onDisconnected();

        void onConnected();
    }
}
