/*
 * Stand-in for the app's backend (an RPC gateway that cannot be had here), on loopback. It answers
 * the RPC envelope (RpcMessageExt.RPCInput -> RPCOutput) on two roads: HTTP POST /proxymsg (the
 * short link) and the long link of the Mars stand-in (frames [int length][int cmdId][int seq][body];
 * an answer keeps the request's cmdId and seq, a push has seq 0 and carries a MarsExt.ServerPush,
 * cmdId 6 is the noop and is echoed). It routes on the servant (the last two parts of obj) and func:
 * friend.FriendExtObj to the FriendServant, ures.UresExtObj StsGetToken to credentials from its OSS
 * stand-in (oss()), admin.AdminIntObj UploadClientLog (the log feedback that OSS calls back with on
 * /osscallback) to a list it keeps; anything else answers ret 404. A long link belongs to the user
 * whose no_auth_id its requests carry; pushes go to that user's links.
 *
 * Run: java appserver.AppServer [httpPort linkPort [sdkAppId]] (defaults 18080 18081 1400000001), then
 * type on its console:
 *   player <uid> <name>           add a player
 *   follow|unfollow|block|unblock <uid> <targetUid>   a relation change made by uid (pushes 200106)
 *   push <uid> <text>             push 101003 (UploadExt.SystemMsgNotice) to uid: the app uploads its log
 *   logs                          the log feedback kept (UploadClientLog): player, text, contact, file
 *   message <uid> <toUid> <text>  an IM text message from uid (the IM cloud stand-in of this JVM)
 *   room <uid> <roomId> [name]    uid enters a room (0: leaves); contacts get the push 200105
 *   quit
 */
package appserver;

import com.dalvenix.core.data.rpc.MarsExt;
import com.dalvenix.core.data.rpc.RpcMessageExt;
import com.google.protobuf.nano.MessageNano;
import com.tencent.imsdk.v2.IMCloud;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import jalnorix.nano.UresExt;
import lanverex.nano.UploadExt;
import pb.nano.FriendExt;
import standin.oss.OssServer;

public class AppServer {
    public static final int NOOP_CMD_ID = 6;
    public static final int ERR_UNKNOWN = 404;
    public static final int ERR_BAD_REQUEST = 400;
    public static final String OSS_BUCKET = "blacksugar";

    /** One log feedback (UploadClientLog) with the uploaded file's object key. */
    public static class LogUpload {
        public final UploadExt.UploadClientLogReq req;
        public final String fileUrl;

        LogUpload(UploadExt.UploadClientLogReq req, String fileUrl) {
            this.req = req;
            this.fileUrl = fileUrl;
        }
    }

    private final FriendServant mFriends;
    private final Map<Long, Set<Link>> mLinks = new ConcurrentHashMap<>();
    private final List<LogUpload> mLogUploads = new ArrayList<>();
    private HttpServer mHttp;
    private ServerSocket mLinkServer;
    private OssServer mOss;

    public AppServer(FriendServant friends) {
        mFriends = friends;
        mFriends.setPusher(this::push);
    }

    public FriendServant friends() {
        return mFriends;
    }

    /** The OSS stand-in whose credentials StsGetToken hands out. */
    public void oss(OssServer oss) {
        mOss = oss;
    }

