/*
 * Wraps one lazily built EventBus that the app's modules share for posting, sticky posting and
 * subscribing. Bus errors are swallowed and routed through crashIfDebug, which logs them and hands
 * a throwable to L.uncaughtException. The test-environment flag, set by CoreValue, decides whether
 * the bus rethrows subscriber exceptions and logs unmatched events, and whether send logs each
 * event. Because the bus is built only once, later flag changes only affect send logging.
 * Main-thread posting through a Handler and thread-check helpers are also provided.
 */
package com.dalvenix.core;

import android.os.Handler;
import android.os.Looper;

import com.dalvenix.core.log.L;

import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Logger;

/**
 * 放到EventBus中去
 * 方便其他库模块进行跨模块通信
 *
 */

public class CoreUtils {

    private static final String TAG = "CoreUtils";

    /**
     * Read when the bus is first built and on every send. It is volatile so that values written by
     * CoreValue's task posted to ExecutorCenter are visible to other threads.
     */
    private static volatile boolean sIsTestEnv;
    private static volatile EventBus sEventBus;

    private static final Handler gMainHandler = new Handler(Looper.getMainLooper());

    public static void setIsTestEnv(boolean isTestEnv) {
        sIsTestEnv = isTestEnv;
    }

    /**
     * 判断EventBus是不是需要捕获Exception处理
     */
    private static boolean isTestEnv() {
        return sIsTestEnv;
    }

    /**
     * 发送一个事件，线程安全
     */
    public static <T> void send(T callback) {
        send(callback, false, isTestEnv());
    }

    /**
     * 发送一个Stick事件
     */
    public static <T> void sendSticky(T callback) {
        send(callback, true, isTestEnv());
    }

    public static <T> void send(T callback, boolean sticky, boolean testEnv) {
        if (testEnv) {
            L.debug(CoreUtils.class, "send callback: %s, sticky: %b", callback, sticky);
        }

        // Null is checked before the try so that it reports its own message instead of a bus
        // exception.
        if (callback == null) { // 注意这里不需要走catch
            crashIfDebug("moduleCallback == null");
            return;
        }

        try {
            if (sticky) {
                getEventBus().postSticky(callback);
            } else {
                getEventBus().post(callback);
            }
        } catch (Exception ex) {
            // Posting errors are reported through crashIfDebug rather than thrown back to the
            // caller.
            crashIfDebug(ex, "EventBus exception");
        }
    }

    /**
     * 删除Stick事件
     */
    public static void removeStickyEvent(Object object) {
        getEventBus().removeStickyEvent(object);
    }

    /**
     * 注册回调，线程安全
     */
    public static <T> void register(T subscriber) {
        try {
            getEventBus().register(subscriber);
        } catch (EventBusException he) {
            // 重复注册不管
        } catch (NoClassDefFoundError nce) {
            // NoClassDefFoundError is only logged, while any other non-EventBus exception goes
            // through crashIfDebug.
            L.error(TAG, "register error", nce);
        } catch (Exception e) {
            crashIfDebug(e, "register error");
        }
    }

    /**
     * 解除注册回调，线程安全
     */
    public static <T> void unregister(T subscriber) {
        try {
            getEventBus().unregister(subscriber);
        } catch (EventBusException he) {
            // 重复解注册不管
        }
    }

    /**
     * debug下让线上崩溃，抓bug
     *
     * @param format 异常信息
     * @param args   异常参数
     */
    public static void crashIfDebug(String format, Object... args) {
        crashIfDebug(null, format, args);
    }

    public static void crashIfDebug(Throwable e, String format, Object... args) {
        if (e != null) {
            e.printStackTrace();
        }

        // A null format yields an empty message, and the args are then ignored.
        String text = String.format(format != null ? format : "", args);

        L.error(TAG, "crashIfDebug: %s.exception:%s", text, e != null ? e.getMessage() : "");
        // Without a throwable, a RuntimeException carrying the formatted text is passed on, so
        // L.uncaughtException always receives a non-null value.
        L.uncaughtException(e != null ? e : new RuntimeException(text));

    }

    /**
     * Reports only when called on the main thread; crashIfNotInMainThreadDebug is its inverse.
     */
    public static void crashIfInMainThreadDebug(String format, Object... args) {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            crashIfDebug(format, args);
        }
    }

    public static void crashIfNotInMainThreadDebug(String format, Object... args) {
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            crashIfDebug(format, args);
        }
    }


    /**
     * 在主线程异步执行任务
     *
     * @param task 需要被异步执行的任务
     */
    public static void runInMainThread(Runnable task) {
        // The task is always queued, even when already on the main thread, so it runs after the
        // current message.
        gMainHandler.post(task);
    }

    /**
     * 在主线程异步延时执行任务
     *
     * @param task        要异步执行的任务
     * @param delayMillis 延迟时间
     */
    public static void runInMainThreadDelay(Runnable task, long delayMillis) {
        gMainHandler.postDelayed(task, delayMillis);
    }

    public static EventBus getEventBus() {
        // Uses double-checked locking, and sEventBus is volatile so other threads see the fully
        // built bus.
        if (sEventBus == null) {
            synchronized (CoreUtils.class) {
                if (sEventBus == null) {
                    // The flags are read once here. For example, if the test flag is true at first
                    // use, subscriber exceptions are rethrown for the bus's whole lifetime.
                    sEventBus = EventBus
                            .builder()
                            .throwSubscriberException(isTestEnv())
                            .logSubscriberExceptions(true)
                            .logNoSubscriberMessages(isTestEnv())
                            .logger(new EventBusLogger("CoreEventBus"))
                            .build();
                }
            }
        }
        return sEventBus;
    }


    /**
     * Maps java.util.logging levels down to the nearest Android priority by threshold. For
     * example, CONFIG (700) is below INFO (800) but at least FINE (500), so it becomes DEBUG;
     * FINER and FINEST become VERBOSE.
     */
    private static int mapLevel(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return android.util.Log.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return android.util.Log.WARN;
        } else if (value >= Level.INFO.intValue()) {
            return android.util.Log.INFO;
        } else if (value >= Level.FINE.intValue()) {
            return android.util.Log.DEBUG;
        }
        return android.util.Log.VERBOSE;
    }

    /**
     * Sends EventBus log output into L with the mapped priority and this logger's own tag, because
     * both log overloads are overridden.
     */
    private static class EventBusLogger extends Logger.AndroidLogger {

        private String mTag;

        public EventBusLogger(String tag) {
            super(tag);
            mTag = tag;
        }

        @Override
        public void log(Level level, String msg) {
            L.log(mapLevel(level), mTag, msg, null, true);
        }

        @Override
        public void log(Level level, String msg, Throwable throwable) {
            L.log(mapLevel(level), mTag, msg, throwable, true);
        }
    }
}
