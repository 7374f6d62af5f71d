/*
 * Both checks read the active network from ConnectivityManager at call time and keep no state.
 */
package com.eldanix.tedtube.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system about the active network.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network the info is null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static Boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Tests only the type of the active network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
