/*
 * On each broadcast it receives, it reads the connection state afresh and passes it to the single
 * listener held in a static field, if one is set. isConnected reaches ConnectivityManager through
 * the application instance, so it needs no Context argument but depends on MyApplication having
 * been created.
 */
package com.peltezo.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the registered listener when the connection comes or goes; isConnected() answers for the
 * application at any time.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so there is one listener for the whole process; assigning replaces the previous one,
     * which stays reachable until the field is reassigned.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            // The intent's extras are ignored; the current state is queried instead.
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection; a network that is still connecting counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
