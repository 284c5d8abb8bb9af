package com.ralvotor.whitelabel.other.networkmanager;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Checks the network when made; without one it calls onNetworkUnavailable.
 */
public abstract class NetworkManager {

    public NetworkManager(Context context) {
        if (!Helper.isNetworkAvailable(context)) {
            onNetworkUnavailable();
        }
    }

    public abstract void onNetworkUnavailable();
}
