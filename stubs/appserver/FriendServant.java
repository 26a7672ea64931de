// Stand-in for the app server's friend servant (friend.FriendExtObj): the relation graph among
// players (follow, block, alias), contact lists paged and incremental by a server clock, their md5,
// room presence, IM user sigs (signed by the IM cloud stand-in's app key), the private messages the
// IM cloud stand-in holds and the clear mark of a private-message history, the search among a
// player's contacts and the fans count. The RPC stand-in routes each friend.FriendExtObj call to invoke() and
// hands in a Pusher for the long-link pushes 200105 and 200106.
package appserver;

import com.google.protobuf.nano.MessageNano;
import com.tencent.imsdk.v2.IMCloud;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMFriendShipCtrl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pb.nano.FriendExt;

public class FriendServant {
    public static final String NAME = "friend.FriendExtObj";
    private static final int PAGE_SIZE = 50;
    private static final long USER_SIG_EXPIRE_SECONDS = 180L * 24 * 3600;

    public interface Pusher {
        void push(long uid, int cmdId, MessageNano body);
    }

    /** A business error: the RPC stand-in answers ret = code, desc = message. */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Player {
        String name = "";
        String icon = "";
        int sex;
        String signature = "";
        int roomId;
        String roomName = "";
        final Set<Long> follows = new HashSet<>();
        final Set<Long> blocks = new HashSet<>();
        final Map<Long, String> aliases = new HashMap<>();
        /** Per other player, the time (s) this player last cleared their private messages. */
        final Map<Long, Long> cleared = new HashMap<>();
        /** Per other player, the server time this player's row for them last changed. */
        final Map<Long, Long> changed = new TreeMap<>();
    }

    private final int mSdkAppId;
    private final Map<Long, Player> mPlayers = new HashMap<>();
    private Pusher mPusher;
    private long mClock;

    public FriendServant(int sdkAppId) {
        mSdkAppId = sdkAppId;
    }

    public synchronized void setPusher(Pusher pusher) {
        mPusher = pusher;
    }

    /** Server time in ms, strictly increasing, so a change is never at a list's own syncTime. */
    private long now() {
        mClock = Math.max(System.currentTimeMillis(), mClock + 1);
        return mClock;
    }

    private Player player(long uid) {
        Player p = mPlayers.get(uid);
        if (p == null) {
            p = new Player();
            mPlayers.put(uid, p);
        }
        return p;
    }

    /** Creates or updates a player's public profile (the account system's part). */
    public synchronized void addPlayer(long uid, String name, String icon, int sex, String signature) {
        Player p = player(uid);
        p.name = name;
        p.icon = icon;
        p.sex = sex;
        p.signature = signature;
    }

    /** -1 blocked, 2 both follow, 1 viewer follows, 5 other follows viewer, 0 no relation. */
    private int typeOf(long viewer, long other) {
        Player v = player(viewer);
        if (v.blocks.contains(other)) {
            return FriendExt.FT_BAN;
        }
        boolean follows = v.follows.contains(other);
        boolean followed = player(other).follows.contains(viewer);
        return follows && followed ? FriendExt.FT_FRIEND : follows ? FriendExt.FT_FOLLOW
                : followed ? FriendExt.FT_FANS : FriendExt.FT_STRANGER;
    }

    private FriendExt.Friender friender(long viewer, long other) {
        Player o = player(other);
        FriendExt.Friender f = new FriendExt.Friender();
        f.id = other;
        f.name = o.name;
        f.icon = o.icon;
        f.sex = o.sex;
        f.signature = o.signature;
        f.roomId = o.roomId;
        f.roomName = o.roomName;
        f.online = o.roomId != 0;
        String alias = player(viewer).aliases.get(other);
        f.alias = alias == null ? "" : alias;
        f.type = typeOf(viewer, other);
        f.isDelete = f.type == FriendExt.FT_STRANGER;
        Long created = player(viewer).changed.get(other);
        f.created = created == null ? 0 : created;
        return f;
    }

    private void push(long uid, int cmdId, MessageNano body) {
        if (mPusher != null) {
            mPusher.push(uid, cmdId, body);
        }
    }

