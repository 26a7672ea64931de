/*
 * Runs feedback_plugin against a local AppServer and OssServer to check that feedback uploads the
 * log together with its text and contact, and that push 101003 uploads once more. await() polls
 * the server's log uploads, and the checks read each upload's request and its OSS object.
 */
package com.velvidex.lib.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;
import com.qualara.lib.oss.OssUploadTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import appserver.FriendServant;
import lanverex.nano.UploadExt;
import standin.oss.OssServer;

/** feedback_plugin sends the log with the feedback; push 101003 makes the app send it once. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 300 × 50 ms for count uploads, then idles 500 ms more so an extra upload would
     * also show up; it returns every upload so far.
     */
    private static List<AppServer.LogUpload> await(AppStart app, AppServer server, int count) {
        for (int i = 0; i < 300 && server.logUploads().size() < count; i++) {
            app.idle(50);
        }
        app.idle(500);
        return server.logUploads();
    }

    @Test
    public void sendsTheLogWithTheFeedbackAndOnPush() throws Exception {
        AppServer server = new AppServer(new FriendServant(1400000001));
        OssServer oss = new OssServer(tmp.newFolder(), AppServer.OSS_BUCKET);
        AppStart app = OssUploadTest.startApp(server, oss);
        try {
            app.call("log_plugin", "setIsStorageExist", AppStart.args("exist", true));
            app.call("log_plugin", "setLogEnable", AppStart.args("exist", true));
            app.call("auth_plugin", "longLoginAuth", AppStart.args("accountId", "42"));
            app.call("feedback_plugin", "initialize", AppStart.args("playerId", 42));
            // The blank-content feedback yields no upload, so only the next one is kept.
            app.call("feedback_plugin", "sendFeedback", AppStart.args("content", " ", "contactWay", "x"));
            app.call("feedback_plugin", "sendFeedback", AppStart.args("content", "it broke", "contactWay", "mail"));
            List<AppServer.LogUpload> kept = await(app, server, 1);
            assertEquals(1, kept.size());
            UploadExt.UploadClientLogReq first = kept.get(0).req;
            assertEquals("it broke", first.text);
            assertEquals("mail", first.contactWay);
            assertEquals(42, first.playerId);
            // The upload's file URL must point to an object stored in OSS.
            assertNotNull(oss.object(kept.get(0).fileUrl));

            // a second initialize keeps one push watcher: push 101003 on the user's long link uploads once
            app.call("feedback_plugin", "initialize", AppStart.args("playerId", 42));
            // push returns true when the message went out on user 42's long link; that upload
            // carries the text "auto".
            assertTrue(server.push(42, UploadExt.SYSTEM_PUSH_LOG_CMD_ID, new UploadExt.SystemMsgNotice()));
            kept = await(app, server, 2);
            assertEquals(2, kept.size());
            assertEquals("auto", kept.get(1).req.text);
        } finally {
            // Both servers are stopped even when an assertion fails.
            server.stop();
            oss.stop();
        }
    }
}
