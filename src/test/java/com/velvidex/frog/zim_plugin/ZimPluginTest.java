/*
 * Drives zim_plugin as Dart would, through the app's method channels, against one local AppServer
 * shared by the whole class and the IMCloud that delivers incoming messages. Each test except the
 * voice one calls start(uid), which resets IMCloud, starts the server on first use, seeds players,
 * starts the app, points aircraft_plugin's links at the server and brings the long link up. Tests
 * then use call() for requests that answer at once and waitFor() for calls the plugin makes back
 * into Dart, which collect in app.toDart. The app is destroyed after each test and the server only
 * after the class.
 */
package com.velvidex.frog.zim_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralemex.blacksugar.AppStart;
import com.dalvenix.core.CoreValue;
import com.tencent.imsdk.v2.IMCloud;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.FriendServant;
import pb.nano.FriendExt;

/** zim_plugin called as Dart from the app's start (sign-in, relations, messages, voice notes, conversations). */
@RunWith(RobolectricTestRunner.class)
public class ZimPluginTest {
    /**
     * Used both as the FriendServant's app id and as the sdkAppId a sign-in must match; APP_ID + 1
     * is refused with code "70003".
     */
    private static final int APP_ID = 1400000001;
    /** One server for the class: the app's long link (like the app's start) outlives a test. */
    private static final AppServer server = new AppServer(new FriendServant(APP_ID));
    /**
     * Static like the server, so only the first start() in the class starts it; later tests reuse
     * the running server.
     */
    private static boolean started;
    private AppStart app;

    /**
     * An empty kv sends null arguments rather than an empty map. The answered check means methods
     * that reply later, such as startRecord, must go through app.send instead.
     */
    private AppStart.Reply call(String method, Object... kv) {
        AppStart.Reply reply = app.call("zim_plugin", method, kv.length == 0 ? null : AppStart.args(kv));
        assertTrue(method + " answered", reply.answered);
        return reply;
    }

    /** Waits up to 10 s for zim_plugin to call Dart's method with arguments holding text. */
    private void waitFor(String method, String text) {
        // 100 rounds of app.idle(100) give the roughly 10 s limit; an empty text matches any call
        // of that method, and String.valueOf turns null arguments into "null".
        for (int i = 0; i < 100; i++) {
            // Only the scan holds toDart's lock; the idle below runs outside it, so the app can
            // add calls between rounds.
            synchronized (app.toDart) {
                for (AppStart.ToDart c : app.toDart) {
                    if (method.equals(c.method) && String.valueOf(c.arguments).contains(text)) {
                        return;
                    }
                }
            }
            app.idle(100);
        }
        throw new AssertionError("no " + method + " with " + text);
    }

    /** The app started and on the long link as uid, with players 2 "Zed" and 3 "Bob" on the server. */
    private void start(long uid) throws Exception {
        IMCloud.reset();
        if (!started) {
            server.start(0, 0);
            started = true;
        }
        // The shared server keeps players across tests, so players 2 and 3 are added again on each
        // start.
        server.friends().addPlayer(uid, "Alice", "", 2, "");
        server.friends().addPlayer(2, "Zed", "", 1, "");
        server.friends().addPlayer(3, "Bob", "", 1, "");
        app = AppStart.start();
        // Both links go to the local server; the short link runs without TLS and has no backup
        // IPs.
        app.call("aircraft_plugin", "setupConfig", AppStart.args("servantHost", "zygote", "longLinkHost", server.host(),
                "longLinkPorts", new int[]{server.linkPort()}, "shortLinkHost", server.host(), "shortLinkPort",
                server.httpPort(), "openShortTls", false, "backUpIps", new ArrayList<>()));
        link(uid);
    }

    /** The long link up, then signed in as uid (a drop of an earlier link signs the link out). */
    private void link(long uid) {
        // Cleared first so that waitFor("onLongConnected") matches only this link's event and not
        // an earlier one.
        app.toDart.clear();
        app.call("auth_plugin", "startSocketLink", AppStart.args("authToken", "token" + uid));
        waitFor("onLongConnected", "");
        app.call("auth_plugin", "longLoginAuth", AppStart.args("accountId", String.valueOf(uid)));
    }

