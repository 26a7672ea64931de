/*
 * Queues outgoing network tasks through a single process-wide instance. add gives each task a
 * rising sequence number and wraps it. The wrapper goes on a priority send queue drained by a
 * Sender thread, or waits in a cache until the link comes up, or the task fails at once when the
 * device has no network. start registers the instance as a StatusWatcher on the transmit proxy.
 * From then on it moves cached tasks to the send queue when the service connects or the long link
 * reports status 1, and fails waiting tasks when either is lost. start must run before add.
 */
package com.dalvenix.core.connect;

import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.DontProguardClass;
import com.dalvenix.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务队列
 */
@DontProguardClass
class TaskQueue implements ITransmitProxy.StatusWatcher {

    // 发送队列
    private final PriorityBlockingQueue<TaskWrapper> mSendQueue = new PriorityBlockingQueue<>();
    // 等待队列
    private final Map<Integer, TaskWrapper> mWaiting = new HashMap<>();
    /**
     * Holds tasks accepted while the link is not ready. Every read and write synchronizes on this
     * queue, and moveTask drains it whole into mSendQueue.
     */
    private final Queue<TaskWrapper> mCache = new PriorityBlockingQueue<>();
    /**
     * Starts at 1000 and is incremented before use, so the first task gets 1001. AtomicInteger
     * keeps numbers unique when add is called from several threads.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger(1000);
    private static final int DEFAULT_SEQ = 1000;

    private Monitor mMonitor;
    private Sender mSender;
    private Dispatcher mDispatcher;

    private ITransmitProxy mTransmit;


    private boolean mInit = false;
    /**
     * volatile so the double-checked lock in instance() never hands out a partly built object.
     */
    private static volatile TaskQueue INSTANCE;

    private TaskQueue() {
    }

    private int getSequence() {
        return mSequenceGenerator.incrementAndGet();
    }

