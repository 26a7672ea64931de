/*
 * Calls aircraft_plugin against an app server on loopback and checks its answers and pushes.
 * start() brings up the server, resets the sign-in state of the process-wide proxy and gives
 * setupConfig the server's host and ports. rpc() builds the invoke arguments for one FriendExtObj
 * call, and sig() reads a userSig answer or its error. The test makes calls over both links, then
 * has the server push to user 7 and checks forwarding to Dart, a typed watcher and global
 * watchers.
 */
package com.velvidex.frog.frog_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;
import com.dalvenix.core.connect.ILinkPushWatcher;
import com.dalvenix.core.connect.IPushBytesWatcher;
import com.dalvenix.core.connect.TransmitService;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.FriendServant;
import pb.nano.FriendExt;

/** aircraft_plugin against the app server, over the long link and HTTP, and its pushes. */
@RunWith(RobolectricTestRunner.class)
public class AircraftPluginTest {
    private final AppServer server = new AppServer(new FriendServant(1));
    private AppStart app;

    /** Starts the server and the app, and points the app at the server (setupConfig). */
    public static AppStart start(AppServer server) throws Exception {
        server.start(0, 0);
        // The sign-in kept by the process-wide proxy from an earlier test's app.
        MarsServiceProxy.instance().setIsAuthed(false);
        AppStart app = AppStart.start();
        Map<String, Object> config = new HashMap<>();
        config.put("servantHost", "zygote");
        config.put("longLinkHost", server.host());
        config.put("longLinkPorts", new int[]{server.linkPort()});
        config.put("shortLinkHost", server.host());
        config.put("shortLinkPort", server.httpPort());
        config.put("openShortTls", false);
        // setupConfig has to be answered before the app is handed back, since every invoke relies
        // on it.
        assertTrue(app.call("aircraft_plugin", "setupConfig", config).answered);
        return app;
    }

    @Before
    public void setUp() throws Exception {
        app = start(server);
    }

    @After
    public void tearDown() {
        app.controller.destroy();
        server.stop();
    }

    /** An invoke of friend.FriendExtObj: over the long link or else HTTP, as uid when given. */
    public static Map<String, Object> rpc(String func, boolean longLink, boolean needAuthed, int cacheType, String uid) {
        Map<String, Object> args = new HashMap<>();
        args.put("servantHost", "zygote");
        args.put("servantName", "friend.FriendExtObj");
        args.put("funcName", func);
        args.put("cmdId", 5);
        args.put("cacheType", cacheType);
        // With a uid the no_auth_id header carries it, e.g. "7" gives a sig starting 1:7:; with
        // null the header is empty, which the needAuthed calls in AuthPluginTest use.
        args.put("header", uid == null ? new HashMap<String, String>() : Collections.singletonMap("no_auth_id", uid));
        // The two flags are always opposite, so each call allows exactly one transport.
        args.put("longLinkSupport", longLink);
        args.put("shortLinkSupport", !longLink);
        args.put("needAuthed", needAuthed);
        args.put("body", new byte[0]);
        return args;
    }

    /** The user sig in a successful userSig answer, else the error "code message". */
    public static String sig(AppStart.Reply reply) throws Exception {
        Map<?, ?> result = (Map<?, ?>) reply.value;
        // E.g. an unknown function gives "-1 unknown function friend.FriendExtObj.nope".
        if (!Boolean.TRUE.equals(result.get("success"))) {
            return result.get("errorCode") + " " + result.get("message");
        }
        // On success data holds an encoded UserSigRes.
        return MessageNano.mergeFrom(new FriendExt.UserSigRes(), (byte[]) result.get("data")).sig;
    }

    @Test
    public void invokesOverBothLinksAndForwardsPushes() throws Exception {
        // Long link as 7, HTTP as 9, then long link with cacheType 1 in place of 4; each sig
        // carries the uid passed.
        assertTrue(sig(app.call("aircraft_plugin", "invoke", rpc("userSig", true, false, 4, "7"))).startsWith("1:7:"));
        assertTrue(sig(app.call("aircraft_plugin", "invoke", rpc("userSig", false, false, 4, "9"))).startsWith("1:9:"));
        assertTrue(sig(app.call("aircraft_plugin", "invoke", rpc("userSig", true, false, 1, "7"))).startsWith("1:7:"));
        assertEquals("-1 unknown function friend.FriendExtObj.nope",
                sig(app.call("aircraft_plugin", "invoke", rpc("nope", true, false, 4, "7"))));
        // a handler that throws answers with an error: invoke takes a map
        assertEquals("ClassCastException", app.call("aircraft_plugin", "invoke", "userSig").code);

        // Player 8 follows 7, which makes the server push to 7.
        server.friends().addPlayer(8, "eight", "", 0, "");
        server.friends().oper(8, 7, FriendExt.FOLLOW);
        List<?> push = null;
        // Each round idles 10 ms and rescans the whole list, keeping the last onPushBytes call
        // found; up to about 5 s.
        for (int i = 0; i < 500 && push == null; i++) {
            app.idle(10);
            for (AppStart.ToDart call : app.toDart) {
                if ("onPushBytes".equals(call.method)) {
                    push = (List<?>) call.arguments;
                }
            }
        }
        // The arguments are [raw cmd id, cmd id, bytes]; both ids are 200106 here, and the bytes
        // decode to a Friender for 8 of type FT_FANS.
        assertEquals(200106, push.get(0));
        assertEquals(200106, push.get(1));
        FriendExt.Friender friender = MessageNano.mergeFrom(new FriendExt.Friender(), (byte[]) push.get(2));
        assertEquals(8, friender.id);
        assertEquals(FriendExt.FT_FANS, friender.type);

        // Capacity 4 covers the two entries offered here; offer drops an entry rather than
        // blocking when full.
        BlockingQueue<String> typed = new ArrayBlockingQueue<>(4);
        ILinkPushWatcher watcher = (cmdId, message, extra) -> typed.offer(cmdId + ":" + ((FriendExt.Friender) message).id);
        // With regProto the service decodes cmd 777 bodies as Friender before calling the watcher,
        // which is why the cast holds.
        TransmitService.instance().regProto(watcher, 777, FriendExt.Friender.class);
        server.push(7, 777, friender);
        // Waits up to 5 s; the watcher is removed before the next push so it adds nothing more.
        assertEquals("777:8", typed.poll(5, TimeUnit.SECONDS));
        TransmitService.instance().unRegProto(watcher);

        // A watcher of every push that leaves on its first one keeps none from the watchers after it.
        IPushBytesWatcher once = new IPushBytesWatcher() {
            @Override
            public void onPush(int rawCmdId, byte[] rawBuffer, int cmdId, byte[] bytes, Map<String, String> context) {
                TransmitService.instance().unRegGlobalWatcher(this);
            }
        };
        IPushBytesWatcher after = (rawCmdId, rawBuffer, cmdId, bytes, context) -> typed.offer("all:" + cmdId);
        TransmitService.instance().regGlobalWatcher(once);
        TransmitService.instance().regGlobalWatcher(after);
        // The queue is empty again, so the next entry must be "all:778" from the second watcher.
        server.push(7, 778, friender);
        assertEquals("all:778", typed.poll(5, TimeUnit.SECONDS));
        TransmitService.instance().unRegGlobalWatcher(after);
    }
}