    /**
     * Runs initZIM with the given app id and md5 check days, then onLogin with a JSON profile. The
     * onLogin reply's code is null on success.
     */
    private AppStart.Reply signIn(long uid, int sdkAppId, int md5CheckDays) {
        call("initZIM", "sdkAppId", sdkAppId, "md5CheckExpireTime", md5CheckDays);
        return call("onLogin", "userProfile", "{\"id\":" + uid + ",\"name\":\"Alice\"}");
    }

    @After
    public void stop() {
        // Only the app ends here; the server and its players stay up for the next test.
        app.controller.destroy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void signInSyncsTheContactsAndRefusesAnotherAppsSig() throws Exception {
        start(1010);
        // Zed follows 1010 before sign-in, so the load that follows sign-in must list him among
        // the fans.
        server.friends().oper(2, 1010, FriendExt.FOLLOW);
        assertEquals("70003", signIn(1010, APP_ID + 1, 7).code);
        assertNull(signIn(1010, APP_ID, 7).code);
        waitFor("onLoadFinish", "");
        assertTrue(call("getFansList").value.toString().contains("\"name\":\"Zed\""));
        // Both logout and uInit must succeed, shown by a null code.
        assertNull(call("onLogout").code);
        assertNull(call("uInit").code);
    }

    @Test
    public void relationsChangeByOperationsAndPushes() throws Exception {
        start(1011);
        signIn(1011, APP_ID, 7);
        waitFor("onLoadFinish", "");
        // The follow answer carries the followed user's JSON; the onFollowListAdded push follows
        // separately.
        assertTrue(call("addToFollowList", "uid", "2").value.toString().contains("\"userId\":2"));
        waitFor("onFollowListAdded", "Zed");
        // Zed following back makes the relation mutual, which the plugin reports as a new friend.
        server.friends().oper(2, 1011, FriendExt.FOLLOW);
        waitFor("onFriendListAdded", "Zed");
        assertEquals(true, call("isFriend", "uid", "2").value);
        assertEquals(true, call("isFollow", "uid", "2").value);

        // ids is a long array and optType the same FOLLOW value the server uses, so Bob becomes
        // followed.
        call("batchOpTFriendShip", "ids", new long[]{3}, "optType", FriendExt.FOLLOW);
        waitFor("onFollowListAdded", "Bob");
        call("addToBlackList", "uid", "3");
        assertEquals(true, call("isBlackList", "uid", "3").value);
        assertTrue(call("getBlackList").value.toString().contains("Bob"));
        call("deleteFromBlackList", "uid", "3");
        assertEquals(false, call("isBlackList", "uid", "3").value);

        call("modifyFriendAliasName", "uid", "2", "name", "Zeddy");
        waitFor("onFriendInfoChanged", "Zeddy");
        // contactType 2 with the keyword "Ze" must find Zed, id 2.
        assertTrue(call("searchLocalContactByKeyWords", "keyWords", "Ze", "contactType", 2, "limit", 10).value.toString().contains("\"id\":2"));
        // Puts Zed in room 77 named "lounge"; the online query's result comes back as an
        // onOnlineUpdate push that carries the room name.
        server.friends().enterRoom(2, 77, "lounge");
        call("queryContactOnlineList", "contactType", 2);
        waitFor("onOnlineUpdate", "lounge");
        // After the user unfollows him, Zed still follows the user, so Zed remains a fan.
        call("deleteFromFollowList", "uid", "2");
        assertEquals(true, call("isFans", "uid", "2").value);
    }

    @Test
    public void messagesAreSentReceivedPagedAndCleared() throws Exception {
        start(1012);
        signIn(1012, APP_ID, 7);
        assertTrue(call("sendMessage", "receiverId", "2", "messageType", 1, "messageJson", "{\"text\":\"hi\"}").value.toString().contains("hi"));
        // Message type 2 carries a "data" string that is itself escaped JSON.
        call("sendMessage", "receiverId", "2", "messageType", 2, "messageJson", "{\"data\":\"{\\\"gift\\\":1}\"}");
        // An incoming text from Zed, so the history holds three messages: "hi", the type 2 message
        // and "yo".
        IMCloud.get().sendText("2", "1012", "yo");
        waitFor("onRecvNewMessage", "yo");

        // Pages run newest first: with count 2 the page is "yo", then the type 2 message, whose
        // msgID becomes the cursor. Paging from that cursor leaves only "hi", so the cursor
        // message itself is not repeated.
        JSONArray page = JSON.parseArray((String) call("getC2CHistoryMessageList", "userID", "2", "count", 2).value);
        assertEquals("yo", page.getJSONObject(0).getJSONObject("textElem").getString("text"));
        String cursor = page.getJSONObject(1).getString("msgID");
        page = JSON.parseArray((String) call("getC2CHistoryMessageList", "userID", "2", "count", 2, "lastMsg", cursor).value);
        assertEquals(1, page.size());
        assertEquals("hi", page.getJSONObject(0).getJSONObject("textElem").getString("text"));
        assertNull(call("markC2CMessageAsRead", "userId", "2").code);

        // A 3-byte file sent as message type 4 with a 2 s duration; downloading it to
        // wantSavedPath must return that path and write the same 3 bytes.
        File sound = new File(app.activity.getCacheDir(), "note.m4a");
        Files.write(sound.toPath(), new byte[]{7, 7, 7});
        JSONObject sent = JSON.parseObject((String) call("sendMessage", "receiverId", "2", "messageType", 4,
                "messageJson", "{\"path\":\"" + sound + "\",\"duration\":2}").value);
        String saved = new File(app.activity.getCacheDir(), "dl/note.m4a").getPath();
        assertEquals(saved, call("downLoadMessageFile", "downloadInfo", "{\"msgElemType\":4,\"msgID\":\""
                + sent.getString("msgID") + "\",\"wantSavedPath\":\"" + saved + "\"}").value);
        assertEquals(3, new File(saved).length());
        // The same msgID asked for as element type 5 fails with code "-1".
        assertEquals("-1", call("downLoadMessageFile", "downloadInfo", "{\"msgElemType\":5,\"msgID\":\""
                + sent.getString("msgID") + "\",\"wantSavedPath\":\"" + saved + "\"}").code);

        assertNull(call("clearMessage", "userId", "2").code);
        // After clearMessage the history is an empty JSON array, even with count 20.
        assertEquals("[]", call("getC2CHistoryMessageList", "userID", "2", "count", 20).value);
    }

    @Test
    public void voiceNotesRecordAndPlay() throws Exception {
        // Started without start(), so no server or sign-in; only recording and playback are used.
        app = AppStart.start();
        File dir = new File(app.activity.getCacheDir(), "voice");
        // startRecord answers only when the recording ends, hence send and the check that no
        // answer has come yet.
        AppStart.Reply record = app.send("zim_plugin", "startRecord", AppStart.args("recordSeconds", 1, "recordDir", dir.getPath()));
        assertFalse(record.answered);
        // Advancing the main looper 1 s lets the 1-second recording finish; its answer gives
        // duration 1 and a file inside recordDir.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject result = JSON.parseObject((String) record.value);
        assertEquals(1, result.getIntValue("recordDuration"));
        String path = result.getString("recordPath");
        assertEquals(dir, new File(path).getParentFile());

        // Registers 300 ms of media for the recorded path so the MediaPlayer shadow can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
        assertEquals(true, call("startPlaySound", "soundPath", path).value);
        // The second playback has no answer yet; stopPlay makes it answer, as the check after
        // stopPlay shows.
        AppStart.Reply play = app.send("zim_plugin", "startPlaySound", AppStart.args("soundPath", path));
        assertNull(call("stopPlay").value);
        assertTrue(play.answered);
        // stopRecord with no recording running still answers, with null.
        assertNull(call("stopRecord").value);
    }

    @Test
    public void conversationsSplitByFriendshipAndAreDeleted() throws Exception {
        start(1014);
        // Mutual follows make Zed a friend, while Bob, with no relation, stays a stranger.
        server.friends().oper(2, 1014, FriendExt.FOLLOW);
        server.friends().oper(1014, 2, FriendExt.FOLLOW);
        signIn(1014, APP_ID, 7);
        waitFor("onLoadFinish", "");
        IMCloud.get().sendText("2", "1014", "from a friend");
        IMCloud.get().sendText("3", "1014", "from a stranger");
        // The stranger's conversation c2c_3 is waited for because its message is sent last.
        waitFor("onNewConversation", "c2c_3");

        // One request answered in turn, then two identical requests sent straight through
        // DartExecutor without waiting; both overlapping answers must equal the first.
        String paged = (String) call("getConversationList", "nextSeq", 0, "count", 1).value;
        List<Object> overlapping = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DartExecutor.sendFromDart(AppStart.channelName("zim_plugin"), StandardMethodCodec.INSTANCE.encodeMethodCall(
                    new MethodCall("getConversationList", AppStart.args("nextSeq", 0, "count", 1))),
                    answer -> overlapping.add(StandardMethodCodec.INSTANCE.decodeEnvelope(answer)));
        }
        app.idle(300);
        assertEquals(Arrays.asList(paged, paged), overlapping);
        JSONObject list = JSON.parseObject(paged);
        // The friend's conversation sits under friendConversations, the stranger's under
        // strangeConversations, with 1 unread.
        assertEquals("c2c_2", list.getJSONArray("friendConversations").getJSONObject(0).getJSONObject("conversation").getString("conversationID"));
        JSONObject stranger = list.getJSONArray("strangeConversations").getJSONObject(0).getJSONObject("conversation");
        assertEquals(1, stranger.getIntValue("unreadCount"));
        assertTrue(call("searchSessionContactById", "uid", "2").value.toString().contains("Zed"));

        // deleteConversation keeps c2c_3 in the list with its unread count at 0; only
        // deleteLocalConversation removes it.
        assertNull(call("deleteConversation", "conversationID", "c2c_3").code);
        list = JSON.parseObject((String) call("getConversationList", "nextSeq", 0, "count", 10).value);
        assertEquals(0, list.getJSONArray("strangeConversations").getJSONObject(0).getJSONObject("conversation").getIntValue("unreadCount"));
        assertNull(call("deleteLocalConversation", "conversationID", "c2c_3").code);
        list = JSON.parseObject((String) call("getConversationList", "nextSeq", 0, "count", 10).value);
        assertEquals(0, list.getJSONArray("strangeConversations").size());

        // A message from "admin" opens c2c_admin, which after c2c_3's removal is the first
        // stranger entry; deleting it likewise leaves it listed with 0 unread.
        IMCloud.get().sendText("admin", "1014", "a notice");
        assertNull(call("deleteConversation", "conversationID", "c2c_admin").code);
        list = JSON.parseObject((String) call("getConversationList", "nextSeq", 0, "count", 10).value);
        assertEquals(0, list.getJSONArray("strangeConversations").getJSONObject(0).getJSONObject("conversation").getIntValue("unreadCount"));
    }

