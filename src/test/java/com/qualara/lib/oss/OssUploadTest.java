/*
 * Uploads files through the oss_plugin channel of a started app: the app server supplies the
 * upload credentials and receives the upload callback, and an OSS server on loopback stores the
 * objects. startApp connects the three in a fixed order, and setUp builds new servers over
 * temporary folders for each test. The one test covers a normal upload, two concurrent uploads, a
 * missing file, an OSS that rejects the credentials, and an unreachable app server.
 */
package com.qualara.lib.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;
import com.google.protobuf.nano.MessageNano;
import com.qualara.lib.oss.api.OssUtils;
import com.qualara.lib.oss.token.TokenRetriever;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import appserver.AppServer;
import appserver.FriendServant;
import lanverex.nano.UploadExt;
import standin.oss.OssServer;

/** oss_plugin upload, with the STS token by RPC from the app server and the OSS callback. */
@RunWith(RobolectricTestRunner.class)
public class OssUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private OssServer oss;
    private AppStart app;

    /** Starts the app against an app server and an OSS stand-in on loopback. */
    public static AppStart startApp(AppServer server, OssServer oss) throws Exception {
        // Ports are read back from the server below, so setupConfig gets whatever ports it bound.
        server.start(0, 0);
        server.oss(oss);
        // Set before the app starts; the expected URL in the test is built from this same
        // endpoint.
        OssUtils.config().endPoint(oss.start());
        AppStart app = AppStart.start();
        // Both link kinds point at the app server without TLS; this must run before any upload,
        // whose token and callback go through that server.
        app.call("aircraft_plugin", "setupConfig", AppStart.args("servantHost", "zygote", "longLinkHost", server.host(),
                "longLinkPorts", new int[]{server.linkPort()}, "shortLinkHost", server.host(),
                "shortLinkPort", server.httpPort(), "openShortTls", false, "backUpIps", new ArrayList<String>()));
        return app;
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(new FriendServant(1400000001));
        oss = new OssServer(tmp.newFolder(), AppServer.OSS_BUCKET);
        app = startApp(server, oss);
    }

    @After
    public void tearDown() {
        server.stop();
        oss.stop();
    }

    private AppStart.Reply send(String path, byte[] req) {
        // uploadType 4 reappears as the upload/4/ prefix of the object key; req is passed
        // unchanged in the callback parameters, so the server can decode it as an
        // UploadClientLogReq.
        return app.send("oss_plugin", "upload", AppStart.args("id", "1", "uploadType", 4, "fileType", 0,
                "filePath", path, "callbackParam", AppStart.args("functionName", "UploadClientLog",
                        "serviceName", "zygote.admin.AdminIntObj", "req", req)));
    }

    private Map<?, ?> upload(String path, byte[] req) {
        AppStart.Reply reply = send(path, req);
        // Waits up to 1000 rounds of 10 ms, about 10 s, before taking the value as a map.
        for (int i = 0; i < 1000 && !reply.answered; i++) {
            app.idle(10);
        }
        return (Map<?, ?>) reply.value;
    }

    @Test
    public void uploadsTheFileAndTheServerKeepsTheCallback() throws Exception {
        File file = tmp.newFile("note.txt");
        Files.write(file.toPath(), "a log line\n".getBytes("UTF-8"));
        UploadExt.UploadClientLogReq req = new UploadExt.UploadClientLogReq();
        req.text = "from dart";

        Map<?, ?> reply = upload(file.getPath(), MessageNano.toByteArray(req));
        // An empty errString marks success.
        assertEquals("", reply.get("errString"));
        AppServer.LogUpload kept = server.logUploads().get(0);
        assertEquals("from dart", kept.req.text);
        // The key is upload/4/ followed by a name that keeps the local file's .txt extension.
        assertTrue(kept.fileUrl, kept.fileUrl.startsWith("upload/4/") && kept.fileUrl.endsWith(".txt"));
        assertEquals(reply.get("url"), "http://" + AppServer.OSS_BUCKET + "." + OssUtils.config().getEndPoint() + kept.fileUrl);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(oss.object(kept.fileUrl).toPath()));

        // two uploads at once each get their own object
        AppStart.Reply a = send(file.getPath(), new byte[0]), b = send(file.getPath(), new byte[0]);
        // Both requests go out before any idling, so they run together; waits up to 500 rounds of
        // 20 ms.
        for (int i = 0; i < 500 && !(a.answered && b.answered); i++) {
            app.idle(20);
        }
        Object url = ((Map<?, ?>) a.value).get("url");
        assertTrue(String.valueOf(url), String.valueOf(url).startsWith("http://"));
        assertNotEquals(url, ((Map<?, ?>) b.value).get("url"));

        assertEquals("local file is missing", upload(new File(tmp.getRoot(), "none.txt").getPath(), new byte[0]).get("errString"));

        // keys from another OSS (another account's) are answered 403, and the app drops its token
        server.oss(new OssServer(tmp.newFolder(), AppServer.OSS_BUCKET));
        reply = upload(file.getPath(), new byte[0]);
        assertTrue(String.valueOf(reply.get("errString")), String.valueOf(reply.get("errString")).contains("[StatusCode]: 403"));
        // Gives the app time to drop its token after answering the 403.
        app.idle(100);
        // mToken is private, so reflection reads it; null means the cached token was discarded.
        Field token = TokenRetriever.class.getDeclaredField("mToken");
        token.setAccessible(true);
        assertNull(token.get(TokenRetriever.getInstance()));

        // With the app server stopped, the reply carries an empty url and some error string.
        server.stop();
        reply = upload(file.getPath(), new byte[0]);
        assertEquals("", reply.get("url"));
        assertTrue(String.valueOf(reply.get("errString")), !String.valueOf(reply.get("errString")).isEmpty());
    }
}