    /** Listens on loopback; port 0 takes a free port (see httpPort() and linkPort()). */
    public void start(int httpPort, int linkPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mHttp = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        mHttp.createContext("/proxymsg", ex -> {
            byte[] out = MessageNano.toByteArray(dispatch(ex.getRequestBody().readAllBytes(), null));
            answer(ex, 200, "application/octet-stream", out);
        });
        mHttp.createContext("/osscallback", this::ossCallback);
        mHttp.start();
        mLinkServer = new ServerSocket(linkPort, 50, loopback);
        Thread accept = new Thread(this::accept, "appserver-link");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
        }
        try {
            if (mLinkServer != null) {
                mLinkServer.close();
            }
        } catch (IOException ignored) {
        }
        for (Set<Link> links : mLinks.values()) {
            for (Link link : links) {
                link.close();
            }
        }
    }

    public String host() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public int httpPort() {
        return mHttp.getAddress().getPort();
    }

    public int linkPort() {
        return mLinkServer.getLocalPort();
    }

    public synchronized List<LogUpload> logUploads() {
        return new ArrayList<>(mLogUploads);
    }

    /** Pushes body under cmdId to every long link of uid; false when uid has none. */
    public boolean push(long uid, int cmdId, MessageNano body) {
        MarsExt.ServerPush push = new MarsExt.ServerPush();
        push.cmdId = cmdId;
        push.body = MessageNano.toByteArray(body);
        push.opt = new HashMap<>();
        byte[] bytes = MessageNano.toByteArray(push);
        boolean sent = false;
        Set<Link> links = mLinks.get(uid);
        if (links != null) {
            for (Link link : links) {
                sent |= link.write(cmdId, 0, bytes);
            }
        }
        return sent;
    }

    /** Handles one RPCInput; the answer is an RPCOutput, ret != 0 for an error. */
    RpcMessageExt.RPCOutput dispatch(byte[] input, Link link) {
        RpcMessageExt.RPCOutput out = new RpcMessageExt.RPCOutput();
        try {
            RpcMessageExt.RPCInput in = MessageNano.mergeFrom(new RpcMessageExt.RPCInput(), input);
            String uid = in.opt == null ? null : in.opt.get("no_auth_id");
            if (link != null && uid != null && !"0".equals(uid)) {
                link.belongTo(Long.parseLong(uid));
            }
            String[] parts = in.obj.split("\\.");
            String servant = parts.length < 2 ? in.obj : parts[parts.length - 2] + "." + parts[parts.length - 1];
            if (FriendServant.NAME.equals(servant)) {
                out.rsp = mFriends.invoke(in.func, in.req, in.opt);
            } else if ("ures.UresExtObj".equals(servant) && "StsGetToken".equals(in.func)) {
                out.rsp = stsGetToken(MessageNano.mergeFrom(new UresExt.StsGetTokenReq(), in.req), uid);
            } else if ("admin.AdminIntObj".equals(servant) && "UploadClientLog".equals(in.func)) {
                UploadExt.UploadClientLogReq req = MessageNano.mergeFrom(new UploadExt.UploadClientLogReq(), in.req);
                synchronized (this) {
                    mLogUploads.add(new LogUpload(req, in.opt == null ? null : in.opt.get("file_url")));
                }
                out.rsp = MessageNano.toByteArray(new UploadExt.UploadClientLogRes());
            } else {
                out.ret = ERR_UNKNOWN;
                out.desc = "unknown function " + in.obj + "/" + in.func;
            }
        } catch (FriendServant.Failure f) {
            out.ret = f.code;
            out.desc = f.getMessage();
        } catch (Exception e) {
            out.ret = ERR_BAD_REQUEST;
            out.desc = "bad request: " + e;
        }
        return out;
    }

    private byte[] stsGetToken(UresExt.StsGetTokenReq req, String uid) {
        OssServer.Credentials c = mOss.issue(OSS_BUCKET, 3600_000L);
        UresExt.StsGetTokenRes res = new UresExt.StsGetTokenRes();
        res.uploadType = req.uploadType;
        res.token = new UresExt.StsToken();
        res.token.accessKeyId = c.accessKeyId;
        res.token.accessKeySecret = c.accessKeySecret;
        res.token.securityToken = c.securityToken;
        res.token.bucketName = c.bucket;
        res.token.expiration = c.expiration / 1000;
        res.token.callbackUrl = "http://" + host() + ":" + httpPort() + "/osscallback";
        res.token.sessionKey = UUID.randomUUID().toString();
        res.file = new UresExt.FileInfo();
        res.file.filePath = "upload/" + req.uploadType + "/" + (uid == null ? "0" : uid) + "/";
        res.file.fileName = UUID.randomUUID().toString().replace("-", "");
        return MessageNano.toByteArray(res);
    }

    /** OSS's upload callback: {"data": base64 RPCInput, "upload_type": n}, answered like StsCallBackRes. */
    private void ossCallback(HttpExchange ex) throws IOException {
        JSONObject body;
        RpcMessageExt.RPCOutput out;
        int uploadType = 0;
        try {
            body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            uploadType = body.optInt("upload_type");
            out = dispatch(Base64.getMimeDecoder().decode(body.getString("data")), null);
        } catch (Exception e) {
            out = new RpcMessageExt.RPCOutput();
            out.ret = ERR_BAD_REQUEST;
            out.desc = "bad callback: " + e;
        }
        Map<String, Object> res = new HashMap<>();
        res.put("uploadType", uploadType);
        res.put("status", out.ret);
        res.put("errMsg", out.desc);
        answer(ex, 200, "application/json", new JSONObject(res).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void accept() {
        while (!mLinkServer.isClosed()) {
            try {
                Link link = new Link(mLinkServer.accept());
                Thread t = new Thread(link, "appserver-link-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One long-link connection. */
    class Link implements Runnable {
        private final Socket mSocket;
        private final DataOutputStream mOut;
        private long mUid;

        Link(Socket socket) throws IOException {
            mSocket = socket;
            mOut = new DataOutputStream(socket.getOutputStream());
        }

        void belongTo(long uid) {
            if (mUid != uid) {
                Set<Link> old = mLinks.get(mUid);
                if (old != null) {
                    old.remove(this);
                }
                mUid = uid;
                mLinks.computeIfAbsent(uid, k -> new CopyOnWriteArraySet<>()).add(this);
            }
        }

        synchronized boolean write(int cmdId, int seq, byte[] body) {
            try {
                mOut.writeInt(body.length);
                mOut.writeInt(cmdId);
                mOut.writeInt(seq);
                mOut.write(body);
                mOut.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            Set<Link> links = mLinks.get(mUid);
            if (links != null) {
                links.remove(this);
            }
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(mSocket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int cmdId = in.readInt();
                    int seq = in.readInt();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (cmdId == NOOP_CMD_ID && seq == 0) {
                        write(NOOP_CMD_ID, 0, new byte[0]);
                    } else {
                        write(cmdId, seq, MessageNano.toByteArray(dispatch(body, this)));
                    }
                }
            } catch (IOException e) {
                close();
            }
        }
    }

    /**
     * Starts the server with the OSS stand-in in this JVM (args: [httpPort linkPort [sdkAppId]],
     * defaults 18080 18081 1400000001) and prints where they listen.
     */
    public static AppServer launch(String[] args) throws Exception {
        int httpPort = args.length > 1 ? Integer.parseInt(args[0]) : 18080;
        int linkPort = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        int sdkAppId = args.length > 2 ? Integer.parseInt(args[2]) : 1400000001;
        AppServer server = new AppServer(new FriendServant(sdkAppId));
        server.start(httpPort, linkPort);
        File ossRoot = new File(System.getProperty("java.io.tmpdir"), "appserver-oss");
        server.oss(new OssServer(ossRoot, OSS_BUCKET));
        String ossEndpoint = server.mOss.start();
        if (android.os.Looper.getMainLooper() != null) { // an app hosted in this JVM uploads there
            com.qualara.lib.oss.api.OssUtils.config().endPoint(ossEndpoint);
        }
        System.out.println("app server: http " + server.host() + ":" + server.httpPort() + "/proxymsg, long link "
                + server.host() + ":" + server.linkPort() + ", OSS " + ossEndpoint);
        return server;
    }

    /** One console line (see the top of this file); answers what it did. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        try {
            switch (w[0]) {
                case "player":
                    mFriends.addPlayer(Long.parseLong(w[1]), w[2], "", 0, "");
                    return "ok";
                case "follow":
                case "unfollow":
                case "block":
                case "unblock":
                    int oper = w[0].equals("follow") ? FriendExt.FOLLOW : w[0].equals("unfollow") ? FriendExt.UNFOLLOW
                            : w[0].equals("block") ? FriendExt.BLOCK : FriendExt.UNBLOCK;
                    FriendExt.Friender f = mFriends.oper(Long.parseLong(w[1]), Long.parseLong(w[2].trim()), oper);
                    return "ok: " + w[1] + " -> " + f.id + " type " + f.type;
                case "push":
                    UploadExt.SystemMsgNotice notice = new UploadExt.SystemMsgNotice();
                    notice.msg = w.length > 2 ? w[2] : "";
                    notice.sendTime = (int) (System.currentTimeMillis() / 1000);
                    return push(Long.parseLong(w[1]), UploadExt.SYSTEM_PUSH_LOG_CMD_ID, notice)
                            ? "pushed" : "user " + w[1] + " has no long link";
                case "logs":
                    StringBuilder kept = new StringBuilder();
                    for (LogUpload u : logUploads()) {
                        kept.append(u.req.playerId).append(" \"").append(u.req.text).append("\" ")
                                .append(u.req.contactWay).append(' ').append(u.fileUrl).append('\n');
                    }
                    return kept + "" + logUploads().size() + " log feedback(s)";
                case "message": {
                    String[] toText = w[2].split("\\s+", 2);
                    return "sent " + IMCloud.get().sendText(w[1], toText[0], toText.length > 1 ? toText[1] : "");
                }
                case "room": {
                    String[] room = w[2].split("\\s+", 2);
                    mFriends.enterRoom(Long.parseLong(w[1]), Integer.parseInt(room[0]), room.length > 1 ? room[1] : "");
                    return "ok";
                }
                default:
                    return "commands: player, follow, unfollow, block, unblock, push, logs, message, room, quit";
            }
        } catch (Exception e) {
            return "error: " + e.getMessage();
        }
    }

    public static void main(String[] args) throws Exception {
        AppServer server = launch(args);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.trim().isEmpty()) {
                System.out.println(server.command(line));
            }
        }
        server.stop();
        System.exit(0);
    }
}