    /** Past one page of changes an incremental sync reads every page; a wrong md5 forces a full sync. */
    @Test
    public void contactSyncReadsEveryPageAndMendsALocalLossByMd5() throws Exception {
        start(1015);
        // 60 fans, which the docstring counts as more than one page of changes; md5CheckDays 0 is
        // passed at sign-in.
        for (long fan = 5001; fan <= 5060; fan++) {
            server.friends().addPlayer(fan, "fan" + fan, "", 0, "");
            server.friends().oper(fan, 1015, FriendExt.FOLLOW);
        }
        signIn(1015, APP_ID, 0);
        waitFor("onLoadFinish", "");
        assertEquals(60, JSON.parseArray((String) call("getFansList").value).size());

        // The user logs out and the long link is stopped, then 55 more fans are added on the
        // server while the app is offline, 115 in all.
        call("onLogout");
        app.call("auth_plugin", "stopLongConnect", null);
        for (long fan = 5061; fan <= 5115; fan++) {
            server.friends().addPlayer(fan, "fan" + fan, "", 0, "");
            server.friends().oper(fan, 1015, FriendExt.FOLLOW);
        }
        // Deletes fan 5001 from the SDK's own contact table. The server still lists that fan, so
        // only the md5-forced full sync can bring the row back.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.activity.getDatabasePath(CoreValue.gTag + APP_ID
                + "_1015_zimsdk.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("delete from contact where userId = 5001");
        db.close();
        link(1015);
        signIn(1015, APP_ID, 0);
        // Polls up to 50 × 100 ms for the sync to reach 115 fans before the final checks.
        for (int i = 0; i < 50 && JSON.parseArray((String) call("getFansList").value).size() != 115; i++) {
            app.idle(100);
        }
        assertEquals(115, JSON.parseArray((String) call("getFansList").value).size());
        assertEquals(true, call("isFans", "uid", "5001").value);
    }
}