    public static TaskQueue instance() {
        if (INSTANCE == null) {
            synchronized (TaskQueue.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskQueue();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Throws until start() has run, and drops an already cancelled task without any callback. A
     * task is sent at once if the proxy is connected and either the task can use a short link or
     * the long link reports status 1. Otherwise, if the network is up, it is cached and the proxy
     * is asked to start its service; a later onConnected or onLongLinkStatus moves it. With no
     * network the task fails synchronously on the caller's thread.
     */
    public void add(ITask task) {
        L.debug(this, "add task:%s", task.toString());
        if (!mInit) {
            throw new RuntimeException("you should call start() first!");
        }
        if (task.isCancel()) {
            L.info("TaskQueue", "task is cancel , drop it");
            return;
        }
        int seq = getSequence();
        task.setSequenceNum(seq);
        if (needMonitor()) {
            mMonitor.addSchedule(task.getRetryPolicy().getTimeout());
        }
        TaskWrapper w = new TaskWrapper(task);
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        w.startTime = SystemClock.elapsedRealtime();
        // 判断网络状态
        if (mTransmit.isConnected() && (w.get().shortLinkSupport() || mTransmit.getLongStatus() == 1)) {
            // 网络正常,长链connect成功，放入发送Task
            mSendQueue.put(w);
        } else if (NetworkUtil.isNetworkAvailable(BaseApp.getContext())) {
            // 网络正常,长链connect失败,先放入缓存
            synchronized (mCache) {
                mCache.add(w);
            }
            mTransmit.checkAndStartService();
        } else {
            // 网络断开,直接返回
            task.onFail(new RuntimeException("network error"));
        }
    }

    /**
     * Searches the cache, then the send queue, then the waiting map, and stops at the first task
     * whose isEquals matches the probe. That task is marked cancelled and removed. Only a cached
     * match is also passed to the transmit proxy's cancel. Returns false when no collection holds
     * a match.
     */
    public boolean cancel(ITask task) {
        synchronized (mCache) {
            Iterator<TaskWrapper> tasks = mCache.iterator();
            while (tasks.hasNext()) {
                TaskWrapper taskWrapper = tasks.next();
                if (taskWrapper.get().isEquals(task)) {
                    mTransmit.cancel(taskWrapper);
                    taskWrapper.get().cancel();
                    // The method returns right after removing, so the iterator is never advanced
                    // after the collection changes.
                    mCache.remove(taskWrapper);
                    return true;
                }
            }
        }


        synchronized (mSendQueue) {
            Iterator<TaskWrapper> tasks = mSendQueue.iterator();
            while (tasks.hasNext()) {
                TaskWrapper taskWrapper = tasks.next();
                if (taskWrapper.get().isEquals(task)) {
                    taskWrapper.get().cancel();
                    mSendQueue.remove(taskWrapper);
                    return true;
                }
            }
        }

        if (mWaiting != null) {
            synchronized (mWaiting) {
                Iterator<TaskWrapper> tasks = mWaiting.values().iterator();
                while (tasks.hasNext()) {
                    TaskWrapper taskWrapper = tasks.next();
                    if (taskWrapper.get().isEquals(task)) {
                        taskWrapper.get().cancel();
                        mWaiting.remove(taskWrapper);
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Calls stop first, so a repeated start tears down the old Sender and status registration
     * before wiring the new proxy. The Sender drains mSendQueue on its own thread; its onSend hook
     * only feeds the monitor.
     */
    public void start(ITransmitProxy transmit) {
        stop();
        mTransmit = transmit;
        mTransmit.addStatusWatcher(this);
        mSender = new Sender(mSendQueue,  needMonitor() ? mWaiting : null, new Sender.SenderListener() {
            @Override
            public void onSend(long seq, long timeout) {
                if (mMonitor != null && needMonitor()) {
                    mMonitor.addSchedule(timeout);
                }
            }
        }, mTransmit);
        mSender.start();
        if (needMonitor()) {
            mMonitor = new Monitor(this, mWaiting, mCache);
            mMonitor.start();
        }
        mInit = true;
    }

    /**
     * Quits the worker threads and discards queued and cached tasks without calling their
     * callbacks. It then fails waiting tasks and unregisters from the proxy. After this, add
     * throws until start runs again.
     */
    public void stop() {
        if (mSender != null) {
            mSender.quit();
        }
        if (mDispatcher != null) {
            mDispatcher.quit();
        }
        if (mMonitor != null&& needMonitor()) {
            mMonitor.quit();
        }
        mSendQueue.clear();
        synchronized (mCache) {
            mCache.clear();
        }
        clearWaittigTask("Task Queue Stop Called");
        if (mTransmit != null) {
            mTransmit.removeStatusWatcher(this);
        }
        mInit = false;
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onConnected(boolean connected) {
        // Regaining the service connection moves every cached task to the send queue; losing it
        // fails the waiting tasks.
        if (connected) {
            moveTask();
        } else {
            clearWaittigTask("lost service connect");
        }
    }

    @Override
    public void onLongLinkStatus(int status) {
        L.info("TaskQueue", "ProxyTransmitModule status change ! status code = %d", status);
        // Any status other than 1 counts as a long-link failure. For example, status 0 fails
        // waiting tasks with a message naming 0, while status 1 moves the cache instead.
        if (status != 1) {
            clearWaittigTask(String.format(Locale.CHINA, "ProxyTransmitModule status error, status = %d", status));
        }
        // 长链连接成功
        if (status == 1) {
            moveTask();
        }
    }

    /**
     * Tasks that support short links get no onFail, yet clear() still drops them from the map
     * along with the rest. A null reason becomes an empty message.
     */
    private void clearWaittigTask(String reason) {
        if(reason == null){
            reason = "";
        }
        if (mWaiting != null) {
            synchronized (mWaiting) {
                Iterator<TaskWrapper> tasks = mWaiting.values().iterator();
                while (tasks.hasNext()) {
                    TaskWrapper taskWrapper = tasks.next();
                    if(taskWrapper.get().shortLinkSupport()){
                        continue;
                    }
                    taskWrapper.get().onFail(new VolleyError(reason));
                    L.info("TaskQueue", "task has been removed , reason : %s , requestId : %d", reason, taskWrapper.get().getSequenceNum());
                }
                mWaiting.clear();
            }
        }
    }

    /**
     * Drains the cache under its lock into a local list, then puts the tasks on the send queue
     * after releasing it. The logged size is the count before draining.
     */
    private void moveTask(){
        List<TaskWrapper> waittingTasks = new ArrayList<>();
        int size;
        synchronized (mCache){
            size = mCache.size();
            while (mCache.size() > 0) {
                TaskWrapper taskWrapper = mCache.poll();
                if(taskWrapper != null)
                    waittingTasks.add(taskWrapper);
            }
        }
        for (TaskWrapper wrapper : waittingTasks) {
            mSendQueue.put(wrapper);
        }
        L.info("TaskQueue", "ProxyTransmitModule is ready ! %d Cache Task has been moved to sendQueue", size);
    }


    /**
     * Returns false, so no Monitor is created, Sender gets null instead of the waiting map, and
     * each monitor branch in this class is skipped.
     */
    private boolean needMonitor(){
        return false;
    }
}
