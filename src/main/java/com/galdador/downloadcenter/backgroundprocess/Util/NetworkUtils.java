package com.galdador.downloadcenter.backgroundprocess.Util;

import java.net.InetAddress;

public class NetworkUtils {

    /**
     * Blocking reachability probe of the host, 5 s at most; false on any failure.
     */
    public static boolean pingHost(String host) {
        try {
            return InetAddress.getByName(host).isReachable(5000);
        } catch (Exception e) {
            return false;
        }
    }
}
