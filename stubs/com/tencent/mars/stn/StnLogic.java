/*
 * Stand-in for Tencent Mars STN (native, not served by any registry): one TCP long link and HTTP
 * short-link requests, done for real with Java sockets. The long link carries frames of
 * [int length][int cmdId][int seq][body]: a task goes out with seq = its task id and its answer
 * comes back with the same seq; seq 0 from the server is a push; cmdId 6 with seq 0 is the noop
 * (heartbeat) both ways. The link reconnects every 2 s while wanted. Each task ends once, through
 * ICallBack.onTaskEnd: after its answer, or with an error when its time is up.
 */
package com.tencent.mars.stn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StnLogic {
    /** Link status reported through reportConnectInfo. */
    public static final int CONNECTED = 4;
    public static final int DISCONNECTED = 2;

    /** Task channels (bits). */
    public static final int SHORT_LINK = 1;
    public static final int LONG_LINK = 2;

    /** errType of onTaskEnd. */
    public static final int ERR_OK = 0;
    public static final int ERR_TIMEOUT = 1;
    public static final int ERR_NETWORK = 2;
    public static final int ERR_HTTP = 3;
    public static final int ERR_ENCODE = 4;

    public static final int NOOP_CMD_ID = 6;
    private static final int RECONNECT_MILLIS = 2000;

    public static class Task {
        public int taskID;
        public int cmdID;
        public String cgi;
        public String shortLinkHost;
        public int shortLinkPort;
        public boolean shortLinkTls;
        /** SHORT_LINK, LONG_LINK or both. */
        public int channelSelect;
        public boolean needAuthed;
        /** Milliseconds the task may take in all. */
        public int totalTimeout;
        public Object userContext;
    }

    public interface ICallBack {
        /** Whether the link is signed in; tasks that need it wait until it is. */
        boolean makesureAuthed();

        /** Addresses for a host, or null to use the system resolver. */
        String[] onNewDns(String host);

        void onPush(int cmdId, byte[] data);

        /** The task's payload, or null when it cannot be built. */
        byte[] req2Buf(int taskID, Object userContext);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer);

        void onTaskEnd(int taskID, Object userContext, int errType, int errCode);

        void reportConnectInfo(int status, int longLinkStatus);

        void reportNoopRtt(int rtt);
    }

    private static ICallBack sCallBack;
    private static final ExecutorService sTasks = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService sTimer = Executors.newSingleThreadScheduledExecutor();
    private static final Map<Integer, TaskRun> sRunning = new ConcurrentHashMap<>();

    private static final Object sLock = new Object();
    private static String sHost;
    private static int[] sPorts;
    private static String[] sBackupIps;
    private static volatile Thread sLinkThread;
    private static Socket sSocket;
    private static DataOutputStream sOut;
    private static int sReported = -1;
    private static long sNoopSentAt;
    private static ScheduledFuture<?> sNoop;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * Sets the long link's address; a change drops the current link (it reconnects to the new one).
     */
    public static void setLonglinkSvrAddr(String host, int[] ports, String[] backupIps) {
        synchronized (sLock) {
            boolean changed = !same(host, sHost) || !java.util.Arrays.equals(ports, sPorts)
                    || !java.util.Arrays.equals(backupIps, sBackupIps);
            sHost = host;
            sPorts = ports;
            sBackupIps = backupIps;
            if (changed) {
                closeSocket();
            }
        }
    }

    /**
     * Starts the long link if it is not running.
     */
    public static void makesureLongLinkConnected() {
        synchronized (sLock) {
            if (sLinkThread != null) {
                return;
            }
            sLinkThread = new Thread(StnLogic::linkLoop, "mars-longlink");
            sLinkThread.setDaemon(true);
            sLinkThread.start();
        }
    }

    /**
     * Stops the long link and the noop, and ends every running task with ERR_NETWORK. Nothing is
     * reported for the drop; the next connection is reported again.
     */
    public static void reset() {
        Thread thread;
        synchronized (sLock) {
            thread = sLinkThread;
            sLinkThread = null;
            closeSocket();
            setNoopInterval(0);
            sReported = -1;
        }
        if (thread != null) {
            thread.interrupt();
        }
        for (TaskRun run : new ArrayList<>(sRunning.values())) {
            run.end(ERR_NETWORK, -1);
        }
    }

    public static boolean isLongLinkConnected() {
        synchronized (sLock) {
            return sOut != null;
        }
    }

    public static void startTask(Task task) {
        TaskRun run = new TaskRun(task);
        sRunning.put(task.taskID, run);
        sTasks.execute(run);
    }

    /**
     * Drops the task without ending it through the callback.
     */
    public static void stopTask(int taskID) {
        TaskRun run = sRunning.remove(taskID);
        if (run != null) {
            run.ended.set(true);
            run.answer.offer(new byte[0]);
        }
    }

    /**
     * Sends a noop every intervalMillis while linked; 0 stops it.
     */
    public static void setNoopInterval(int intervalMillis) {
        synchronized (sLock) {
            if (sNoop != null) {
                sNoop.cancel(false);
                sNoop = null;
            }
            if (intervalMillis > 0) {
                sNoop = sTimer.scheduleAtFixedRate(StnLogic::sendNoop, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Sends one noop now; its round trip is reported through reportNoopRtt.
     */
    public static void sendNoop() {
        sNoopSentAt = System.currentTimeMillis();
        write(NOOP_CMD_ID, 0, new byte[0]);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean write(int cmdId, int seq, byte[] body) {
        synchronized (sLock) {
            if (sOut == null) {
                return false;
            }
            try {
                sOut.writeInt(body.length);
                sOut.writeInt(cmdId);
                sOut.writeInt(seq);
                sOut.write(body);
                sOut.flush();
                return true;
            } catch (IOException e) {
                closeSocket();
                return false;
            }
        }
    }

    private static void closeSocket() {
        synchronized (sLock) {
            if (sSocket != null) {
                try {
                    sSocket.close();
                } catch (IOException ignored) {
                }
            }
            sSocket = null;
            sOut = null;
        }
    }

    private static void report(int status) {
        ICallBack cb = sCallBack;
        synchronized (sLock) {
            if (sReported == status || cb == null || sLinkThread != Thread.currentThread()) {
                return;
            }
            sReported = status;
        }
        // Both arguments carry the same long-link status in this stub; real Mars reports the
        // overall network status first and the long-link status second.
        cb.reportConnectInfo(status, status);
    }

    private static List<InetSocketAddress> addresses() {
        String host;
        int[] ports;
        String[] backup;
        synchronized (sLock) {
            host = sHost;
            ports = sPorts;
            backup = sBackupIps;
        }
        List<InetSocketAddress> list = new ArrayList<>();
        if (host == null || ports == null) {
            return list;
        }
        List<String> ips = new ArrayList<>();
        String[] dns = sCallBack == null ? null : sCallBack.onNewDns(host);
        if (dns != null) {
            ips.addAll(java.util.Arrays.asList(dns));
        } else {
            try {
                for (InetAddress a : InetAddress.getAllByName(host)) {
                    ips.add(a.getHostAddress());
                }
            } catch (IOException ignored) {
                // the backup addresses may still do
            }
        }
        if (backup != null) {
            ips.addAll(java.util.Arrays.asList(backup));
        }
        for (String ip : ips) {
            for (int port : ports) {
                list.add(new InetSocketAddress(ip, port));
            }
        }
        return list;
    }

    private static void linkLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            for (InetSocketAddress address : addresses()) {
                try {
                    socket = new Socket();
                    socket.connect(address, 5000);
                    break;
                } catch (IOException e) {
                    socket = null;
                }
            }
            if (socket != null) {
                DataInputStream in;
                synchronized (sLock) {
                    if (sLinkThread != Thread.currentThread()) {
                        close(socket);
                        return;
                    }
                    try {
                        in = new DataInputStream(socket.getInputStream());
                        sOut = new DataOutputStream(socket.getOutputStream());
                        sSocket = socket;
                    } catch (IOException e) {
                        close(socket);
                        continue;
                    }
                }
                report(CONNECTED);
                read(in);
                closeSocket();
                failLongLinkTasks();
            }
            if (sLinkThread != Thread.currentThread()) {
                return;
            }
            report(DISCONNECTED);
            try {
                Thread.sleep(RECONNECT_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void read(DataInputStream in) {
        try {
            while (true) {
                int length = in.readInt();
                int cmdId = in.readInt();
                int seq = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                if (seq != 0) {
                    TaskRun run = sRunning.get(seq);
                    if (run != null) {
                        run.answer.offer(body);
                    }
                } else if (cmdId == NOOP_CMD_ID) {
                    ICallBack cb = sCallBack;
                    if (cb != null) {
                        cb.reportNoopRtt((int) (System.currentTimeMillis() - sNoopSentAt));
                    }
                } else if (sCallBack != null) {
                    sCallBack.onPush(cmdId, body);
                }
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    private static void failLongLinkTasks() {
        for (TaskRun run : new ArrayList<>(sRunning.values())) {
            if (run.sentOnLongLink) {
                run.end(ERR_NETWORK, -1);
            }
        }
    }

    private static class TaskRun implements Runnable {
        final Task task;
        final long deadline;
        final AtomicBoolean ended = new AtomicBoolean();
        final BlockingQueue<byte[]> answer = new ArrayBlockingQueue<>(1);
        volatile boolean sentOnLongLink;

        TaskRun(Task task) {
            this.task = task;
            this.deadline = System.currentTimeMillis() + task.totalTimeout;
        }

        void end(int errType, int errCode) {
            if (ended.compareAndSet(false, true)) {
                sRunning.remove(task.taskID);
                answer.offer(new byte[0]);
                sCallBack.onTaskEnd(task.taskID, task.userContext, errType, errCode);
            }
        }

        private boolean waitFor(java.util.function.BooleanSupplier ready) throws InterruptedException {
            while (!ready.getAsBoolean()) {
                if (ended.get() || System.currentTimeMillis() >= deadline) {
                    return false;
                }
                Thread.sleep(50);
            }
            return true;
        }

        @Override
        public void run() {
            try {
                if (task.needAuthed && !waitFor(() -> sCallBack.makesureAuthed())) {
                    end(ERR_TIMEOUT, -1);
                    return;
                }
                boolean canLong = (task.channelSelect & LONG_LINK) != 0;
                boolean canShort = (task.channelSelect & SHORT_LINK) != 0;
                if (canLong && (!canShort || isLongLinkConnected())) {
                    if (!waitFor(StnLogic::isLongLinkConnected)) {
                        end(ERR_TIMEOUT, -1);
                        return;
                    }
                    sendOnLongLink();
                } else if (canShort) {
                    sendOnShortLink();
                } else {
                    end(ERR_NETWORK, -1);
                }
            } catch (InterruptedException e) {
                end(ERR_NETWORK, -1);
            }
        }

        private byte[] request() {
            byte[] buf = sCallBack.req2Buf(task.taskID, task.userContext);
            if (buf == null) {
                end(ERR_ENCODE, -1);
            }
            return buf;
        }

        private void answered(byte[] body) {
            if (!ended.get()) {
                // The value buf2Resp returns is ignored and the task always ends as ERR_OK in this
                // stub, whereas real Mars reads that value to decide whether the response failed.
                sCallBack.buf2Resp(task.taskID, task.userContext, body);
                end(ERR_OK, 0);
            }
        }

        private void sendOnLongLink() throws InterruptedException {
            byte[] buf = request();
            if (buf == null) {
                return;
            }
            sentOnLongLink = true;
            if (!write(task.cmdID, task.taskID, buf)) {
                end(ERR_NETWORK, -1);
                return;
            }
            byte[] body = answer.poll(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (body == null) {
                end(ERR_TIMEOUT, -1);
            } else {
                answered(body);
            }
        }

        private void sendOnShortLink() {
            byte[] buf = request();
            if (buf == null) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(task.shortLinkTls ? "https" : "http", task.shortLinkHost, task.shortLinkPort, task.cgi);
                conn = (HttpURLConnection) url.openConnection();
                int timeout = (int) Math.max(1, deadline - System.currentTimeMillis());
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(buf);
                }
                int code = conn.getResponseCode();
                if (code != 200) {
                    end(ERR_HTTP, code);
                    return;
                }
                try (InputStream in = conn.getInputStream()) {
                    answered(in.readAllBytes());
                }
            } catch (IOException e) {
                end(System.currentTimeMillis() >= deadline ? ERR_TIMEOUT : ERR_NETWORK, -1);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