    /** One player's operation on another: 1 follow, 2 unfollow, 3 block, 4 unblock. */
    public synchronized FriendExt.Friender oper(long uid, long target, int oper) throws Failure {
        if (!mPlayers.containsKey(target) || target == uid) {
            throw new Failure(FriendExt.ErrCodeNoPlayer, "no such player: " + target);
        }
        Player me = player(uid);
        Player other = player(target);
        boolean changed;
        switch (oper) {
            case FriendExt.FOLLOW:
                changed = me.follows.add(target);
                break;
            case FriendExt.UNFOLLOW:
                changed = me.follows.remove(target);
                break;
            case FriendExt.BLOCK:
                changed = me.blocks.add(target);
                me.follows.remove(target);
                other.follows.remove(uid);
                break;
            case FriendExt.UNBLOCK:
                changed = me.blocks.remove(target);
                break;
            default:
                throw new Failure(-1, "unknown oper: " + oper);
        }
        if (!changed) {
            throw new Failure(FriendExt.ErrCodeAlready, "already done");
        }
        long t = now();
        me.changed.put(target, t);
        other.changed.put(uid, t);
        push(target, FriendExt.OPER_NEW_CMD_ID, friender(target, uid));
        return friender(uid, target);
    }

    /** A player enters a room (roomId 0: leaves it); every contact gets a RoomNotice push. */
    public synchronized void enterRoom(long uid, int roomId, String roomName) {
        Player p = player(uid);
        p.roomId = roomId;
        p.roomName = roomId == 0 ? "" : roomName;
        for (long viewer : p.changed.keySet()) {
            int type = typeOf(viewer, uid);
            if (type != FriendExt.FT_STRANGER) {
                FriendExt.RoomNotice n = new FriendExt.RoomNotice();
                n.playerId = uid;
                n.roomId = roomId;
                n.roomName = p.roomName;
                n.friendType = type;
                push(viewer, FriendExt.ENTER_ROOM, n);
            }
        }
    }

