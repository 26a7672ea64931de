package com.dalvenix.core.connect;

/**
 * Holds the switch that makes the Monitor time out every task at its next check. TaskQueue keeps
 * no dispatcher thread of its own at present, so quit() has nothing to stop.
 */
class Dispatcher {
    public static volatile boolean sForceTimeOut = false;

    void quit() {
    }
}
