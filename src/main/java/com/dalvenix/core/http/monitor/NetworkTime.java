package com.dalvenix.core.http.monitor;

/**
 * The time the app goes by. No server clock reaches the client here, so it is the device's wall
 * clock.
 */
public class NetworkTime {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
