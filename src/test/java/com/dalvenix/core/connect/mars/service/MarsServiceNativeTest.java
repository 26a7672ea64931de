/*
 * Runs MarsServiceNative against an AppServer hosted in this JVM, pointing the long-link profile
 * at the server's host and link port. Tasks go through the binder interface, and each Task turns
 * its end into a string on a blocking queue, so the test can poll with a timeout while the service
 * works on other threads. The steps are ordered: a push watcher is registered and link status
 * awaited, one task is sent before setIsAuthed, one after, and one after the watcher is
 * unregistered. Only the signed task is expected to succeed; the other two must fail within their
 * own timeouts rather than hang.
 */
package com.dalvenix.core.connect.mars.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalvenix.core.connect.mars.remote.MarsPushWatcher;
import com.dalvenix.core.connect.mars.remote.MarsService;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.connect.mars.remote.MarsTaskWrapper;
import com.dalvenix.core.data.rpc.RpcMessageExt;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import appserver.FriendServant;
import pb.nano.FriendExt;

/** The long-link service ends every task: one that never gets sign-in or a link fails within its timeout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarsServiceNativeTest {
    /**
     * A new server comes with each test instance and is stopped in tearDown, so a failed test
     * cannot keep its ports open.
     */
    private final AppServer server = new AppServer(new FriendServant(1));

    /** A userSig call from uid 7; its end is offered to ends ("ok:<sig>" or "fail:<errType>"). */
    static class Task extends MarsTaskWrapper.Stub {
        /**
         * offer never blocks; with room for four, any end past that would be dropped rather than
         * stall the service thread.
         */
        final BlockingQueue<String> ends = new ArrayBlockingQueue<>(4);
        final int timeout;
        /**
         * Stays empty unless a response was parsed, so a failed task reports no sig.
         */
        String sig = "";

        Task(int timeout) {
            this.timeout = timeout;
        }

        @Override public String getHost() { return "unused"; }
        @Override public String getPath() { return "/proxymsg"; }
        @Override public int getCmdId() { return 5; }
        @Override public boolean longLinkSupport() { return true; }
        @Override public boolean shortLinkSupport() { return false; }
        /**
         * Requiring auth makes the service hold or fail the task until setIsAuthed(true) is
         * called.
         */
        @Override public boolean needAuthed() { return true; }
        @Override public int getTimeout() { return timeout; }

        @Override
        public byte[] req2buf() {
            RpcMessageExt.RPCInput in = new RpcMessageExt.RPCInput();
            in.obj = ".friend.FriendExtObj";
            in.func = "userSig";
            // The caller's uid goes in as the no_auth_id option; the signed answer carries it,
            // which is why the check expects ":7:".
            in.opt = Collections.singletonMap("no_auth_id", "7");
            return MessageNano.toByteArray(in);
        }

        @Override
        public int buf2resp(byte[] buf) {
            // Any decode failure leaves "bad answer" in sig and still returns 0, so the problem
            // shows up in the end string instead of as an exception thrown back through the
            // binder.
            try {
                RpcMessageExt.RPCOutput out = MessageNano.mergeFrom(new RpcMessageExt.RPCOutput(), buf);
                sig = MessageNano.mergeFrom(new FriendExt.UserSigRes(), out.rsp).sig;
            } catch (Exception e) {
                sig = "bad answer";
            }
            return 0;
        }

        @Override
        public void onTaskEnd(int errType, int errCode) {
            // errType 0 counts as success; any other value is reported by its errType alone.
            ends.offer(errType == 0 ? "ok:" + sig : "fail:" + errType);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void endsTasksWithoutSignInOrLinkWithinTheirTimeout() throws Exception {
        server.start(0, 0);
        DefaultMarsProfile profile = new DefaultMarsProfile();
        // The profile is given the server's own host and link port, read after start.
        profile.longLinkHost = server.host();
        profile.longLinkPorts = new int[]{server.linkPort()};
        Intent intent = new Intent().putExtra(MarsServiceProxy.KEY_PROFILE, profile);
        // create() runs the service's onCreate; onBind with the profile intent then gives the
        // binder used for every call below.
        MarsServiceNative native_ = Robolectric.buildService(MarsServiceNative.class, intent).create().get();
        MarsService service = MarsService.Stub.asInterface(native_.onBind(intent));

        BlockingQueue<Integer> status = new ArrayBlockingQueue<>(8);
        MarsPushWatcher watcher = new MarsPushWatcher.Stub() {
            @Override
            public boolean onRecv(int cmdId, byte[] buffer) {
                return true;
            }

            @Override
            public void onConnectStatusChange(int status_, int longLinkStatus) {
                status.offer(longLinkStatus);
            }
        };
        service.registerPush(watcher);
        // Nothing is sent until the watcher reports long-link status 4, so the later failures
        // cannot come from a link that is still connecting.
        assertEquals(Integer.valueOf(4), status.poll(5, TimeUnit.SECONDS));

        Task unsigned = new Task(300);
        service.send(unsigned);
        // Sent before sign-in with a 300 ms timeout, the task ends as a failure of type 1 well
        // inside the 5 s poll.
        assertEquals("fail:1", unsigned.ends.poll(5, TimeUnit.SECONDS));

        service.setIsAuthed(true);
        Task signed = new Task(5000);
        service.send(signed);
        // The longer 5000 ms timeout leaves room for the round trip, and the sig from the server
        // must begin with the expected prefix.
        assertTrue(signed.ends.poll(5, TimeUnit.SECONDS).startsWith("ok:1:7:"));

        service.unregisterPush(watcher);
        Task unlinked = new Task(1000);
        service.send(unlinked);
        // With no watcher left, this task must also end as a failure of type 1 within its 1000 ms
        // timeout.
        assertEquals("fail:1", unlinked.ends.poll(5, TimeUnit.SECONDS));
    }
}
