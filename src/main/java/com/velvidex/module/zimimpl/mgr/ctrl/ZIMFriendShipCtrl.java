/*
 * Keeps the user's relationship contacts in step across the server, the local database and the
 * in-memory contact map held by the session, and reports every change to registered listeners on
 * the main thread. At login, onLogin chooses a full or an incremental sync. getContactList then
 * loads the database into the session and hands over to startQueryContactList, which pages through
 * server data; each page passes through syncContactData and updateSessionAndCallListener before
 * being written in one batch. Single or batch operations and server pushes instead go through
 * optResUpdate, and pushes that arrive while paging is running are cached and replayed after the
 * last page. After an incremental sync, a periodic MD5 check over a sample of contacts can wipe
 * the database and force a full resync.
 */
package com.velvidex.module.zimimpl.mgr.ctrl;

import android.content.Context;
import android.os.Handler;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.http.monitor.NetworkTime;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.Config;
import com.velvidex.module.zimapi.IZIMDbCtrl;
import com.velvidex.module.zimapi.IZIMFriendShipCtrl;
import com.velvidex.module.zimapi.IZIMSession;
import com.velvidex.module.zimapi.bean.ZIMFriendOptRsultInfo;
import com.velvidex.module.zimapi.bean.ZIMSearchResult;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMFriendShipListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimimpl.ZIMManager;
import com.velvidex.module.zimimpl.core.zim.ZIMDbOperatorManager;
import com.velvidex.module.zimimpl.db.ZIMDbItemUtil;
import com.velvidex.module.zimimpl.function.FriendFunction;
import com.velvidex.module.zimimpl.mgr.ctrl.sub.FriendOnlineCtrl;
import com.velvidex.module.zimimpl.mgr.push.FriendShipPush;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import pb.nano.FriendExt;

/**
 * 关系链相关
 */
public class ZIMFriendShipCtrl implements IZIMFriendShipCtrl {
    /**
     * PAGE_SIZE is the paging threshold: a response with fewer items than this is treated as the
     * last page.
     */
    private final int PAGE_SIZE = 50;//每页条数
    private final int START_INDEX = 1;
    /**
     * Page counter shared by every startQueryContactList call, so only one paging sequence can run
     * at a time; it is reset to 1 after the last page or on an error.
     */
    private int PAGE_INDEX = START_INDEX;
    /**
     * A copy-on-write list lets the main-thread loops below iterate over listeners while other
     * threads add or remove them, without ConcurrentModificationException.
     */
    private List<ZIMFriendShipListener> mFriendShipListeners = new CopyOnWriteArrayList<>();
    private IZIMSession mSession;
    private IZIMDbCtrl mDbCtrl;
    /**
     * Suffix for the three Config keys below, so each user's check times and version code are
     * stored separately.
     */
    private long mUserId;
    private static final String VERSION_CODE_CHECK = "zim_version_code_check";
    private static final String MD5_CHECK_TIME = "md5_check_time";
    private static final String DATA_INVALID_TIME = "data_invalid_time";
    private ZIMConversationCtrl mZimConversationCtrl;
    /**
     * Set to true before every page request and back to false on the last page or on an error;
     * friendShipPush reads it to decide whether to cache a push.
     */
    private boolean mIsInitLoading = false;//是否正在全量同步数据
    /**
     * Pushes held while paging runs; the list is cleared only when the database batch from
     * dealThePushCacheList reports success.
     */
    private List<FriendExt.Friender> mPushCache = new ArrayList<>();
    private Handler mWorkHandler;
    private final FriendOnlineCtrl mFriendOnlineCtrl;

    /**
     * Registers a FriendShipPush holding this controller and the online controller, so incoming
     * pushes can reach friendShipPush; the database and online controllers share the same work
     * handler.
     */
    public ZIMFriendShipCtrl(Handler workHandler, IZIMSession session) {
        mWorkHandler = workHandler;
        mSession = session;
        mDbCtrl = new ZIMDbCtrl(workHandler);
        mFriendOnlineCtrl = new FriendOnlineCtrl(workHandler);
        CoreUtils.register(new FriendShipPush(this, mFriendOnlineCtrl));
    }

    /**
     * Listeners get onLoadStart first, and the session's contacts are cleared before the database
     * is read. If the database returns at least one row, those rows go into the session and
     * onLoadFinish fires at once, so cached data can be shown before the network answers;
     * isLoadFinishCalled then stops the paging code from firing onLoadFinish a second time.
     */
    private void getContactList(final boolean forceFullSync, final long updateTime) {
        L.info("zimsdk", "getContactList  run!! onloadStart.--->,updatetime:%d", updateTime);
        onLoadStart(updateTime);
        mSession.clearContacts();
        mDbCtrl.getContactListFromDb(new ZIMValueCallback<List<ZIMUserProfile>>() {
            @Override
            public void onSuccess(List<ZIMUserProfile> sessionList) {
                boolean isLoadFinishCalled = false;
                if (sessionList.size() > 0) {
                    insertToSession(sessionList);
                    onLoadFinish(updateTime);
                    isLoadFinishCalled = true;
                }
                L.info("zimsdk", "getContactList  getContactListFromDb success, startQueryNet sessionSize:%d,updateTime:%d", sessionList.size(), updateTime);
                startQueryContactList(forceFullSync, updateTime, isLoadFinishCalled);
            }

            @Override
            public void onError(int code, String message) {
                L.info("zimsdk", "getContactList  getContactListFromDb onError, direct startQueryNet, updateTime=0 ");
                // A database error falls back to updateTime 0, which startQueryContactList turns
                // into a forced full sync whatever forceFullSync says.
                startQueryContactList(forceFullSync, 0, false);
            }
        });
    }

