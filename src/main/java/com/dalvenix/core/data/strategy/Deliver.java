/*
 * Abstract hook for handing a runnable to some thread to run.
 */
package com.dalvenix.core.data.strategy;

public abstract class Deliver {
    public abstract void deliver(Runnable runnable);
}
