/*
 * Runs download_plugin from app start, with the download center host started first and a local
 * file server holding the files. One test covers a checked download with progress, an MD5
 * mismatch, unzipping, a zip entry that escapes its folder, a missing file and cancelling a
 * running download. download() sends a request and acts for the background isolate, whose state
 * calls come on the BACKGROUND channel. item() and value() build the requests, and runs() counts
 * the calls made with no channel.
 */
package com.velvidex.frog.frog_plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;
import com.galdador.downloadcenter.DownloadCenterHost;
import com.google.gson.Gson;

import io.flutter.view.FlutterCallbackInformation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.FileServer;

/**
 * Download from the app's start: download_plugin over the download center's background process,
 * against the local file server, with the states on the background isolate's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPluginTest {
    private static final String BACKGROUND = "plugins.flutter.frog.io/download_background_plugin";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppStart app;
    private FileServer server;
    private File dir;

    @Test
    public void downloadsChecksUnzipsAndCancels() throws Exception {
        File served = tmp.newFolder("served");
        dir = tmp.newFolder("downloads");
        // A fixed seed 7 makes the content identical on every run.
        byte[] content = new byte[400_000];
        new Random(7).nextBytes(content);
        Files.write(new File(served, "f.bin").toPath(), content);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(served, "pack.zip")))) {
            out.putNextEntry(new ZipEntry("pack/readme.txt"));
            out.write("unpacked".getBytes());
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(served, "up.zip")))) {
            // The entry name climbs out of the unzip folder, for the escape case below.
            out.putNextEntry(new ZipEntry("../up.txt"));
            out.write("outside".getBytes());
        }
        server = new FileServer(served, 0);
        DownloadCenterHost.start(RuntimeEnvironment.getApplication());
        app = AppStart.start();
        // This handle is what initialize receives; the 99 given to registerCallback returns as the
        // first argument of every background call.
        long dispatcher = FlutterCallbackInformation.register("callbackDispatcher", null, "package:app/downloader.dart");
        assertNull(app.call("download_plugin", "initialize", Arrays.asList(dispatcher, 0)).value);
        assertNull(app.call("download_plugin", "registerCallback", Collections.singletonList(99)).value);

        Map<String, Object> item = item("1", "f.bin");
        item.put("needProgress", true);
        item.put("checkFileMD5", com.dalvenix.core.util.Utils.fileMd5(new File(served, "f.bin")));
        // needDirectResult makes the reply value a JSON string, from which filePath is read.
        Map<?, ?> result = new Gson().fromJson((String) download(item).value, Map.class);
        assertArrayEquals(content, Files.readAllBytes(new File((String) result.get("filePath")).toPath()));
        List<Double> progress = new ArrayList<>();
        int last = 0;
        for (AppStart.ToDart call : new ArrayList<>(app.toDart)) {
            if (BACKGROUND.equals(call.channel)) {
                List<?> args = (List<?>) call.arguments;
                assertEquals(99, ((Number) args.get(0)).intValue());
                // States must never go down; calls in state 2 carry progress at index 3, and the
                // last state must be 3.
                int state = ((Number) args.get(2)).intValue();
                assertTrue("states in order", state >= last);
                last = state;
                if (state == 2) {
                    progress.add((Double) args.get(3));
                }
            }
        }
        assertEquals(3, last);
        assertTrue(!progress.isEmpty() && progress.get(progress.size() - 1) <= 1.0);

        item = item("2", "f.bin");
        item.put("parentDir", new File(dir, "again").getPath());
        item.put("checkFileMD5", "0123456789abcdef0123456789abcdef");
        AppStart.Reply wrongMd5 = download(item);
        assertEquals("2", wrongMd5.code);
        assertTrue(wrongMd5.message.contains("Md5Error"));
        // neither the file nor its temp part is left
        assertEquals(0, new File(dir, "again").list().length);

        item = item("3", "pack.zip");
        item.put("isUnzip", true);
        item.put("unzipDirPath", new File(dir, "pack").getPath());
        // The entry pack/readme.txt lands under the unzip folder with its inner path kept.
        download(item);
        assertEquals("unpacked", new String(Files.readAllBytes(new File(dir, "pack/readme.txt").toPath())));
        // an entry that leads out of the unzip folder fails the unzip and writes nothing
        item = item("6", "up.zip");
        item.put("isUnzip", true);
        item.put("unzipDirPath", new File(dir, "up").getPath());
        assertEquals("2", download(item).code);
        // up.txt would land next to the up folder, in dir, had the entry been followed.
        assertFalse(new File(dir, "up.txt").exists());

        // A file the server lacks also fails with code "2".
        assertEquals("2", download(item("4", "missing.bin")).code);

        // a running download (its server holds the answer back) is cancelled: the call is answered,
        // the connection dropped, and the service forgets the task, so the url can be asked again
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The 10 ms accept timeout hands control back, so accept() can keep the app idling
            // between tries.
            slow.setSoTimeout(10);
            item = item("5", "slow.bin");
            item.put("downloadUrl", "http://127.0.0.1:" + slow.getLocalPort() + "/slow.bin");
            AppStart.Reply pending = app.send("download_plugin", "download", value(item));
            Socket running = accept(slow);
            // cancel takes the bare url, which value() passes on without JSON.
            app.call("download_plugin", "cancel", value(item.get("downloadUrl")));
            app.idle(100);
            assertEquals("2", pending.code);
            running.setSoTimeout(5000);
            // Reads to end of stream; with the 5 s timeout, a connection the app never drops ends
            // the test with SocketTimeoutException.
            InputStream in = running.getInputStream();
            while (in.read() != -1) {
                // the request, then the end of the dropped connection
            }
            // The same url must reach the server again, showing the task was forgotten; the
            // connection is closed at once, so this request fails with "2".
            pending = app.send("download_plugin", "download", value(item));
            accept(slow).close();
            slow.close();
            for (int i = 0; i < 1000 && !pending.answered; i++) {
                app.idle(10);
            }
            assertEquals("2", pending.code);
        }
        server.stop();
    }

    private Socket accept(ServerSocket server) throws Exception {
        // Up to 500 tries of 10 ms idling plus a 10 ms accept wait, else an AssertionError.
        for (int i = 0; i < 500; i++) {
            app.idle(10);
            try {
                return server.accept();
            } catch (SocketTimeoutException notYet) {
                // keep the app running
            }
        }
        throw new AssertionError("no request");
    }

    private Map<String, Object> item(String id, String file) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", id);
        // server and dir must both be set before item() is called.
        item.put("downloadUrl", server.url(file));
        item.put("parentDir", dir.getPath());
        item.put("maxRetryTimes", 0);
        item.put("onlyAbove3G", true);
        item.put("needDirectResult", true);
        item.put("createTime", 1L);
        return item;
    }

    private static HashMap<String, Object> value(Object value) {
        HashMap<String, Object> args = new HashMap<>();
        // Maps are sent as a JSON string, anything else as it is, e.g. cancel's url string.
        args.put("value", value instanceof Map ? new Gson().toJson(value) : value);
        return args;
    }

    /** Sends the download, plays the background isolate once it runs, and waits for the reply. */
    private AppStart.Reply download(Map<String, Object> item) {
        // Counted first, so the loop waits for a new run and not one left from an earlier
        // download.
        int runs = runs();
        AppStart.Reply reply = app.send("download_plugin", "download", value(item));
        // If no new run appears within about 5 s, the call goes on anyway.
        for (int i = 0; i < 500 && runs() == runs; i++) {
            app.idle(10);
        }
        // The reply is only awaited after this call on the background channel.
        app.call(BACKGROUND, "didInitializeDispatcher", null);
        for (int i = 0; i < 1000 && !reply.answered; i++) {
            app.idle(10);
        }
        // The extra idle lets trailing background calls arrive before the caller scans toDart.
        app.idle(50);
        return reply;
    }

    private int runs() {
        int runs = 0;
        // Iterates over a copy of toDart.
        for (AppStart.ToDart call : new ArrayList<>(app.toDart)) {
            runs += call.channel == null ? 1 : 0;
        }
        return runs;
    }
}
