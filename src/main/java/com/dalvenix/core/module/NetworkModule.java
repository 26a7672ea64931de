/*
 * Tracks whether a network is available and announces changes. A system network callback calls
 * check each time a network is gained or lost. check compares the fresh availability with the
 * stored one and sends an OnNetworkChange event on the first check, then only when availability
 * flips. The network type is read and logged on each check but is not stored.
 */
package com.dalvenix.core.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.NetworkUtil;

public class NetworkModule {
    private static boolean sNetworkAvailable;
    public static boolean sFirstCheck;
    private static final String TAG = "NetworkModule";


    public static void check() {
        checkAndSetNetworkState();
        checkAndSetNetworkType();
    }

    private static void checkAndSetNetworkState() {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(BaseApp.getContext());
        L.info(TAG, "sFirstCheck: %b, networkAvailable: %b", sFirstCheck, networkAvailable);
        // The first call always sends, even when availability matches the false default; for
        // example, a first online check sends true, a second online check sends nothing, and a
        // later offline check sends again.
        if (!sFirstCheck || sNetworkAvailable != networkAvailable) {
            sFirstCheck = true;
            sNetworkAvailable = networkAvailable;
            CoreUtils.send(new OnNetworkChange());
        }
    }

    private static void checkAndSetNetworkType() {
        String networkType = NetworkUtil.getNetWorkType(BaseApp.gContext);
        L.info(TAG, "networkType: %s", networkType);
    }

    public static void registerNetworkChange(){
        L.info(TAG, "registerNetworkChange");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {

                connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        L.info(TAG, "onAvailable");
                        check();
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        L.info(TAG, "onLost");
                        check();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.error(TAG, "registerNetworkChange error %s", e.getMessage());
        }
    }

    public static class OnNetworkChange {
        /**
         * Reads the shared field when called, so a handler that runs after a later change sees the
         * newer state.
         */
        public boolean isConnected() {
            return sNetworkAvailable;
        }

    }

}
