package com.dalvenix.core.http.v2;

/**
 * Told each time a function hands a result to its thread.
 */
public interface IDeliverCallback {
    void onDeliver(HttpFunction function);
}