    /**
     * Collects the profiles by id first and merges them with one putAll; when ids repeat, the
     * later profile in the list wins.
     */
    private void insertToSession(List<ZIMUserProfile> sessionList) {
        Map<Long, ZIMUserProfile> tempMap = new HashMap<>();
        for (ZIMUserProfile session : sessionList) {
            tempMap.put(session.getId(), session);
        }
        mSession.getContacts().putAll(tempMap);
    }

    /**
     * 查询联系人在线状态。
     * @param sourceId
     */
    @Override
    public void queryContactOnlineList(int sourceId) {
        mFriendOnlineCtrl.doQueryContactOnlineList(sourceId);
    }

    @Override
    public List<ZIMUserProfile> getFriendList() {
        return mSession.getFriendList();
    }

    @Override
    public List<ZIMUserProfile> getFollowList() {
        return mSession.getFollowList();
    }

    @Override
    public List<ZIMUserProfile> getFansList() {
        return mSession.getFansList();
    }

    @Override
    public List<ZIMUserProfile> getBlackList() {
        return mSession.getBlackList();
    }

    /**
     * Null and already-registered listeners are ignored, but the listener list is handed to the
     * online controller on every call, even when nothing was added.
     */
    @Override
    public void addFriendShipListener(ZIMFriendShipListener listener) {
        if (listener != null && !mFriendShipListeners.contains(listener)) {
            mFriendShipListeners.add(listener);
        }
        mFriendOnlineCtrl.setListeners(mFriendShipListeners);
    }

    @Override
    public void removeFriendShipListener(ZIMFriendShipListener listener) {
        mFriendShipListeners.remove(listener);
    }

