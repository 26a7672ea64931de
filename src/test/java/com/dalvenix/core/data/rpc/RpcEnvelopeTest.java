package com.dalvenix.core.data.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The RPC and push envelopes survive encoding, maps included; absent fields read as defaults. */
public class RpcEnvelopeTest {

    @Test
    public void envelopesRoundTrip() throws Exception {
        RpcMessageExt.RPCInput in = new RpcMessageExt.RPCInput();
        in.obj = "zygote.friend.FriendExtObj";
        in.func = "friendOper";
        in.req = new byte[]{8, 42};
        Map<String, String> opt = new HashMap<>();
        opt.put("no_auth_id", "7");
        opt.put("X-Token", "");
        in.opt = opt;
        RpcMessageExt.RPCInput inBack = MessageNano.mergeFrom(new RpcMessageExt.RPCInput(), MessageNano.toByteArray(in));
        assertEquals("zygote.friend.FriendExtObj", inBack.obj);
        assertEquals("friendOper", inBack.func);
        assertArrayEquals(new byte[]{8, 42}, inBack.req);
        assertEquals(opt, inBack.opt);

        RpcMessageExt.RPCOutput out = new RpcMessageExt.RPCOutput();
        out.ret = -30004;
        out.desc = "no such player";
        RpcMessageExt.RPCOutput outBack = MessageNano.mergeFrom(new RpcMessageExt.RPCOutput(), MessageNano.toByteArray(out));
        assertEquals(-30004, outBack.ret);
        assertEquals("no such player", outBack.desc);
        assertEquals(0, outBack.rsp.length);
        assertNull(outBack.opt);

        MarsExt.ServerPush push = new MarsExt.ServerPush();
        push.cmdId = 200106;
        push.body = new byte[]{1, 2, 3};
        push.opt = new HashMap<>();
        push.opt.put("k", "v");
        MarsExt.ServerPush pushBack = MessageNano.mergeFrom(new MarsExt.ServerPush(), MessageNano.toByteArray(push));
        assertEquals(200106, pushBack.cmdId);
        assertArrayEquals(new byte[]{1, 2, 3}, pushBack.body);
        assertEquals(push.opt, pushBack.opt);
    }
}
