/*
 * Callback that receives the events a service sends out.
 */
package com.dalvenix.core.service;

public interface IXEventDispatcher {
    void dispatch(Object event);
}
