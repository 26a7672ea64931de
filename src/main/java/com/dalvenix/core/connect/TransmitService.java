/*
 * Receives downlink push messages and fans them out to registered watchers on one background
 * HandlerThread. process queues each command id and raw buffer onto that thread. There,
 * realProcess lets an optional decode proxy rewrite the id, bytes and context, and hands raw bytes
 * to global and per-command byte watchers. It then parses the bytes into the protobuf class
 * registered for the command and notifies message watchers. pushWithClient injects an already
 * built message into the same thread for regProto watchers.
 */
package com.dalvenix.core.connect;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.connect.mars.remote.PushMessageHandler;
import com.dalvenix.core.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransmitService implements PushMessageHandler{

    public interface IDecodeProxy {
        void onDecode(DecodedData data);
    }

    // cmdId -> watcher
    private DispatcherContainer<ILinkPushWatcher, Integer, Class<? extends MessageNano>> mDispatcher = new DispatcherContainer<>();
    /**
     * Byte watchers are keyed by the incoming command id, as it was before any decode proxy
     * change.
     */
    private DispatcherContainer<IPushBytesWatcher, Integer, byte[]> mBytesDispatcher = new DispatcherContainer<>();

    /**
     * Like mDispatcher, but these watchers also receive the message class.
     */
    private DispatcherContainer<IPushWithClazzWatcher, Integer, Class<? extends MessageNano>> mPushWithClazzDispatcher = new DispatcherContainer<>();

    /**
     * Copy-on-write, so realProcess can iterate while watchers register from other threads.
     */
    private List<IPushBytesWatcher> mGlobalDispatcher = new CopyOnWriteArrayList<>();

    private HandlerThread mWorker = null;
    private Handler mHandler;
    private boolean mEnableDecodeProxy;
    private IDecodeProxy mDecodeProxy;
    /**
     * One instance is reused for every message. This works because realProcess handles one message
     * at a time on the worker thread, and the next message overwrites all fields.
     */
    private DecodedData mDecodedData = new DecodedData();

    /**
     * Carries one push through the decode proxy. cmdId and buffer start as the incoming values,
     * and the proxy may replace them or add context. A cmdId of -1 makes realProcess stop after
     * the byte watchers.
     */
    public class DecodedData {
        public int cmdId = -1;
        public byte[] buffer;
        MessageNano messageNano;
        public Map<String, String> context;

        private void reset() {
            cmdId = -1;
            buffer = null;
            messageNano = null;
            context = null;
        }
    }

    private static class Holder {
        private static final TransmitService Instance = new TransmitService();
    }


    /**
     * Starts the worker thread in the constructor, so it runs for the rest of the process once
     * instance() is first called.
     */
    private TransmitService() {
        mWorker = new HandlerThread("TransmitThread");
        mWorker.start();
        mHandler = new Handler(mWorker.getLooper());
    }

    public static TransmitService instance() {
        return Holder.Instance;
    }

    @Override
    public void process(final int cmdId, final byte[] buffer) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    realProcess(cmdId, buffer);
                } catch (Exception e) {
                    CoreUtils.crashIfDebug(e, "process exception");
                }
            }
        });

    }

    public void enableDecodeProxy(boolean enable) {
        mEnableDecodeProxy = enable;
    }

    public void setDecodeProxy(IDecodeProxy decodeProxy) {
        mDecodeProxy = decodeProxy;
    }

    /**
     * If enableDecodeProxy(true) was called, a proxy must have been set via setDecodeProxy. The
     * buffer must also be non-null afterwards, since data.length is read directly.
     */
    private void realProcess(int inCmdId, byte[] buffer) {
        mDecodedData.reset();
        mDecodedData.cmdId = inCmdId;
        mDecodedData.buffer = buffer;
        byte[] data = buffer;
        if (mEnableDecodeProxy) {
            mDecodeProxy.onDecode(mDecodedData);
            data = mDecodedData.buffer;
        }
        L.info(this, "process %d:(%d:%s):%d", inCmdId, mDecodedData.cmdId, Integer.toHexString(mDecodedData.cmdId), data.length);
        // Global and byte watchers get the incoming id with the possibly rewritten data, plus the
        // proxy's cmdId, buffer and context. For example, a push 0x10 rewritten to 0x20 still
        // reaches byte watchers registered for 0x10.
        for (final IPushBytesWatcher watcher : mGlobalDispatcher) {
            watcher.onPush(inCmdId, data, mDecodedData.cmdId, mDecodedData.buffer, mDecodedData.context);
        }
        {
            List<IPushBytesWatcher> watchers = mBytesDispatcher.getDispatchers(inCmdId);
            for (final IPushBytesWatcher watcher : watchers) {
                watcher.onPush(inCmdId, data, mDecodedData.cmdId, mDecodedData.buffer, mDecodedData.context);
            }
        }
        // Only a proxy can set cmdId to -1, since it starts as the incoming id; such messages
        // reach byte watchers only.
        if (mDecodedData.cmdId == -1) {
            return;
        }
        int cmdId = mDecodedData.cmdId;



        // A class registered through regProto for ILinkPushWatcher takes precedence. The class
        // from the IPushWithClazzWatcher overload is used only when no such class exists, and both
        // watcher lists then receive the same decoded object.
        Class<? extends MessageNano> clazz = mDispatcher.getExtra(cmdId);
        if (clazz == null) {
            clazz = mPushWithClazzDispatcher.getExtra(cmdId);
        }
        if (clazz == null)
            return;


        // A null result means building or parsing failed, and no message watcher is called.
        MessageNano obj = decode(clazz, data);
        L.info(this, "process %s(%d) %d", clazz.getSimpleName(), cmdId, data.length);

        if (obj == null)
            return;

        if (CoreValue.isTestEnv()) {
            L.debug(this, "process %d %s", cmdId, obj.toString());
        }

        List<ILinkPushWatcher> watchers = mDispatcher.getDispatchers(cmdId);
        for (final ILinkPushWatcher watcher : watchers) {
            watcher.onPush(cmdId, obj, mDecodedData.context);
        }
        List<IPushWithClazzWatcher> watchersWithClazz = mPushWithClazzDispatcher.getDispatchers(cmdId);
        for (final IPushWithClazzWatcher watcher : watchersWithClazz) {
            watcher.onPush(cmdId, clazz, obj, mDecodedData.context);
        }

    }

    public void pushWithClient(MessageNano messageNano) {
        // The cmdId comes from the class-to-key mapping made by regProto; once unregistered, no
        // watcher gets it.
        Integer cmdId = mDispatcher.getKey(messageNano.getClass());
        if (cmdId == null)
            return;
        pushWithClient(cmdId, messageNano);
    }

    /**
     * Posted to the worker thread so it is ordered with incoming pushes. Only ILinkPushWatcher
     * subscribers for cmdId are told, with a null context; a null message is ignored.
     */
    public void pushWithClient(final int cmdId, final MessageNano messageNano) {
        if (messageNano == null)
            return;

        L.debug(this, "pushWithClient %d %s,%s", cmdId, messageNano.getClass().getSimpleName(), messageNano.toString());

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ILinkPushWatcher> watchers = mDispatcher.getDispatchers(cmdId);
                for (final ILinkPushWatcher watcher : watchers) {
                    watcher.onPush(cmdId, messageNano, null);
                }
            }
        });

    }

    /**
     * Needs an accessible no-argument constructor on clazz. Any failure to build or parse is
     * logged and yields null, so realProcess skips the watchers.
     */
    private MessageNano decode(Class<? extends MessageNano> clazz, byte[] buffer) {
        MessageNano obj = null;
        try {
            obj = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (obj == null)
            return null;

        try {
            MessageNano.mergeFrom(obj, buffer);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            L.error(this, "decode error %s", e.getMessage());
            return null;
        }
    }

    

    
    public void regProto(ILinkPushWatcher watch, int msgType,
                         Class<? extends MessageNano> clazz) {

        L.info(
                this,
                "regProto watcher %s msgtype = %d, clazz = %s",
                watch == null ? "null" : watch.toString(),
                msgType,
                clazz == null ? "null" : clazz.toString());

        mDispatcher.subscribe(watch, msgType, clazz);
    }

    public void unRegProto(ILinkPushWatcher watch) {
        L.info(this, "unRegProto watch = %s", watch.toString());
        // Keys are copied first, so unSubscribe can change the container while the loop walks the
        // copy.
        List<Integer> keys = new ArrayList<>(mDispatcher.getDispatcherKeys(watch));
        for (Integer key : keys) {
            mDispatcher.unSubscribe(watch, key);
        }

    }

    public void unRegProto(ILinkPushWatcher watch, int... msgType) {
        L.info(this, "unRegProto watch = %s, uri = ", watch.toString(), msgType == null ? "null" : msgType.toString());

        if (msgType == null)
            return;
        for (int key : msgType) {
            mDispatcher.unSubscribe(watch, key);
        }
    }


    /**
     * Byte watchers get raw data even when no protobuf class is registered for the command.
     */
    public void regBytesWatcher(IPushBytesWatcher watch, int msgType) {
        mBytesDispatcher.subscribe(watch, msgType);
    }

    public void regProto(IPushWithClazzWatcher watch, int msgType, Class<? extends MessageNano> clazz) {
        mPushWithClazzDispatcher.subscribe(watch, msgType, clazz);
    }


    /**
     * 全量监听下行的消息
     */
    public synchronized void regGlobalWatcher(IPushBytesWatcher watcher) {
        // synchronized makes the contains-then-add step atomic, so registering the same watcher
        // twice here adds it only once.
        if (!mGlobalDispatcher.contains(watcher)) {
            mGlobalDispatcher.add(watcher);
        }
    }

    public void unRegGlobalWatcher(IPushBytesWatcher watcher) {
        // Not synchronized; CopyOnWriteArrayList makes the removal atomic by itself.
        mGlobalDispatcher.remove(watcher);
    }


}
