/*
 * Tracks which dispatchers subscribe to which keys, plus an optional extra value per key. The
 * extra is kept in both directions, so a key can be found from its extra. Each dispatcher gets one
 * wrapper holding its key set: subscribe adds the key to that set or creates the wrapper, and
 * unSubscribe removes the key and drops a wrapper once its set is empty. A key and its extra are
 * forgotten once no dispatcher holds the key. getDispatchers scans every wrapper for the key.
 */
package com.dalvenix.core.connect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatcherContainer<Dispatcher, T, Extra> {

    /**
     * CopyOnWriteArrayList lets unSubscribe remove wrappers while iterating, because its iterator
     * walks a snapshot and does not throw ConcurrentModificationException.
     */
    private List<DispatcherWrap> mDispatchers = new CopyOnWriteArrayList<DispatcherWrap>();

    private Map<T, Extra> mKeys = new HashMap<T, Extra>();
    private Map<Extra, T> mExtraToKey = new HashMap<Extra, T>();

    public void subscribe(Dispatcher dispatcher, T key, Extra extra) {
        if (!mKeys.keySet().contains(key)) {
            mKeys.put(key, extra);
        }
        // Only a non-null extra is stored again and mapped back to the key; a null extra never
        // clears an existing one.
        if (mKeys.get(key) != null && extra != null) {
            mKeys.put(key, extra);
            mExtraToKey.put(extra, key);
        }
        for (DispatcherWrap wrap : mDispatchers) {
            // A dispatcher that already has a wrapper only gains the key; no second wrapper is
            // added for it.
            if (wrap.mDispatcher.equals(dispatcher)) {
                if (!wrap.mKeys.contains(key)) {
                    wrap.mKeys.add(key);
                }
                return;
            }
        }
        DispatcherWrap wrap = new DispatcherWrap(dispatcher, key);
        mDispatchers.add(wrap);
    }

    public void subscribe(Dispatcher dispatcher, T key) {
        subscribe(dispatcher, key, null);
    }

    public void unSubscribe(Dispatcher dispatcher, T key) {
        if (!mKeys.keySet().contains(key)) {
            return;
        }
        boolean noDispatcherWithKey = true;
        Iterator<DispatcherWrap> iterator = mDispatchers.iterator();
        DispatcherWrap wrap;
        while (iterator.hasNext()) {
            wrap = iterator.next();
            if (wrap.mDispatcher == dispatcher && wrap.mKeys.contains(key)) {
                wrap.mKeys.remove(key);
                // Removing a dispatcher's last key removes its wrapper, so getDispatcherKeys then
                // returns a fresh empty set.
                if (wrap.mKeys.isEmpty()) {
                    mDispatchers.remove(wrap);
                }
            } else if (wrap.mKeys.contains(key)) {
                // Another dispatcher still subscribed to the key keeps the key and its extra
                // alive.
                noDispatcherWithKey = false;
            }
        }
        if (noDispatcherWithKey) {
            Extra extra = mKeys.remove(key);
            // Another key may have taken the extra over since; its reverse entry stays.
            if (extra != null && key.equals(mExtraToKey.get(extra))) {
                mExtraToKey.remove(extra);
            }
        }
    }

    public List<Dispatcher> getDispatchers(T key) {
        List<Dispatcher> dispatchers = new ArrayList<Dispatcher>();
        for (DispatcherWrap wrap : mDispatchers) {
            if (wrap.mKeys.contains(key)) {
                dispatchers.add(wrap.mDispatcher);
            }
        }
        return dispatchers;
    }

    public Set<T> getAllKeys() {
        // This is the map's live key-set view, so it changes with later subscribes and
        // unsubscribes.
        return mKeys.keySet();
    }

    public Set<T> getDispatcherKeys(Dispatcher dispatcher) {
        for (DispatcherWrap wrap : mDispatchers) {
            if (wrap.mDispatcher == dispatcher) {
                // Returns the wrapper's own set, not a copy.
                return wrap.mKeys;
            }
        }
        return new HashSet<T>();
    }

    public Extra getExtra(T key) {
        return mKeys.get(key);
    }

    public T getKey(Extra Extra) {
        return mExtraToKey.get(Extra);
    }

    // 同一个Dispatcher可能订阅多个请求
    private class DispatcherWrap {
        final Dispatcher mDispatcher;

        // 当前Dispatcher订阅的请求
        Set<T> mKeys = new HashSet<T>();

        DispatcherWrap(Dispatcher dispatcher, T key) {
            mDispatcher = dispatcher;
            mKeys.add(key);
        }
    }
}