    @Override
    public void addToFollowList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback) {
        // The four public operations map onto oper codes 1 to 4: add to follow, delete from
        // follow, add to black list, delete from black list.
        OptFriendShip(uid, 1, callback);
    }

    @Override
    public void deleteFromFollowList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback) {
        OptFriendShip(uid, 2, callback);
    }

    @Override
    public void addToBlackList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback) {
        OptFriendShip(uid, 3, callback);
    }

    @Override
    public void deleteFromBlackList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback) {
        OptFriendShip(uid, 4, callback);
    }

    /**
     * 更新联系人信息并通知监听者。
     *
     * @param optType
     * @param userProfile
     */
    @Override
    public void modifyFriendInfo(int optType, final ZIMUserProfile userProfile) {
        // The session entry is replaced and the database row updated before listeners are
        // notified, so a listener that reads the session already sees the new profile.
        mSession.getContacts().put(userProfile.getId(), userProfile);
        mDbCtrl.updateItem(ZIMDbItemUtil.TABLE_CONTACT, userProfile);
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    listener.onFriendInfoChanged(Collections.singletonList(userProfile));
                }
            }
        });
    }

    /**
     * 别名修改。
     *
     * @param uid
     * @param name
     * @param callback
     */
    @Override
    public void modifyFriendAliasName(final long uid, final String name, final ZIMCallback callback) {
        FriendExt.FriendAliasReq req = new FriendExt.FriendAliasReq();
        req.id = uid;
        req.name = name;
        L.info("zimsdk", "modifyFriendAliasName run!! %s - %d", name, uid);
        // The caller's callback fires on the network response thread before local data changes;
        // the session and database update is posted to mWorkHandler so it runs on the work thread.
        new FriendFunction.FriendAlias(req) {
            @Override
            public void onResponse(FriendExt.FriendCommonRes isSuccess, boolean isCache) {
                super.onResponse(isSuccess, isCache);
                L.info("zimsdk", "modifyFriendAliasName success %s - %d", name, uid);
                if (callback != null) {
                    callback.onSuccess();
                }

                //在工作线程更新数据。
                mWorkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        modifyAliasNameSuccess(uid, name);
                    }
                });

            }

            @Override
            public void onError(DataException response, boolean isCache) {
                super.onError(response, isCache);
                L.info("zimsdk", "modifyFriendAliasName failed %s - %d - %s", name, uid, response.getMessage());
                if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getMessage());
                }
            }
        }.execute();
    }

    /**
     * 更新别名
     *
     * @param uid
     * @param name
     */
    private void modifyAliasNameSuccess(long uid, String name) {
        // When uid is not in the session's contacts, nothing is saved and no listener is told,
        // even though the server accepted the alias.
        final ZIMUserProfile userProfile = mSession.getContacts().get(uid);
        if (userProfile != null) {
            userProfile.setAliasName(name);
            mDbCtrl.updateItem(ZIMDbItemUtil.TABLE_CONTACT, userProfile);
        } else {
            return;
        }
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    listener.onFriendInfoChanged(Collections.singletonList(userProfile));
                }
            }
        });
    }

    /**
     * Success reports resultCode 0 and the uid to the caller before local state changes. The local
     * update runs only when the response carries operFriend; it goes through optResUpdate with
     * isPush false, so it skips the push path's createdTime filter.
     */
    private void OptFriendShip(final long uid, int oper, final ZIMValueCallback<ZIMFriendOptRsultInfo> callback) {
        L.info("zimsdk", "friendShipOpt run!! uid:%d, optType:%d", uid, oper);
        FriendExt.FriendOperReq req = new FriendExt.FriendOperReq();
        req.id = uid;
        req.oper = oper;
        new FriendFunction.FriendOper(req) {
            @Override
            public void onResponse(FriendExt.FriendOperRes res, boolean isCache) {
                if (callback != null) {
                    ZIMFriendOptRsultInfo info = new ZIMFriendOptRsultInfo();
                    info.setResultCode(0);
                    info.setUserId(uid);
                    callback.onSuccess(info);
                }
                FriendExt.Friender operFriend = res.operFriend;
                if (operFriend != null) {
                    L.info("zimsdk", "friendShipOpt success , uid:%d, ,newFriendType:%d", uid, operFriend.type);
                    optResUpdate(new FriendExt.Friender[]{operFriend}, false, null);
                }
            }

            @Override
            public void onError(DataException error, boolean isCache) {
                if (callback != null) {
                    callback.onError(error.getErrorCode(), error.getMessage());
                }
                L.info("zimsdk", "friendShipOpt error ,errorcode:%d, msg:%s", error.getErrorCode(), error.getMessage());
            }
        }.execute();
    }

    /**
     * 批量操作。
     *
     * @param playerId
     * @param optType
     */
    @Override
    public void batchOpTFriendShip(final long[] playerId, final int optType) {
        // No callback reaches the caller; results are applied only through optResUpdate, and an
        // error is only logged. playerId must be non-null because its length is logged.
        FriendExt.FriendBatchOperReq req = new FriendExt.FriendBatchOperReq();
        req.oper = optType;
        req.playerId = playerId;
        L.info("zimsdk", "batchOperFriendShip run!! uidSize:%d, optType:%d", playerId.length, optType);
        new FriendFunction.FriendBatchOper(req) {
            @Override
            public void onResponse(FriendExt.FriendBatchOperRes res, boolean isCache) {
                FriendExt.Friender[] list = res.operFriend;
                optResUpdate(list, false, null);
                L.info("zimsdk", "batchOperFriendShip onResponse!! resSize:%d, optType:%d", list.length, optType);
            }

            @Override
            public void onError(DataException error, boolean isCache) {
                L.info("zimsdk", "batchOperFriendShip onError!! code:%d, mst:%s", error.getErrorCode(), error.getMessage());
            }
        }.execute();
    }

    /**
     * @param frienders
     * @param isPush    //推送
     * @param callback
     */
    private void optResUpdate(FriendExt.Friender[] frienders, boolean isPush, final ZIMCallback callback) {
        // Parses the raw entries against the session's current update time, then updates the
        // session and notifies through either the push path or the operation path. The database
        // batch receives the callback, and conversations are reloaded whenever a friend-type entry
        // was added or removed.
        long currentUpdateTime = mSession.getUpdateTime();
        ZIMUserProfile.ProfileParseResult profileParseResult = ZIMUserProfile.parseData(frienders, currentUpdateTime, ZIMManager.getInstance().getSdkConfig().getConfigCallback());
        L.info("zimsdk", "optResUpdate-parseData-currentUpdateTime:%d", currentUpdateTime);
        List<ZIMUserProfile> addUsers = profileParseResult.getUsers();
        List<ZIMUserProfile> deleteUsers = profileParseResult.getDeleteUsers();
        boolean needLoadConversation = false;
        if (isPush) {
            boolean isFriend = updateSessionAndCallListenerWithPush(addUsers, deleteUsers);
            if (isFriend) {
                needLoadConversation = true;
            }
        } else {//操作接口
            boolean isFriend = updateSessionAndCallListener(addUsers, deleteUsers, true, false);
            if (isFriend) {
                needLoadConversation = true;
            }
        }
        mDbCtrl.batchOptUsers(addUsers, deleteUsers, callback);


        if (needLoadConversation) {
            reLoadConversation();
        }
    }

    //推送
    private boolean updateSessionAndCallListenerWithPush(final List<ZIMUserProfile> users, final List<ZIMUserProfile> deleteUsers) {
        //计算联系人变更
        List<ZIMUserProfile> addFriends = new ArrayList<>();
        // One add list and one delete list per relationship type. A user moving from follow (type
        // 1) to friend (type 2) lands in deleteFollows and addFriends, so listeners see both sides
        // of the move.
        List<ZIMUserProfile> addFollows = new ArrayList<>();
        List<ZIMUserProfile> addFansList = new ArrayList<>();
        List<ZIMUserProfile> addBlack = new ArrayList<>();
        List<Long> deleteFriends = new ArrayList<>();
        List<Long> deleteFollows = new ArrayList<>();
        List<Long> deleteFans = new ArrayList<>();
        List<Long> deleteBlacks = new ArrayList<>();
        boolean needLoadConversation = false;
        for (ZIMUserProfile tempUser : users) {
            // Equal times are skipped as well: with a session update time of 1000, a push whose
            // createdTime is 1000 is ignored.
            if (tempUser.getCreatedTime() <= mSession.getUpdateTime()) {//小于最后更新时间的不处理。
                continue;
            }
            // The previous type is recorded as a deletion before the entry is overwritten. A push
            // that repeats the current type therefore produces both a delete and an add for that
            // type.
            ZIMUserProfile old = mSession.getContacts().get(tempUser.getId());
            if (old != null) {//已存在，删除以前的数据。
                int type = old.getFriendType();
                if (type == 2) {//friend
                    deleteFriends.add(old.getId());
                    needLoadConversation = true;
                } else if (type == 1) {
                    deleteFollows.add(old.getId());
                } else if (type == 5) {
                    deleteFans.add(old.getId());
                } else if (type == -1) {
                    deleteBlacks.add(old.getId());
                }
            }
            // Type 5 is the value isFans checks and -1 the value isBlackList checks; any other
            // type is stored in the session but placed in no notification list.
            mSession.getContacts().put(tempUser.getId(), tempUser);
            int type = tempUser.getFriendType();
            if (type == 2) {//friend
                addFriends.add(tempUser);
                needLoadConversation = true;
            } else if (type == 1) {
                addFollows.add(tempUser);
            } else if (type == 5) {
                addFansList.add(tempUser);
            } else if (type == -1) {
                addBlack.add(tempUser);
            }
        }
        //删除
        for (ZIMUserProfile tempUser : deleteUsers) {
            // Deletions are filtered by the same createdTime rule as additions.
            if (tempUser.getCreatedTime() <= mSession.getUpdateTime()) {//小于数据库最大更新时间的不处理。
                continue;
            }
            // Removing an id the session never held yields null, so that deletion is dropped
            // without any notification.
            ZIMUserProfile old = mSession.getContacts().remove(tempUser.getId());
            if (old != null) {
                int type = old.getFriendType();
                if (type == 2) {//friend
                    deleteFriends.add(old.getId());
                    needLoadConversation = true;
                } else if (type == 1) {//follow
                    deleteFollows.add(old.getId());
                } else if (type == 5) {
                    deleteFans.add(old.getId());
                } else if (type == -1) {
                    deleteBlacks.add(old.getId());
                }
            }
        }
        // Push changes are always reported with isFromUpdate true.
        doCallBackListenerOnUiThread(new ZIMNotifyResult(addFriends, deleteFriends,
                addFollows, deleteFollows, addFansList, deleteFans, addBlack, deleteBlacks), true);

        // True when any friend-type entry was added or removed; optResUpdate uses it to reload
        // conversations.
        return needLoadConversation;
    }

    /**
     * 推送收到的好友关系变更通知
     */
    public void friendShipPush(FriendExt.Friender push) {
        // While a sync is paging, pushes are only queued, so page data cannot overwrite a newer
        // push; they are replayed through dealThePushCacheList after the last page.
        if (mIsInitLoading) {
            mPushCache.add(push);
        } else {
            optResUpdate(new FriendExt.Friender[]{push}, true, null);
        }
    }

    /**
     * 登陆后初始化联系人列表
     *
     * @param context
     * @param userId
     * @param userSig
     */
    @Override
    public synchronized void onLogin(Context context, long userId, String userSig) {
        // mUserId is set first because every Config key below uses it. The stored check time
        // defaults to 0, so the first login for a user on a device always finds the gap larger
        // than the limit, wipes the database and runs a full sync.
        mUserId = userId;
        mDbCtrl.onLogin(context, userId, userSig);
        long lastDataInvalidCheckTime = Config.getInstance(BaseApp.getContext()).getLong(DATA_INVALID_TIME + mUserId, 0);
        long currentTime = NetworkTime.currentTimeMillis();
        long divTiem = currentTime - lastDataInvalidCheckTime;


        // The setting is in days: a value of 7 gives 7 × 86 400 000 = 604 800 000 ms.
        long expireTime = ZIMManager.getInstance().getSdkConfig().getDataInvalidTime() * 24L * 60L * 60L * 1000L;
        if (divTiem > expireTime) {
            L.info("zimsdk", "onLogin  data_invalid start fullSync.--->return,divTiem:%d", divTiem);
            // The check time is saved before the wipe, so the next invalidation happens only after
            // another full period.
            Config.getInstance(BaseApp.getContext()).setLong(DATA_INVALID_TIME + mUserId, currentTime);
            mDbCtrl.deleteDb();
            doFullSync();
            return;
        }
        L.info("zimsdk", "onLogin  data_invalid not  fullSync.--->return,divTiem:%d", divTiem);


        //检测版本号
        int lastVersionCode = Config.getInstance(BaseApp.getContext()).getInt(VERSION_CODE_CHECK + mUserId, 0);
        // After an app version change, the MD5 check time is reset to 0, so the next completed
        // incremental sync runs the MD5 check.
        if (CoreValue.versionCode() != lastVersionCode) {
            Config.getInstance(BaseApp.getContext()).setLong(MD5_CHECK_TIME + mUserId, 0L);
            Config.getInstance(BaseApp.getContext()).setInt(VERSION_CODE_CHECK + mUserId, CoreValue.versionCode());
        }


        // The newest update time in the database becomes the session's baseline and the sync's
        // beginTime; if it cannot be read, 0 forces a full sync.
        mDbCtrl.getLatestUpdateTime(new ZIMValueCallback<Long>() {
            @Override
            public void onSuccess(final Long updateTime) {
                L.info("zimsdk", "onLogin-getLatestUpdateTime-updateTime:%d", updateTime);
                mSession.setUpdateTime(updateTime);
                getContactList(false, updateTime);
            }

            @Override
            public void onError(int code, String message) {
                getContactList(false, 0);
            }
        });
    }

    @Override
    public void onLogout() {
        // Only mSession.reset is called here; the per-user Config values stay as they are.
        mSession.reset();

    }

    /**
     * 定期校验关系链的md5与服务器是否一致，如果不一致，则做全量同步。
     *
     * @param isDoFullSync
     */
    private void checkMd5IfNeed(boolean isDoFullSync) {
        // No MD5 check is made after a full sync, and in that case MD5_CHECK_TIME is not updated
        // either.
        if (isDoFullSync) {
            return;
        }

        long lastCheckTime = Config.getInstance(BaseApp.getContext()).getLong(MD5_CHECK_TIME + mUserId, 0);
        long currentTime = NetworkTime.currentTimeMillis();
        L.info("zimsdk", "checkMd5IfNeed query run!!， md5CheckTime：%d", lastCheckTime);
        // The setting is in days, and the test uses >=. A 7-day setting triggers once exactly 604
        // 800 000 ms have passed since the last recorded check.
        long expireTime = ZIMManager.getInstance().getSdkConfig().getMd5CheckExpireTime() * 24L * 60L * 60L * 1000L;
        if (currentTime - lastCheckTime >= expireTime) {
            L.info("zimsdk", "checkMd5IfNeed real do run!!");
            FriendExt.ContactListMD5Req md5Req = new FriendExt.ContactListMD5Req();
            md5Req.contactType = 1;
            new FriendFunction.ContactListMD5(md5Req) {
                @Override
                public void onResponse(final FriendExt.ContactListMD5Res response, boolean isCache) {
                    final Map<Long, ZIMUserProfile> allContacts = mSession.getContacts();
                    ZIMDbOperatorManager instance = ZIMDbOperatorManager.getInstance();
                    // Returns without recording a check time when the database is not initialised
                    // or the session holds no contacts, so the check is tried again after a later
                    // sync.
                    if (!instance.isInit() || allContacts.size() == 0) {
                        L.warn("zimsdk", "allContacts zimDb is not init！！");
                        return;
                    }
                    List<ZIMUserProfile> localContacts = new ArrayList<ZIMUserProfile>();
                    Set<Map.Entry<Long, ZIMUserProfile>> entrySet = allContacts.entrySet();
                    for (Map.Entry<Long, ZIMUserProfile> entry : entrySet) {
                        localContacts.add(entry.getValue());
                    }
                    calculateLocalMd5(localContacts, new ZIMValueCallback<String>() {
                        @Override
                        public void onSuccess(String localMd5) {
                            // The check time is stored only once a local hash exists. A mismatch
                            // with the server's hash wipes the database and starts a full resync,
                            // and that resync skips this check.
                            Config.getInstance(BaseApp.getContext()).setLong(MD5_CHECK_TIME + mUserId, currentTime);
                            boolean equals = response.md5.equals(localMd5);
                            L.info("zimsdk", "checkMd5IfNeed query onResponse,equals：" + equals);
                            if (!equals) {
                                mDbCtrl.deleteDb();
                                doFullSync();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                        }
                    });
                }

                @Override
                public void onError(DataException response, boolean isCache) {
                    L.info("zimsdk", "checkMd5IfNeed query onError!! msg:" + response.getMessage());
                }
            }.execute();
        } else {
            L.info("zimsdk", "checkMd5IfNeed less than one week!!");
        }
    }

    /**
     * 重新全量同步一次。
     */
    private void doFullSync() {
        getContactList(true, 0);
    }

    /**
     * 按id升序排序后，取首尾两项及逐次折半位置（size/2, size/4, ...）上的联系人，拼接后计算md5。
     *
     * @param localContacts
     * @param callback
     */
    private void calculateLocalMd5(List<ZIMUserProfile> localContacts, ZIMValueCallback<String> callback) {
        // The caller's list is sorted in place by ascending id so that local and server samples
        // pick the same positions.
        Collections.sort(localContacts, new Comparator<ZIMUserProfile>() {
            @Override
            public int compare(ZIMUserProfile o1, ZIMUserProfile o2) {
                return Long.compare(o1.getId(), o2.getId());
            }
        });
        String md5 = "";
        if (localContacts.size() > 0) {
            List<ZIMUserProfile> binaryList = new ArrayList<>();
            ZIMUserProfile edgeItemHead = localContacts.get(0);
            ZIMUserProfile edgeItemLast = localContacts.get(localContacts.size() - 1);
            binaryList.add(edgeItemHead);
            binaryList.add(edgeItemLast);

            // For 10 contacts the sample indexes are 0 and 9, then 5, 2 and 1 from getBinaryItem.
            // For a single contact, index 0 is added twice, once as head and once as last.
            getBinaryItem(binaryList, localContacts, localContacts.size());

            StringBuilder stringBuilder = new StringBuilder();
            // Each sampled contact adds its id, an underscore, its type, the extra string from the
            // config callback, and a semicolon; id 42 of type 2 gives "42_2" + extra + ";".
            for (ZIMUserProfile binaryItem : binaryList) {
                stringBuilder.append(binaryItem.getId());
                stringBuilder.append("_");
                stringBuilder.append(binaryItem.getFriendType());
                stringBuilder.append(ZIMManager.getInstance().getSdkConfig().getConfigCallback().getMd5ExtraParamStr(binaryItem));
                stringBuilder.append(";");
            }
            md5 = md5Encode(stringBuilder.toString());
        }
        callback.onSuccess(md5);
    }

    /**
     * Each step halves size and adds the element at that index until the half reaches 0, so about
     * log2(size) elements are added: 10 → 5, 2, 1.
     */
    private void getBinaryItem(List<ZIMUserProfile> binaryList, List<ZIMUserProfile> localContacts, int size) {
        int middle = size / 2;
        if (middle > 0) {
            binaryList.add(localContacts.get(middle));
            L.debug("zimBinary", "查找中，，middle:" + middle);
            getBinaryItem(binaryList, localContacts, middle);
        } else {
            L.debug("zimBinary", "查找end，，middle:" + middle);
        }
    }

    /**
     * The digest is formatted as 32 uppercase hex characters and then lowercased; if hashing or
     * encoding throws, the method returns an empty string.
     */
    public static String md5Encode(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("UTF-8"));
            byte[] result = digest.digest();

            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : result) {
                stringBuilder.append(String.format("%02X", b));
            }
            return stringBuilder.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void startQueryContactList(final boolean forceFullSync, final long updateTime, final boolean isLoadFinishCalled) {
        mIsInitLoading = true;
        // The logged needForceUpdate value is the same expression that is sent as
        // req.forceFullSync below.
        L.info("zimsdk", "startQueryContactList  run!! mustFullSync:%b,updateTime:%d, needForceUpdate:%b", forceFullSync, updateTime, updateTime == 0 || forceFullSync);
        FriendExt.ContactListReq req = new FriendExt.ContactListReq();
        req.contactType = 1;
        // Every page sends the same beginTime, the update time the sync started from; only the
        // page number changes between requests.
        req.beginTime = updateTime;
        //updateTime为0或要求全量时，强制全量同步。
        req.forceFullSync = updateTime == 0 || forceFullSync;
        req.page = PAGE_INDEX;

        new FriendFunction.ContactList(req) {
            @Override
            public void onResponse(FriendExt.ContactListRes response, boolean isCache) {
                FriendExt.Friender[] list = response.list;
                L.info("zimsdk", "startQueryContactList success , size:" + list.length);
                // A page shorter than PAGE_SIZE ends the loop, so 120 contacts arrive as 50, 50
                // and 20. A full last page is followed by one more request that returns fewer
                // items.
                if (list.length < PAGE_SIZE) {//没有更多数据了
                    mIsInitLoading = false;
                    // On the last page, a sync that was full or began at time 0 overwrites session
                    // entries without emitting delete events for the entries it replaces.
                    syncContactData(response.syncTime, list, updateTime == 0 || forceFullSync, null);
                    if (!isLoadFinishCalled) {//如果前面已经调用过了，后面就不再调用了。所以这里再判断下。
                        onLoadFinish(updateTime);
                    }
                    // Cached pushes are replayed only after the last page's syncTime has been set
                    // as the session update time, so the push filter compares against the newest
                    // sync.
                    dealThePushCacheList();
                    // The MD5 check runs only when this sync was incremental.
                    checkMd5IfNeed(updateTime == 0 || forceFullSync);
                    L.info("zimsdk", "syncContactList contactType, no more data, page:%d, response.updateTime:%d", PAGE_INDEX, response.syncTime);
                    // The page counter goes back to the first page after the last page, and
                    // also on any error below, so the next sync begins at page 1.
                    PAGE_INDEX = 1;
                } else {//如有更多数据，则继续查询下一页
                    onLoadProcessing(1, updateTime);
                    // Each page is applied as soon as it arrives, and the session update time
                    // moves to that page's syncTime.
                    syncContactData(response.syncTime, list, updateTime == 0 || forceFullSync, null);
                    L.info("zimsdk", "syncContactList , next req, page:%d, response.updateTime: ", PAGE_INDEX, response.syncTime);
                    PAGE_INDEX += 1;
                    // The next page is requested from inside the response callback, so pages are
                    // fetched one after another and never in parallel.
                    startQueryContactList(forceFullSync, updateTime, isLoadFinishCalled);
                }
            }

            @Override
            public void onError(DataException response, boolean isCache) {
                L.info("zimsdk", "syncContactList onError  code:%d,msg:%s", response.getErrorCode(), response.getMessage());
                // On an error, pushes already in mPushCache stay queued; they are handled only
                // after a later sync reaches its last page.
                PAGE_INDEX = 1;
                onLoadError(updateTime);
                mIsInitLoading = false;
            }
        }.execute();
    }

    /**
     * 全量同步接口还没回来的时候，有可能会收到push过来的关系链数据，需要缓存下来，同步结束后再处理。
     */
    private void dealThePushCacheList() {
        // The replay uses the push path, so cached entries not newer than the current update time
        // are dropped; the cache is cleared only when the database batch succeeds.
        if (mPushCache.size() > 0) {
            optResUpdate(mPushCache.toArray(new FriendExt.Friender[0]), true, new ZIMCallback() {
                @Override
                public void onSuccess() {
                    mPushCache.clear();
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    /**
     * Sent to listeners once for every full page; listeners receive only the sync's starting
     * updateTime.
     */
    private void onLoadProcessing(final int progress, final long updateTime) {
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    if (listener != null) {
                        listener.onLoadProcessing(updateTime);
                    }
                }
            }
        });
    }


    /**
     * The server's syncTime becomes the session update time before parsing, so later pushes are
     * filtered against it. The parsed users and deletions go to the session and listeners first,
     * then to the database in one batch.
     */
    private ZIMUserProfile.ProfileParseResult syncContactData(long lastSyncTime, FriendExt.Friender[] list, final boolean isClearData, final ZIMCallback callback) {
        mSession.setUpdateTime(lastSyncTime);

        //最新更新时间
        long currentUpdateTime = lastSyncTime;

        ZIMUserProfile.ProfileParseResult profileParseResult = ZIMUserProfile.parseData(list, currentUpdateTime, ZIMManager.getInstance().getSdkConfig().getConfigCallback());
        L.info("zimsdk", "syncContactData-parseData-updateTime:%d", currentUpdateTime);
        List<ZIMUserProfile> users = profileParseResult.getUsers();
        List<ZIMUserProfile> deleteUsers = profileParseResult.getDeleteUsers();
        updateSessionAndCallListener(users, deleteUsers, false, isClearData);
        mDbCtrl.batchOptUsers(users, deleteUsers, callback);
        return profileParseResult;
    }

    /**
     * Unlike the push path, no createdTime filter is applied. isFromUpdate is passed on to the add
     * callbacks only, and isClearData skips the lookup of previous entries. Returns true when any
     * friend-type entry was touched.
     */
    private boolean updateSessionAndCallListener(final List<ZIMUserProfile> users, final List<ZIMUserProfile> deleteUsers, final boolean isFromUpdate, boolean isClearData) {
        //计算联系人变更
        List<ZIMUserProfile> addFriends = new ArrayList<>();
        List<ZIMUserProfile> addFollows = new ArrayList<>();
        List<ZIMUserProfile> addFansList = new ArrayList<>();
        List<ZIMUserProfile> addBlack = new ArrayList<>();
        List<Long> deleteFriends = new ArrayList<>();
        List<Long> deleteFollows = new ArrayList<>();
        List<Long> deleteFans = new ArrayList<>();
        List<Long> deleteBlacks = new ArrayList<>();
        boolean isFriend = false;
        for (ZIMUserProfile tempUser : users) {
            // In an incremental sync, a contact already in the session has its old type reported
            // as a deletion, so a follow that became a friend reaches both deleteFollows and
            // addFriends.
            if (!isClearData) {
                ZIMUserProfile old = mSession.getContacts().get(tempUser.getId());
                if (old != null) {//已存在，删除以前的数据。
                    int type = old.getFriendType();
                    if (type == 2) {//friend
                        deleteFriends.add(old.getId());
                        isFriend = true;
                    } else if (type == 1) {
                        deleteFollows.add(old.getId());
                    } else if (type == 5) {
                        deleteFans.add(old.getId());
                    } else if (type == -1) {
                        deleteBlacks.add(old.getId());
                    }
                }
            }
            mSession.getContacts().put(tempUser.getId(), tempUser);
            int type = tempUser.getFriendType();
            if (type == 2) {//friend
                addFriends.add(tempUser);
                isFriend = true;

            } else if (type == 1) {
                addFollows.add(tempUser);
            } else if (type == 5) {
                addFansList.add(tempUser);
            } else if (type == -1) {
                addBlack.add(tempUser);
            }
        }

        //删除
        for (ZIMUserProfile tempUser : deleteUsers) {
            // Deletions always look up and remove the session entry, even when isClearData is set;
            // ids the session does not hold produce no event.
            ZIMUserProfile old = mSession.getContacts().remove(tempUser.getId());
            if (old != null) {//已存在，删除以前的数据。
                int type = old.getFriendType();
                if (type == 2) {//friend
                    deleteFriends.add(old.getId());
                    isFriend = true;
                } else if (type == 1) {//follow
                    deleteFollows.add(old.getId());
                } else if (type == 5) {
                    deleteFans.add(old.getId());
                } else if (type == -1) {
                    deleteBlacks.add(old.getId());
                }
            }
        }


        doCallBackListenerOnUiThread(new ZIMNotifyResult(addFriends, deleteFriends,
                addFollows, deleteFollows, addFansList, deleteFans, addBlack, deleteBlacks), isFromUpdate);
        return isFriend;
    }

    /**
     * On the main thread, each listener gets only the non-empty lists, in the order friends,
     * follows, fans and black list, with additions before deletions within each type.
     */
    private void doCallBackListenerOnUiThread(final ZIMNotifyResult zimNotifyResult, final boolean isFromUpdate) {
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    if (listener != null) {
                        if (zimNotifyResult.getAddFriends().size() > 0) {
                            listener.onFriendListAdded(zimNotifyResult.getAddFriends(), isFromUpdate);
                        }
                        if (zimNotifyResult.getDeleteFriends().size() > 0) {
                            listener.onFriendListDeleted(zimNotifyResult.getDeleteFriends());
                        }
                        if (zimNotifyResult.getAddFollows().size() > 0) {
                            listener.onFollowListAdded(zimNotifyResult.getAddFollows(), isFromUpdate);
                        }
                        if (zimNotifyResult.getDeleteFollows().size() > 0) {
                            listener.onFollowListDeleted(zimNotifyResult.getDeleteFollows());
                        }
                        if (zimNotifyResult.getAddFans().size() > 0) {
                            listener.onFansListAdded(zimNotifyResult.getAddFans(), isFromUpdate);
                        }
                        if (zimNotifyResult.getDeleteFans().size() > 0) {
                            listener.onFansListDeleted(zimNotifyResult.getDeleteFans());
                        }
                        if (zimNotifyResult.getAddBlacks().size() > 0) {
                            listener.onBlackListAdded(zimNotifyResult.getAddBlacks(), isFromUpdate);
                        }
                        if (zimNotifyResult.getDeleteBlacks().size() > 0) {
                            listener.onBlackListDeleted(zimNotifyResult.getDeleteBlacks());
                        }
                    }
                }
            }
        });
    }

    @Override
    public ZIMUserProfile searchLocalContactById(long uid) {
        // Reads only the in-memory session, so the result is null before the contacts are loaded
        // or when the id is unknown.
        return mSession.getContacts().get(uid);
    }

    @Override
    public void searchLocalContactByKeyWords(String keyWords, int pgeIndex, int pageSize, ZIMValueCallback<List<ZIMSearchResult>> callback) {
        // Unlike the id lookup, keyword search goes to the database.
        mDbCtrl.searchLocalContactByKeyWords(keyWords, pgeIndex, pageSize, callback);
    }


    @Override
    public boolean isFans(long uid) {
        ZIMUserProfile user = mSession.getContacts().get(uid);
        // Matches only type 5; the same value is bucketed as a fan in the sync code.
        return user != null && user.getFriendType() == 5;
    }

    @Override
    public boolean isFriend(long uid) {
        ZIMUserProfile user = mSession.getContacts().get(uid);
        return user != null && user.getFriendType() == 2;
    }

    @Override
    public boolean isFollow(long uid) {
        ZIMUserProfile user = mSession.getContacts().get(uid);
        // Type 2 counts as following as well as type 1, so every friend also reports as followed.
        return user != null && (user.getFriendType() == 2 || user.getFriendType() == 1);
    }

    @Override
    public boolean isBlackList(long uid) {
        ZIMUserProfile user = mSession.getContacts().get(uid);
        return user != null && user.getFriendType() == -1;
    }

    private void onLoadError(final Long updateTime) {
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    if (listener != null) {
                        listener.onLoadError(updateTime);
                    }
                }
            }
        });
    }

    /**
     * Can be posted twice in one login: early from getContactList when the database has rows, or
     * later from the last page; the isLoadFinishCalled flag prevents both in a single sync.
     */
    private void onLoadFinish(final Long updateTime) {
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    if (listener != null) {
                        listener.onLoadFinish(updateTime);
                    }
                }
            }
        });
    }

    private void onLoadStart(final Long updateTime) {
        BaseApp.gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                for (ZIMFriendShipListener listener : mFriendShipListeners) {
                    if (listener != null) {
                        listener.onLoadStart(updateTime);
                    }
                }
            }
        });
    }

    @Override
    public void deleteDb() {
    }

    public void reLoadConversation() {
        // setConversationCtrl must have been called before this runs, because the controller is
        // dereferenced without a null check.
        mZimConversationCtrl.reLoadConversation();
    }

    public void setConversationCtrl(ZIMConversationCtrl conversationCtrl) {
        mZimConversationCtrl = conversationCtrl;
    }

}
