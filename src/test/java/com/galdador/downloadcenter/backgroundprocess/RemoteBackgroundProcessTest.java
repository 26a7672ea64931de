/*
 * Runs RemoteBackgroundProcess inside Robolectric and talks to it only through Messengers: each
 * test registers a client, sends task bundles and reads the state updates the service posts back.
 * Downloads come from a FileServer over a temporary folder, or from raw loopback sockets whose
 * replies the test writes by hand. The raw sockets let a test hold requests open or fail them with
 * a 500. The client's handler runs on the main looper, so state updates arrive only while the test
 * idles that looper, which idleUntil does in short steps while the download threads work. Retry
 * delays are passed by advancing the looper's clock rather than by waiting.
 */
package com.galdador.downloadcenter.backgroundprocess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dalvenix.core.app.BaseApp;
import com.galdador.downloadcenter.DownloadCenterHost;
import com.galdador.downloadcenter.backgroundprocess.Util.MD5Utils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.FileServer;

/**
 * The download center's process as its clients use it: task bundles in, state messages back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteBackgroundProcessTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Latest state bundle per file name, taken from ON_TASK_STATE_UPDATED messages.
     */
    private final Map<String, Bundle> lastState = new HashMap<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MessageDef.ServiceCallMessage.ON_TASK_STATE_UPDATED) {
                // Copied because the looper recycles the message, and its data with it, once
                // handleMessage returns.
                lastState.put(msg.getData().getString("filename"), new Bundle(msg.getData()));
            }
        }
    });
    private File served;
    private File target;
    private FileServer server;

    @Before
    public void setUp() throws Exception {
        // as Android does for the process: a pid, and the application context it starts with
        ShadowProcess.setPid(4242);
        ContextManager.setApplicationContext(app);
        BaseApp.gContext = (Application) app;
        served = tmp.newFolder("served");
        target = tmp.newFolder("target");
        // task() builds its URLs from this server, and serve() writes into the folder it is given.
        server = new FileServer(served, 0);
        // Each test starts on wifi; one test turns it off to keep its task from running.
        DownloadCenterHost.setWifi(app, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void resumesFromTheTempFileAndDownloadsWholeAfterAnMd5Mismatch() throws Exception {
        byte[] content = serve("big.bin", 200_000);
        // A part from an earlier run that does not match the served bytes: resuming keeps it, so the
        // first attempt fails the md5 check and the retry must fetch the whole file.
        byte[] part = new byte[50_000];
        Arrays.fill(part, (byte) 'x');
        Files.write(new File(target, "big.bin.tmp").toPath(), part);
        Messenger service = startService();
        DownloadTask task = task("big.bin");
        task.putInt("ctrans", 1);
        task.putInt("mrtimes", 1);
        task.putString("md5", MD5Utils.getFileMd5String(new File(served, "big.bin").getPath()));
        send(service, MessageDef.ClientSendMessage.CREATE_TASK, task.getBundle());

        Bundle done = awaitEnd("big.bin");
        // States from 4 up end a task, as awaitEnd checks; here the state is 5 after one counted
        // retry, and the file matches all 200,000 served bytes.
        assertEquals(5, done.getInt("state"));
        assertEquals(1, done.getInt("crtimes"));
        assertArrayEquals(content, Files.readAllBytes(new File(target, "big.bin").toPath()));
        // held once by the task through its retry, and let go when it ended
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aRestoredTaskKeepsItsUnzipAndMd5Settings() throws Exception {
        File zip = new File(served, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pack/readme.txt"));
            out.write("unpacked".getBytes());
        }
        // Without a network, the created task is expected to be stored but not started.
        DownloadCenterHost.setWifi(app, false);
        Messenger service = startService();
        DownloadTask task = task("pack.zip");
        task.putInt("unzip", 1);
        task.putInt("unzipdel", 1);
        task.putString("unzippath", new File(target, "out").getPath());
        task.putString("md5", MD5Utils.getFileMd5String(zip.getPath()));
        send(service, MessageDef.ClientSendMessage.CREATE_TASK, task.getBundle());
        // Idled so the create request is dealt with before the service is built again.
        idle();

        // The process is started again with the network back: the stored task is picked up.
        DownloadCenterHost.setWifi(app, true);
        // A fresh service instance, registered with the same client, whose updates still land in
        // lastState.
        startService();
        Bundle done = awaitEnd("pack.zip");
        assertEquals(5, done.getInt("state"));
        // The archive's top folder "pack" is not kept: its readme is expected straight in out, and
        // with unzipdel set the zip itself is expected to be gone.
        assertEquals("unpacked", new String(Files.readAllBytes(new File(target, "out/readme.txt").toPath())));
        assertFalse(new File(target, "pack.zip").exists());
    }

    @Test
    public void runsThreeAtOnceAndARetryBeforeNewTasks() throws Exception {
        List<Socket> sockets = new CopyOnWriteArrayList<>();
        List<String> paths = new CopyOnWriteArrayList<>();
        // Loopback server socket on a free port with a backlog of 10; connections are kept open
        // and unanswered, so each download stays busy until the test answers it.
        ServerSocket holder = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = holder.accept();
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    sockets.add(socket);
                    // From a request line such as "GET /t1 HTTP/1.1" this takes "/t1" and drops
                    // the slash, giving "t1"; paths holds the order in which requests arrived.
                    paths.add(line.split(" ")[1].substring(1));
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        acceptor.start();
        Messenger service = startService();
        List<DownloadTask> tasks = new ArrayList<>();
        for (String name : new String[] {"t1", "t2", "t3", "t4", "t5"}) {
            DownloadTask task = DownloadTask.newDownloadTask("http://127.0.0.1:" + holder.getLocalPort() + "/" + name, target.getPath(), name);
            task.putInt("tgabove", 0);
            task.putInt("mrtimes", 3);
            send(service, MessageDef.ClientSendMessage.CREATE_TASK, task.getBundle());
            tasks.add(task);
        }
        idleUntil(() -> paths.size() == 3);
        // A short wait, with the looper idled again, gives a fourth task the chance to start, so a
        // count of three shows the limit.
        Thread.sleep(200);
        idle();
        assertEquals(3, paths.size());

        // Failing t1 frees a slot, which goes to t4, the next new task.
        answer500(sockets.get(paths.indexOf("t1")));
        idleUntil(() -> paths.size() == 4);
        assertEquals("t4", paths.get(3));
        // t1's retry waits 5 s, then goes before t5
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // With t1's retry due, the slot freed by failing t2 goes to t1, not to the still waiting
        // t5.
        answer500(sockets.get(paths.indexOf("t2")));
        idleUntil(() -> paths.size() == 5);
        assertEquals("t1", paths.get(4));
        for (DownloadTask task : tasks) {
            send(service, MessageDef.ClientSendMessage.DELETE_TASK, task.getBundle());
        }
        idle();
        // Closing the server socket makes the blocked accept throw, which ends the acceptor
        // thread.
        holder.close();
    }

    @Test
    public void sendsTheTaskExtensionsAsHeaders() throws Exception {
        List<String> request = new CopyOnWriteArrayList<>();
        ServerSocket holder = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            try (Socket socket = holder.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads the request line and the headers, up to the blank line that ends them.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    request.add(line);
                }
                answer500(socket);
            } catch (Exception closed) {
                // the test is over
            }
        });
        acceptor.start();
        Messenger service = startService();
        DownloadTask task = DownloadTask.newDownloadTask("http://127.0.0.1:" + holder.getLocalPort() + "/page.bin", target.getPath(), "page.bin");
        task.putInt("tgabove", 0);
        task.putExtendString("referer", "https://example.org/page");
        task.putExtendString("cookie", "sid=1");
        send(service, MessageDef.ClientSendMessage.CREATE_TASK, task.getBundle());
        // A state of 4 or more means the task ended, so its only request has been sent and read.
        idleUntil(() -> lastState.containsKey("page.bin") && lastState.get("page.bin").getInt("state") >= 4);
        // Extension keys are expected as capitalised header names: "referer" becomes "Referer".
        assertTrue(request.contains("Referer: https://example.org/page"));
        assertTrue(request.contains("Cookie: sid=1"));
        holder.close();
    }

    @Test
    public void unzipsAgainAfterTheRetryDelayAndReportsTheSuccess() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pack/readme.txt"));
            out.write("unpacked".getBytes());
        }
        ServerSocket holder = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // This acceptor serves a single connection, so the second unzip has to use the zip already
        // downloaded instead of fetching it again.
        Thread acceptor = new Thread(() -> {
            try (Socket socket = holder.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                while (!in.readLine().isEmpty()) {
                    // the request's headers
                }
                OutputStream out = socket.getOutputStream();
                // A 200 with an ETag, the exact length and Connection: close, then the zip bytes.
                out.write(("HTTP/1.1 200 OK\r\nETag: \"v1\"\r\nContent-Length: " + zip.size() + "\r\nConnection: close\r\n\r\n").getBytes());
                zip.writeTo(out);
            } catch (Exception closed) {
                // the test is over
            }
        });
        acceptor.start();
        Messenger service = startService();
        DownloadTask task = DownloadTask.newDownloadTask("http://127.0.0.1:" + holder.getLocalPort() + "/pack.zip", target.getPath(), "pack.zip");
        task.putInt("tgabove", 0);
        task.putInt("mrtimes", 1);
        task.putInt("unzip", 1);
        // the folder to unzip into is not there yet, so the first unzip fails
        File later = new File(target, "later");
        task.putString("unzippath", new File(later, "out").getPath());
        send(service, MessageDef.ClientSendMessage.CREATE_TASK, task.getBundle());
        idleUntil(() -> new File(target, "pack.zip").exists());
        // Idling 30 times with 10 ms sleeps gives the first unzip time to fail on the missing
        // folder.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }

        // Creating the parent folder now lets the retry succeed; the 6 s advance moves the main
        // looper past the retry delay.
        assertTrue(later.mkdir());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Bundle done = awaitEnd("pack.zip");
        assertEquals(5, done.getInt("state"));
        assertEquals("unpacked", new String(Files.readAllBytes(new File(later, "out/readme.txt").toPath())));
        holder.close();
    }

    @Test
    public void aServiceCreatedAgainSoonAfterItsDestroyKeepsTheProcess() {
        // A service is destroyed and at once created again, then the looper is run 4 s ahead; the
        // pid set in setUp is expected not to have been killed.
        Robolectric.buildService(RemoteBackgroundProcess.class).create().destroy();
        Robolectric.buildService(RemoteBackgroundProcess.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ShadowProcess.wasKilled(4242));
    }

    private static void answer500(Socket socket) throws Exception {
        OutputStream out = socket.getOutputStream();
        // A 500 with no body and Connection: close, after which the socket is closed, failing that
        // download.
        out.write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
        out.flush();
        socket.close();
    }

    private byte[] serve(String name, int size) throws Exception {
        byte[] content = new byte[size];
        // Seeding with the size makes the content the same on every run.
        new Random(size).nextBytes(content);
        Files.write(new File(served, name).toPath(), content);
        return content;
    }

    private DownloadTask task(String name) {
        DownloadTask task = DownloadTask.newDownloadTask(server.url(name), target.getPath(), name);
        // Every task in these tests sets tgabove to 0.
        task.putInt("tgabove", 0);
        return task;
    }

    private Messenger startService() throws RemoteException {
        // Each call builds and creates a new service instance, so a second call acts as the
        // process starting again.
        RemoteBackgroundProcess process = Robolectric.buildService(RemoteBackgroundProcess.class).create().get();
        Messenger service = new Messenger(process.onBind(new Intent(app, RemoteBackgroundProcess.class)));
        // REGISTER with replyTo set to client, so the service's state updates come to lastState.
        Message register = Message.obtain(null, MessageDef.ClientSendMessage.REGISTER, 1, 0);
        register.replyTo = client;
        service.send(register);
        return service;
    }

    private static void send(Messenger service, int what, Bundle data) throws RemoteException {
        // Bundles travel as the message's data; arg1 is 1, as in the REGISTER message.
        Message msg = Message.obtain(null, what, 1, 0);
        msg.setData(data);
        service.send(msg);
    }

    private Bundle awaitEnd(String name) throws InterruptedException {
        // States from 4 up count as ended; the returned bundle is the last one received.
        idleUntil(() -> lastState.containsKey(name) && lastState.get(name).getInt("state") >= 4);
        return lastState.get(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the downloads' threads work, for 10 s at most. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about 10 s; the condition is checked
        // before each round, and a final check fails with "timed out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
