/*
 * Exercises the IM manager on a Robolectric Android runtime through three scenarios. The first
 * reads paged C2C history that stops at a clear mark. The second sends relation pushes through
 * TransmitService that move user 5 between the fans, friend and black lists. The third opens a
 * hand-made version-1 contact database and searches it. Before each test, signIn resets the IM
 * cloud, initialises the ZIMManager singleton, logs in as user "1" and calls the manager's
 * onLogout hook. Asynchronous answers are gathered by values(), which pumps the main looper and
 * sleeps in real time so background threads can call back.
 */
package com.velvidex.module.zimimpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.connect.TransmitService;
import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMManager;
import com.velvidex.module.zimapi.IZIMBasicMgr;
import com.velvidex.module.zimapi.IZIMFriendShipCtrl;
import com.velvidex.module.zimapi.bean.ZIMConversationResult;
import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMSearchResult;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimapi.config.ZIMSdkConfig;
import com.velvidex.module.zimimpl.core.zim.ZIMDbOperatorManager;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMDbCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import pb.nano.FriendExt;

/** Rules of the IM layer over the IM cloud stand-in: history and its clear mark, relation pushes, the contact db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZIMRulesTest {
    /**
     * Shared by the SDK config and the user-signature generation in signIn.
     */
    private static final int APP_ID = 1400000001;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from the singleton when JUnit builds the test instance, which happens before signIn
     * calls init on that same singleton.
     */
    private final IZIMBasicMgr mgr = ZIMManager.getInstance().getBaseMgr();

    /** Lets the main looper, the IM work thread and the push thread run until done holds (5 s at most). */
    private static void idleUntil(BooleanSupplier done) {
        // idleFor only advances Robolectric's clock for the main looper, while the sleep gives
        // real threads wall time; 500 rounds of at least 10 ms of sleep bound the wait. The
        // condition is checked before each round, so one that already holds returns at once.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the caller's assertions then judge
                // whatever state was reached.
                return;
            }
        }
    }

    /**
     * Waits roughly 300 ms of wall time by handing idleUntil a condition that only turns true
     * after the deadline.
     */
    private static void idle() {
        long end = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Every value the call hands its callback, in order. */
    private static <T> List<T> values(Consumer<ZIMValueCallback<T>> call) {
        // Synchronized because onSuccess may run on a worker thread while the test thread reads
        // the list.
        List<T> got = Collections.synchronizedList(new ArrayList<>());
        call.accept(new ZIMValueCallback<T>() {
            @Override
            public void onSuccess(T data) {
                got.add(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Thrown on whichever thread runs the callback; off the test thread it leaves the
                // list empty, so the test fails at get(0) instead.
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });
        // After the first value arrives, idle() lets any further onSuccess calls land too; callers
        // take the first with get(0).
        idleUntil(() -> !got.isEmpty());
        idle();
        return got;
    }

    @Before
    public void signIn() {
        // Wipes cloud state so messages and marks from an earlier test do not show up in this one.
        IMCloud.reset();
        ZIMManager.getInstance().init(app, new ZIMSdkConfig(APP_ID, 0, 7, 7, new ZIMSdkConfig.ConfigCallback() {
            @Override
            public byte[] getExtraData(FriendExt.Friender friender) {
                return friender.roomName.getBytes();
            }

            @Override
            public String getMd5ExtraParamStr(ZIMUserProfile profile) {
                return "";
            }
        }), null);
        // sendText takes (from, to, text), so later calls from "2" to "1" land in this user's chat
        // with peer "2".
        V2TIMManager.getInstance().login("1", IMCloud.genUserSig(APP_ID, "1", 60), null);
        // The idle afterwards lets the work these calls post finish before the test body runs.
        mgr.onLogout();
        idle();
    }

    private List<String> texts(List<ZIMMessage> page) {
        List<String> texts = new ArrayList<>();
        for (ZIMMessage m : page) {
            texts.add(m.getMsg().getTextElem().getText());
        }
        return texts;
    }

    private List<ZIMMessage> history(int count, ZIMMessage last) {
        // A null anchor starts at the newest message; otherwise the page continues from just
        // before the anchor.
        return values((ZIMValueCallback<List<ZIMMessage>> cb) -> mgr.getChatMessageCtrl().getC2CHistoryMessageList("2", count, last, cb)).get(0);
    }

    @Test
    public void historyPagesNewestFirstAndEndsAtTheClearMark() {
        for (String text : new String[]{"a", "b"}) {
            IMCloud.get().sendText("2", "1", text);
        }
        // The mark sits between "b" and "c", so history for user 1 with peer 2 must not reach "a"
        // or "b".
        IMCloud.get().postClearMark("1", "2", "{\"type\":99}".getBytes());
        for (String text : new String[]{"c", "d", "e"}) {
            IMCloud.get().sendText("2", "1", text);
        }
        // Trace: page 1 gives e,d; anchored on d, page 2 gives only c, because the mark cuts off b
        // and a; anchored on c, page 3 is empty.
        List<ZIMMessage> first = history(2, null);
        assertEquals(Arrays.asList("e", "d"), texts(first));
        List<ZIMMessage> second = history(2, first.get(1));
        assertEquals(Collections.singletonList("c"), texts(second));
        assertEquals(0, history(2, second.get(0)).size());
    }

    private static FriendExt.Friender friender(long id, int type, long created) {
        FriendExt.Friender f = new FriendExt.Friender();
        f.id = id;
        f.name = "n" + id;
        f.type = type;
        f.created = created;
        // A stranger relation is sent as a deletion.
        f.isDelete = type == FriendExt.FT_STRANGER;
        return f;
    }

    @Test
    public void relationPushesMoveAContactBetweenListsAndStalePushesAreDropped() {
        // The friendship control stores pushed relations in this contact db, so it is opened
        // before the first push.
        ZIMDbOperatorManager.getInstance().init(app, 1, "rules");
        IZIMFriendShipCtrl friends = mgr.getFriendshipCtrl();
        long now = System.currentTimeMillis();
        // Pushes are handled off the test thread, so each one is followed by a wait on its visible
        // effect.
        TransmitService.instance().pushWithClient(FriendExt.OPER_NEW_CMD_ID, friender(5, FriendExt.FT_FANS, now));
        idleUntil(() -> friends.isFans(5));
        assertTrue(friends.isFans(5));
        assertFalse(friends.isFollow(5));

        // A newer created time (now + 1) upgrades the fan to friend; a friend also counts as
        // followed and leaves the fans list.
        TransmitService.instance().pushWithClient(FriendExt.OPER_NEW_CMD_ID, friender(5, FriendExt.FT_FRIEND, now + 1));
        idleUntil(() -> friends.isFriend(5));
        assertTrue(friends.isFriend(5) && friends.isFollow(5));
        assertEquals(0, friends.getFansList().size());
        // A message from 5 after the upgrade files conversation "c2c_5" under the friend
        // conversations.
        IMCloud.get().sendText("5", "1", "hi");
        ZIMConversationResult page = values((ZIMValueCallback<ZIMConversationResult> cb) -> mgr.getConversationCtrl().getConversationList(0, 10, cb)).get(0);
        assertEquals("c2c_5", page.getFriendConversationList().get(0).getConversation().getConversationID());

        TransmitService.instance().pushWithClient(FriendExt.OPER_NEW_CMD_ID, friender(5, FriendExt.FT_BAN, now + 2));
        // This stranger push carries created 0, older than the ban at now + 2, so it is dropped;
        // the extra idle() gives it time to arrive, so the assertions show it was ignored and not
        // merely late.
        TransmitService.instance().pushWithClient(FriendExt.OPER_NEW_CMD_ID, friender(5, FriendExt.FT_STRANGER, 0));
        idleUntil(() -> friends.isBlackList(5));
        idle();
        assertTrue(friends.isBlackList(5));
        assertEquals(1, friends.getBlackList().size());
        assertFalse(friends.isFriend(5));
    }

    @Test
    public void anOldContactDbIsUpgradedAndSearchedByNameAndId() {
        // gTag "t", tag "v1" and uid 77 make the file name tv1_77_zimsdk.db that init opens below,
        // so the manager finds this hand-built file.
        CoreValue.gTag = "t";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("tv1_77_zimsdk.db"), null);
        // This schema has no columns for room, online state or extra data, which Zed sets later;
        // version 1 makes the manager upgrade the file on open.
        old.execSQL("create table contact(id integer primary key autoincrement, userId integer unique, userId2 integer,"
                + " name varchar, gender integer, friendType integer, faceIcon varchar, alias varchar, signature varchar,"
                + " sortKey varchar, updateTime integer, createdTime integer, flag integer)");
        old.execSQL("insert into contact(userId, name, friendType, sortKey, updateTime) values (7, 'Ann', 2, 'A', 42)");
        old.setVersion(1);
        old.close();
        ZIMDbOperatorManager.getInstance().init(app, 77, "v1");
        // Callbacks are posted to the main looper, which values() pumps.
        ZIMDbCtrl db = new ZIMDbCtrl(new android.os.Handler(Looper.getMainLooper()));
        // 42 is the updateTime of Ann's row, proving the old row survived the upgrade.
        assertEquals(Long.valueOf(42), values((ZIMValueCallback<Long> cb) -> db.getLatestUpdateTime(cb)).get(0));

        ZIMUserProfile zed = new ZIMUserProfile();
        zed.setId(8);
        zed.setName("Zed");
        zed.setFriendType(2);
        zed.setGender(1);
        zed.setRoomId(300);
        zed.setOnline(true);
        zed.setExtraData(new byte[]{1, 2});
        // Zed goes in through the first list; the second list is empty and no callback is given.
        db.batchOptUsers(Collections.singletonList(zed), new ArrayList<>(), null);
        // The null keyword matched both rows, with Zed (8) ahead of Ann (7); Ann's extraData stays
        // null because her row predates that column.
        List<ZIMSearchResult> found = values((ZIMValueCallback<List<ZIMSearchResult>> cb) -> db.searchLocalContactByKeyWords(null, 2, -1, cb)).get(0);
        List<ZIMUserProfile> contacts = found.get(0).getContacts();
        assertEquals(2, contacts.size());
        ZIMUserProfile first = contacts.get(0);
        assertEquals(8, first.getId());
        assertEquals(1, first.getGender());
        assertTrue(first.isOnline());
        assertArrayEquals(new byte[]{1, 2}, first.getExtraData());
        assertNull(contacts.get(1).getExtraData());

        // "nn" matches inside the name "Ann", so a name search finds contact 7.
        assertEquals(7, values((ZIMValueCallback<List<ZIMSearchResult>> cb) -> db.searchLocalContactByKeyWords("nn", 2, 1, cb)).get(0).get(0).getContacts().get(0).getId());
        // "8" matches Zed by id; the single result group carries contact type 2, Zed's friendType.
        found = values((ZIMValueCallback<List<ZIMSearchResult>> cb) -> db.searchLocalContactByKeyWords("8", 0, -1, cb)).get(0);
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getContactType());
    }
}
