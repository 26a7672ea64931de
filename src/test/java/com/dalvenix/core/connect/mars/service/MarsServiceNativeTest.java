package com.dalvenix.core.connect.mars.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dalvenix.core.connect.mars.remote.MarsPushWatcher;
import com.dalvenix.core.connect.mars.remote.MarsService;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.connect.mars.remote.MarsTaskWrapper;
import com.dalvenix.core.data.rpc.MarsExt;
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

/** The long-link service against the app server: sign-in holding, answers, timeouts and pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarsServiceNativeTest {
    private final AppServer server = new AppServer(new FriendServant(1));

    /** A userSig call from uid 7; its end is offered to ends ("ok:<sig>" or "fail:<errType>"). */
    static class Task extends MarsTaskWrapper.Stub {
        final BlockingQueue<String> ends = new ArrayBlockingQueue<>(4);
        final int timeout;
        String sig = "";

        Task(int timeout) {
            this.timeout = timeout;
        }

        @Override public String getHost() { return "unused"; }
        @Override public String getPath() { return "/proxymsg"; }
        @Override public int getCmdId() { return 5; }
        @Override public boolean longLinkSupport() { return true; }
        @Override public boolean shortLinkSupport() { return false; }
        @Override public boolean needAuthed() { return true; }
        @Override public int getTimeout() { return timeout; }

        @Override
        public byte[] req2buf() {
            RpcMessageExt.RPCInput in = new RpcMessageExt.RPCInput();
            in.obj = ".friend.FriendExtObj";
            in.func = "userSig";
            in.opt = Collections.singletonMap("no_auth_id", "7");
            return MessageNano.toByteArray(in);
        }

        @Override
        public int buf2resp(byte[] buf) {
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
            ends.offer(errType == 0 ? "ok:" + sig : "fail:" + errType);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void holdsSignInTasksAnswersThemAndPassesPushes() throws Exception {
        server.start(0, 0);
        DefaultMarsProfile profile = new DefaultMarsProfile();
        profile.longLinkHost = server.host();
        profile.longLinkPorts = new int[]{server.linkPort()};
        Intent intent = new Intent().putExtra(MarsServiceProxy.KEY_PROFILE, profile);
        MarsServiceNative native_ = Robolectric.buildService(MarsServiceNative.class, intent).create().get();
        MarsService service = MarsService.Stub.asInterface(native_.onBind(intent));

        BlockingQueue<String> events = new ArrayBlockingQueue<>(8);
        MarsPushWatcher watcher = new MarsPushWatcher.Stub() {
            @Override
            public boolean onRecv(int cmdId, byte[] buffer) {
                try {
                    MarsExt.ServerPush push = MessageNano.mergeFrom(new MarsExt.ServerPush(), buffer);
                    events.offer("push:" + cmdId + ":" + MessageNano.mergeFrom(new FriendExt.Friender(), push.body).id);
                } catch (Exception e) {
                    events.offer("bad push");
                }
                return true;
            }

            @Override
            public void onConnectStatusChange(int status, int longLinkStatus) {
                events.offer("status:" + longLinkStatus);
            }
        };
        service.registerPush(watcher);
        assertEquals("status:4", events.poll(5, TimeUnit.SECONDS));

        Task unsigned = new Task(300);
        service.send(unsigned);
        assertEquals("fail:1", unsigned.ends.poll(5, TimeUnit.SECONDS));

        Task held = new Task(5000);
        service.send(held);
        assertEquals(null, held.ends.poll(300, TimeUnit.MILLISECONDS));
        service.setIsAuthed(true);
        String end = held.ends.poll(5, TimeUnit.SECONDS);
        assertTrue(end, end.startsWith("ok:1:7:"));

        server.friends().addPlayer(8, "eight", "", 0, "");
        server.friends().oper(8, 7, FriendExt.FOLLOW);
        assertEquals("push:200106:8", events.poll(5, TimeUnit.SECONDS));

        service.unregisterPush(watcher);
        Task dropped = new Task(2000);
        service.send(dropped);
        assertEquals("fail:1", dropped.ends.poll(5, TimeUnit.SECONDS));
        assertFalse(server.push(7, 200106, new FriendExt.Friender()));
    }
}
