/*
 * Background thread that takes tasks from a shared priority queue and hands them to the transport
 * one at a time. A task is failed at once when the transport is disconnected. Otherwise it is put
 * into the shared waiting map under its sequence number before sending, and taken out again if
 * sending throws. This way the map holds only tasks actually handed to the transport. quit ends
 * the loop through an interrupt.
 */
package com.dalvenix.core.connect;

import android.os.Process;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.log.L;

import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

class Sender extends Thread {
    private static final String NAME = "Sender";

    private volatile boolean mQuit = false;

    /**
     * The queue of request to service.
     */
    private final PriorityBlockingQueue<TaskWrapper> mQueue;

    // 已发送、等待回应的任务
    private final Map<Integer, TaskWrapper> mWaitting;

    // 传输层
    private ITransmitProxy mTransmit = null;

    private SenderListener mListener;

    interface SenderListener {
        void onSend(long send, long total);
    }

    public Sender(PriorityBlockingQueue<TaskWrapper> queue,
                  Map<Integer, TaskWrapper> mWaitting,
                  SenderListener listener,
                  ITransmitProxy channel) {

        setName(NAME);
        mQueue = queue;// 待发送队列
        this.mWaitting = mWaitting;
        this.mListener = listener;
        mTransmit = channel;
    }

    @Override
    public void run() {
        // Background priority keeps this loop from competing with foreground threads for CPU.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Exception tmp;

        while (true) {
            TaskWrapper wrapper = null;
            try {
                wrapper = mQueue.take();// 获取当前头部，无数据一直阻塞
            } catch (InterruptedException e) {
                // An interrupt ends the thread only once quit has set mQuit; any other interrupt
                // is ignored, and take blocks again.
                if (mQuit) {
                    return;
                }
                continue;
            }

            if (wrapper == null) {
                // 自行打印，方便查问题
                L.info("TaskQueue", String.format("drop task in sender , svcChannelState error "));
                continue;
            }

            if (!mTransmit.isConnected()) {
                // A task that meets a disconnected transport is failed and dropped, not put back
                // in the queue.
                wrapper.get().onFail(new DataException("service not connected"));
                L.info("TaskQueue", "service not connected");
                continue;
            }

            if (mWaitting != null) {
                synchronized (mWaitting) {
                    mWaitting.put(wrapper.get().getSequenceNum(), wrapper);
                }
            }
            try {
                mTransmit.send(wrapper);
            } catch (Exception e) {
                if (mWaitting != null) {
                    synchronized (mWaitting) {
                        mWaitting.remove(wrapper.get().getSequenceNum());
                    }
                }
                tmp = e;
                wrapper.get().onFail(tmp);
                L.error("TaskQueue", e);
            }
        }
    }

    public void quit() {
        L.debug(this, "quit");
        interrupt();
        mQuit = true;
    }

}
