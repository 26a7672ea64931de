/*
 * Runs a MessagenanoFunction under each CacheType, with a fake HttpTransporter (Net) for the
 * network and one static MemoryTransporter as the cache. Net answers each read with the next
 * queued encoded RPCOutput, fails with "net down" when the queue is empty, and parks reads while
 * hold is set so the test chooses when they complete. Each function records what it got as "net:",
 * "cache:" or "error:code:message" strings in call order, and the tests compare those lists. Calls
 * with the same function name hit the same cache entry while another name misses, so each test
 * uses names that keep its cases apart. MEMORY is static, so its entries last for every test run
 * in the same JVM.
 */
package com.dalvenix.core.http.v2.cachestrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.NetworkResponse;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.rpc.MessagenanoFunction;
import com.dalvenix.core.data.rpc.RpcMessageExt;
import com.dalvenix.core.data.transporter.MemoryTransporter;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.http.HttpTransporter;
import com.dalvenix.core.data.transporter.param.CacheParams;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.data.transporter.param.MemoryResult;
import com.dalvenix.core.http.HttpClient;
import com.dalvenix.core.http.v2.CacheType;
import com.google.protobuf.nano.MessageNano;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import okhttp3.Dns;
import pb.nano.FriendExt;

/** The five cache types over a function's network answers, and the server's errors as codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTypeTest {
    private static final MemoryTransporter MEMORY = new MemoryTransporter();

    /**
     * Answers each read with the next queued body (or fails with "net down" when none); while hold
     * is set, the read waits in held.
     */
    static class Net extends HttpTransporter<HttpParams> {
        /**
         * Bodies are used in the order queued; one read takes one body.
         */
        final Deque<byte[]> answers = new ArrayDeque<>();
        final Deque<TransportRequestListener<HttpResult>> held = new ArrayDeque<>();
        /**
         * While true, reads are parked in held, and the test later calls reply on them itself to
         * decide when and with what they finish.
         */
        boolean hold;
        int reads;

        /**
         * Wraps a UserSigRes holding sig in an RPCOutput with the given ret and desc, queues its
         * bytes and returns this, so a call can be chained straight into reply.
         */
        Net answer(int ret, String desc, String sig) {
            RpcMessageExt.RPCOutput out = new RpcMessageExt.RPCOutput();
            out.ret = ret;
            out.desc = desc;
            FriendExt.UserSigRes res = new FriendExt.UserSigRes();
            res.sig = sig;
            out.rsp = MessageNano.toByteArray(res);
            answers.add(MessageNano.toByteArray(out));
            return this;
        }

        @Override
        public void read(HttpParams params, TransportRequestListener<HttpResult> listener) {
            reads++;
            if (hold) {
                held.add(listener);
            } else {
                reply(listener);
            }
        }

        void reply(TransportRequestListener<HttpResult> listener) {
            byte[] out = answers.poll();
            // An empty queue stands for a failed network read, with code -1.
            if (out == null) {
                listener.onError(new DataException(-1, "net down"));
                return;
            }
            try {
                // Building the HttpResult can throw DataException for a body that cannot be used;
                // it is passed to the listener as an error instead of escaping read.
                listener.onResponse(new HttpResult(new NetworkResponse(out)));
            } catch (DataException e) {
                listener.onError(e);
            }
        }

        @Override
        public boolean cancel(HttpParams params) {
            return false;
        }
    }

    /**
     * The function name is a parameter so tests can keep separate cache entries; network reads go
     * to the given Net and cached answers to the shared MEMORY.
     */
    static class SigFunction extends MessagenanoFunction<FriendExt.UserSigReq, FriendExt.UserSigRes> {
        final String func;
        final List<String> answers = new ArrayList<>();

        SigFunction(String func, Net net) {
            super(new FriendExt.UserSigReq());
            this.func = func;
            setFunctionExecutor(net);
            setMemoryTransporter(MEMORY);
        }

        @Override
        public String getFuncName() {
            return func;
        }

        @Override
        public String getServantName() {
            return "friend.FriendExtObj";
        }

        @Override
        public FriendExt.UserSigRes getRspProxy() {
            return new FriendExt.UserSigRes();
        }

        @Override
        public String getUrl() {
            return "http://localhost/proxymsg";
        }

        @Override
        public String getCGIPath() {
            return "/proxymsg";
        }

        @Override
        public boolean needAuthed() {
            // No sign-in is needed, so calls are sent without any login state.
            return false;
        }

        @Override
        public void onResponse(FriendExt.UserSigRes rsp, boolean fromCache) {
            answers.add((fromCache ? "cache:" : "net:") + rsp.sig);
        }

        @Override
        public void onError(DataException e, boolean fromCache) {
            answers.add("error:" + e.getErrorCode() + ":" + e.getMessage());
        }
    }

    /** Joins an equal call in flight; its answers are posted to the handler's looper. */
    static class Merged extends SigFunction {
        Merged(Net net, Handler handler) {
            super("merge", net);
            // With a handler set, answers are posted to its looper instead of being delivered
            // during execute.
            setHandler(handler);
        }

        @Override
        protected boolean mergeRequest() {
            return true;
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty queue and a
     * read count of zero.
     */
    private final Net net = new Net();

    @Before
    public void setUp() {
        // The HTTP client is set up before any function is built or run.
        HttpClient.init((Application) RuntimeEnvironment.getApplication(), Dns.SYSTEM, false);
    }

    /**
     * The answers list is read right after execute returns, so without a handler the results must
     * be delivered during the call.
     */
    private List<String> run(String func, CacheType type) {
        SigFunction f = new SigFunction(func, net);
        f.execute(type);
        return f.answers;
    }

    @Test
    public void eachCacheTypeReadsWhereItsNameSays() {
        // NetOnly reads "s1" from the network and stores it; CacheOnly then hits it, "other"
        // misses with code 0, and CacheFirst answers from the cache without a read, leaving the
        // count at 1.
        net.answer(0, "", "s1");
        assertEquals("[net:s1]", run("sig", CacheType.NetOnly).toString());
        assertEquals("[cache:s1]", run("sig", CacheType.CacheOnly).toString());
        assertEquals("[error:0:cache not found]", run("other", CacheType.CacheOnly).toString());
        assertEquals("[cache:s1]", run("sig", CacheType.CacheFirst).toString());
        assertEquals(1, net.reads);

        // The queue is empty, so NetFirst falls back to the cached "s1"; for "other" there is no
        // cache entry, and the network error comes through.
        assertEquals("[cache:s1]", run("sig", CacheType.NetFirst).toString());
        assertEquals("[error:-1:net down]", run("other", CacheType.NetFirst).toString());
        net.answer(0, "", "s2");
        assertEquals("[net:s2]", run("sig", CacheType.NetFirst).toString());

        net.answer(0, "", "s3");
        // The cache gives "s2", written by the NetFirst call just before, then the network gives
        // "s3", in that order.
        assertEquals("[cache:s2, net:s3]", run("sig", CacheType.CacheThenNet).toString());
        net.answer(0, "", "s4");
        // CacheFirst on a name with no entry goes to the network.
        assertEquals("[net:s4]", run("other", CacheType.CacheFirst).toString());
    }

    @Test
    public void theMemoryCacheWeighsAnswersInBytes() {
        MemoryTransporter memory = new MemoryTransporter();
        FriendExt.UserSigRes big = new FriendExt.UserSigRes();
        // 1100 × 1024 = 1,126,400 characters per answer; two of them exceed 2 × 1024 × 1024 =
        // 2,097,152, so the older one is evicted.
        big.sig = new String(new char[1100 * 1024]).replace('\0', 's');
        // The functions are built only for their request params, which serve as two separate cache
        // keys.
        CacheParams first = new SigFunction("big1", net).getRequestParams();
        CacheParams second = new SigFunction("big2", net).getRequestParams();
        memory.write(first, new MemoryResult<>(big));
        memory.write(second, new MemoryResult<>(big));
        // two answers of 1.1 MB do not both fit in its 2 MB
        assertTrue(memory.read(first).mRsp == null);
        assertTrue(memory.read(second).mRsp == big);
    }

    @Test
    public void mergedCallsGetTheAnswersOfTheRunTheyJoined() {
        HandlerThread thread = new HandlerThread("deliver");
        thread.start();
        // Pausing the delivery looper holds every posted answer until idle() is called, so the
        // test can check them all at one point.
        shadowOf(thread.getLooper()).pause();
        Handler handler = new Handler(thread.getLooper());
        net.answer(0, "", "s1");
        // With hold still off, this seeds the "merge" cache entry with "s1".
        run("merge", CacheType.NetOnly);
        net.hold = true;
        Merged first = new Merged(net, handler);
        Merged joined = new Merged(net, handler);
        Merged cancelled = new Merged(net, handler);
        first.execute(CacheType.CacheThenNet);
        joined.execute(CacheType.CacheThenNet);
        cancelled.execute(CacheType.CacheThenNet);
        // The cancelled call joined the same run but must receive nothing, not even the cached
        // answer.
        cancelled.cancel();
        // There is only one parked read, so "joined" getting "s2" as well shows it took the answer
        // of first's request.
        net.answer(0, "", "s2").reply(net.held.poll());
        shadowOf(thread.getLooper()).idle();
        assertEquals("[cache:s1, net:s2]", first.answers.toString());
        assertEquals("[cache:s1, net:s2]", joined.answers.toString());
        assertEquals("[]", cancelled.answers.toString());

        // The earlier run has finished, so this is a new run that nobody joins, and "joined" gets
        // nothing from it.
        first.execute(CacheType.NetOnly);
        net.answer(0, "", "s3").reply(net.held.poll());
        shadowOf(thread.getLooper()).idle();
        assertEquals("[cache:s1, net:s2, net:s3]", first.answers.toString());
        assertEquals("[cache:s1, net:s2]", joined.answers.toString());
        thread.quit();
    }

    @Test
    public void serverErrorsBecomeErrorCodes() {
        // A non-zero ret becomes an error carrying that ret as its code and desc as its message.
        net.answer(30004, "no such player", "");
        assertEquals("[error:30004:no such player]", run("oper", CacheType.NetOnly).toString());
        // A single 0xff byte is not a valid RPCOutput, so decoding fails and the client reports
        // code -1 with its own message.
        net.answers.add(new byte[]{(byte) 0xff});
        assertEquals("[error:-1:请求异常(-1)]", run("oper", CacheType.NetOnly).toString());
        // Neither failed call wrote a cache entry, so CacheOnly still finds nothing for "oper".
        assertEquals("[error:0:cache not found]", run("oper", CacheType.CacheOnly).toString());
    }
}