    /** The players the viewer has a relation with, ordered by id. */
    private List<FriendExt.Friender> contacts(long viewer) {
        List<FriendExt.Friender> list = new ArrayList<>();
        for (long other : player(viewer).changed.keySet()) {
            FriendExt.Friender f = friender(viewer, other);
            if (!f.isDelete) {
                list.add(f);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The client's own sample: ids ascending, indices 0, n-1, n/2, n/4 ... 1, "id_type;" each. */
    private String md5(long viewer) {
        List<FriendExt.Friender> list = contacts(viewer);
        if (list.isEmpty()) {
            return "";
        }
        List<FriendExt.Friender> sample = new ArrayList<>();
        sample.add(list.get(0));
        sample.add(list.get(list.size() - 1));
        for (int i = list.size() / 2; i > 0; i /= 2) {
            sample.add(list.get(i));
        }
        StringBuilder sb = new StringBuilder();
        for (FriendExt.Friender f : sample) {
            sb.append(f.id).append('_').append(f.type).append(';');
        }
        return ZIMFriendShipCtrl.md5Encode(sb.toString());
    }

    /**
     * A text, picture, voice or video message as the private-message list gives it, or null for
     * other kinds (custom data, the clear marks: no PMT_ type) and for what the viewer cleared.
     */
    private FriendExt.PrivateMessageRecord record(long viewer, V2TIMMessage m) {
        int type = m.getElemType() == 1 ? FriendExt.PMT_TEXT : m.getElemType() == 3 ? FriendExt.PMT_PICTURE
                : m.getElemType() == 4 ? FriendExt.PMT_VOICE : m.getElemType() == 5 ? FriendExt.PMT_VIDEO : FriendExt.PMT_ZERO;
        long peer = Long.parseLong(m.getUserID());
        Long cleared = player(viewer).cleared.get(peer);
        if (type == FriendExt.PMT_ZERO || cleared != null && m.getTimestamp() <= cleared) {
            return null;
        }
        FriendExt.PrivateMessage pm = new FriendExt.PrivateMessage();
        pm.from = m.isSelf() ? viewer : peer;
        pm.to = m.isSelf() ? peer : viewer;
        pm.fromName = player(pm.from).name;
        pm.type = type;
        pm.sentAt = (int) m.getTimestamp();
        pm.content = type == FriendExt.PMT_TEXT ? m.getTextElem().getText() : "";
        FriendExt.PrivateMessageRecord record = new FriendExt.PrivateMessageRecord();
        record.type = m.isSelf() ? FriendExt.PMR_SEND : FriendExt.PMR_RECEIVE;
        record.message = pm;
        record.attachment = type == FriendExt.PMT_VOICE ? m.getSoundElem().getUUID()
                : type == FriendExt.PMT_PICTURE ? m.getImageElem().getImageList().get(0).getUUID() : "";
        return record;
    }

    /** The viewer's contacts of one search type whose name, alias or id holds the keyword. */
    private FriendExt.SearchFriendResult search(long viewer, String keyword, int searchType, int option) throws Failure {
        int wanted = searchType == FriendExt.SFT_FRIEND ? FriendExt.FT_FRIEND : searchType == FriendExt.SFT_FOLLOW
                ? FriendExt.FT_FOLLOW : searchType == FriendExt.SFT_FANS ? FriendExt.FT_FANS : FriendExt.FT_STRANGER;
        if (wanted == FriendExt.FT_STRANGER) {
            throw new Failure(-1, "unknown searchType: " + searchType);
        }
        List<FriendExt.Friender> found = new ArrayList<>();
        for (FriendExt.Friender f : contacts(viewer)) {
            if (f.type == wanted && (f.name.contains(keyword) || f.alias.contains(keyword)
                    || String.valueOf(f.id).contains(keyword))) {
                found.add(f);
            }
        }
        List<FriendExt.Friender> part = option == FriendExt.SFRO_FIRST_PART ? page(found, 1) : found;
        FriendExt.SearchFriendResult result = new FriendExt.SearchFriendResult();
        result.searchType = searchType;
        result.friendList = part.toArray(new FriendExt.Friender[0]);
        result.hasMore = part.size() < found.size();
        return result;
    }

    /** friend.FriendExtObj's functions; the caller is the opt header no_auth_id. */
    public synchronized byte[] invoke(String func, byte[] req, Map<String, String> opt) throws Exception {
        String uidText = opt == null ? null : opt.get("no_auth_id");
        long uid = uidText == null ? 0 : Long.parseLong(uidText);
        if (uid == 0) {
            throw new Failure(FriendExt.ErrCodeNoPlayer, "not signed in");
        }
        Player me = player(uid);
        switch (func) {
            case "userSig": {
                FriendExt.UserSigRes res = new FriendExt.UserSigRes();
                res.sig = IMCloud.genUserSig(mSdkAppId, String.valueOf(uid), USER_SIG_EXPIRE_SECONDS);
                return MessageNano.toByteArray(res);
            }
            case "friendOper": {
                FriendExt.FriendOperReq r = MessageNano.mergeFrom(new FriendExt.FriendOperReq(), req);
                FriendExt.FriendOperRes res = new FriendExt.FriendOperRes();
                res.operFriend = oper(uid, r.id, r.oper);
                return MessageNano.toByteArray(res);
            }
            case "FriendBatchOper": {
                FriendExt.FriendBatchOperReq r = MessageNano.mergeFrom(new FriendExt.FriendBatchOperReq(), req);
                List<FriendExt.Friender> done = new ArrayList<>();
                for (long target : r.playerId) {
                    try {
                        done.add(oper(uid, target, r.oper));
                    } catch (Failure skipped) {
                        // a player already in that state or unknown is left out of the answer
                    }
                }
                FriendExt.FriendBatchOperRes res = new FriendExt.FriendBatchOperRes();
                res.operFriend = done.toArray(new FriendExt.Friender[0]);
                return MessageNano.toByteArray(res);
            }
            case "friendAlias": {
                FriendExt.FriendAliasReq r = MessageNano.mergeFrom(new FriendExt.FriendAliasReq(), req);
                me.aliases.put(r.id, r.name);
                me.changed.put(r.id, now());
                return MessageNano.toByteArray(new FriendExt.FriendCommonRes());
            }
            case "ContactList": {
                FriendExt.ContactListReq r = MessageNano.mergeFrom(new FriendExt.ContactListReq(), req);
                List<FriendExt.Friender> rows = new ArrayList<>();
                if (r.forceFullSync || r.beginTime == 0) {
                    rows = contacts(uid);
                } else {
                    for (long other : me.changed.keySet()) {
                        if (me.changed.get(other) > r.beginTime) {
                            rows.add(friender(uid, other));
                        }
                    }
                }
                FriendExt.ContactListRes res = new FriendExt.ContactListRes();
                res.list = page(rows, r.page).toArray(new FriendExt.Friender[0]);
                res.total = rows.size();
                res.syncTime = now();
                return MessageNano.toByteArray(res);
            }
            case "ContactListMD5": {
                FriendExt.ContactListMD5Req r = MessageNano.mergeFrom(new FriendExt.ContactListMD5Req(), req);
                FriendExt.ContactListMD5Res res = new FriendExt.ContactListMD5Res();
                res.contactType = r.contactType;
                res.md5 = md5(uid);
                return MessageNano.toByteArray(res);
            }
            case "ContactOnlineList": {
                FriendExt.ContactOnlineListReq r = MessageNano.mergeFrom(new FriendExt.ContactOnlineListReq(), req);
                int wanted = r.contactType == FriendExt.CT_FRIEND ? FriendExt.FT_FRIEND
                        : r.contactType == FriendExt.CT_FOLLOW ? FriendExt.FT_FOLLOW
                        : r.contactType == FriendExt.CT_FANS ? FriendExt.FT_FANS : FriendExt.FT_BAN;
                List<FriendExt.ContactOnline> online = new ArrayList<>();
                for (FriendExt.Friender f : contacts(uid)) {
                    if (f.type == wanted && f.roomId != 0) {
                        FriendExt.ContactOnline o = new FriendExt.ContactOnline();
                        o.playerId = f.id;
                        o.roomId = f.roomId;
                        o.roomName = f.roomName;
                        online.add(o);
                    }
                }
                FriendExt.ContactOnlineListRes res = new FriendExt.ContactOnlineListRes();
                res.list = page(online, r.page).toArray(new FriendExt.ContactOnline[0]);
                res.total = online.size();
                return MessageNano.toByteArray(res);
            }
            case "ClearPmMsgList": {
                FriendExt.ClearPmMsgListReq r = MessageNano.mergeFrom(new FriendExt.ClearPmMsgListReq(), req);
                me.cleared.put(r.friendId, System.currentTimeMillis() / 1000);
                IMCloud.get().postClearMark(String.valueOf(uid), String.valueOf(r.friendId),
                        "{\"type\":99}".getBytes(StandardCharsets.UTF_8));
                return MessageNano.toByteArray(new FriendExt.ClearPmMsgListRes());
            }
            case "PrivateMessageList": {
                FriendExt.PrivateMessageListReq r = MessageNano.mergeFrom(new FriendExt.PrivateMessageListReq(), req);
                List<FriendExt.PrivateMessageRecord> records = new ArrayList<>();
                for (V2TIMMessage m : IMCloud.get().messagesOf(String.valueOf(uid), r.time)) {
                    FriendExt.PrivateMessageRecord record = record(uid, m);
                    if (record != null) {
                        records.add(record);
                    }
                }
                FriendExt.PrivateMessageListRes res = new FriendExt.PrivateMessageListRes();
                res.record = records.toArray(new FriendExt.PrivateMessageRecord[0]);
                return MessageNano.toByteArray(res);
            }
            case "SearchFriend": {
                FriendExt.SearchFriendReq r = MessageNano.mergeFrom(new FriendExt.SearchFriendReq(), req);
                int[] types = r.searchType == FriendExt.SFT_ALL
                        ? new int[] {FriendExt.SFT_FRIEND, FriendExt.SFT_FOLLOW, FriendExt.SFT_FANS} : new int[] {r.searchType};
                FriendExt.SearchFriendRes res = new FriendExt.SearchFriendRes();
                res.searchType = r.searchType;
                res.list = new FriendExt.SearchFriendResult[types.length];
                for (int i = 0; i < types.length; i++) {
                    res.list[i] = search(uid, r.keyword, types[i], r.option);
                }
                return MessageNano.toByteArray(res);
            }
            case "FansNum": {
                // the fans of the contact list: players who follow the caller and are not followed back
                FriendExt.FansNumRes res = new FriendExt.FansNumRes();
                for (FriendExt.Friender f : contacts(uid)) {
                    res.fansNum += f.type == FriendExt.FT_FANS ? 1 : 0;
                }
                return MessageNano.toByteArray(res);
            }
            default:
                throw new Failure(-1, "unknown function " + NAME + "." + func);
        }
    }
}
