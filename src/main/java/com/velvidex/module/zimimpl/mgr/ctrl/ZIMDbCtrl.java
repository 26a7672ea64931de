/*
 * Stores and reads the local contact table for the IM layer. Almost every read and write is a
 * Runnable posted to one work Handler, so tasks run in posting order on that handler's thread, and
 * their results come back through callbacks on that thread. All SQL goes through the
 * ZIMDbOperatorManager singleton, which onLogin sets up directly on the caller's thread. Reads
 * turn each cursor row into a ZIMUserProfile by column name. Searches map a public contact type to
 * a stored friend type and group the matches into ZIMSearchResult objects.
 */
package com.velvidex.module.zimimpl.mgr.ctrl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvenix.core.log.L;
import com.tencent.wcdb.Cursor;
import com.velvidex.module.zimapi.IZIMDbCtrl;
import com.velvidex.module.zimapi.bean.ZIMSearchResult;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimimpl.core.zim.ZIMDbOperatorManager;
import com.velvidex.module.zimimpl.db.ZIMDbItemUtil;

import java.util.ArrayList;
import java.util.List;

public class ZIMDbCtrl implements IZIMDbCtrl {
    /**
     * Every posted task runs here, and a Handler runs runnables in the order they were posted, so
     * a delete posted after an update runs after it.
     */
    private Handler mWorkHandler;

    /**
     * Sentinel that contactTypeToFriendType returns for any unmapped contact type; it makes the
     * search run one query per stored friend type instead of a single query.
     */
    private static final int ALL_CONTACT = -2;

    public ZIMDbCtrl(Handler workHandler) {
        mWorkHandler = workHandler;
    }

    private void postTask(Runnable runnable) {
        mWorkHandler.post(runnable);
    }

    @Override
    public void onLogin(Context context, long uid, String dbName) {
        // Runs synchronously rather than being posted, so the manager is set up when this returns
        // and tasks posted afterwards find it ready.
        ZIMDbOperatorManager.getInstance().init(context, uid, dbName);
    }

    @Override
    public void getLatestUpdateTime(final ZIMValueCallback<Long> callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // The table name is a constant, so this guard only matters if that constant is
                // empty; in that case the callback is never called.
                String tableName = getTabName();
                if (TextUtils.isEmpty(tableName)) {
                    return;
                }
                // Sorting by update time descending with limit 1 selects the newest value; for
                // example, rows holding 100, 250 and 180 yield 250.
                String sql = "select " + ZIMDbItemUtil.updateTime + " from " + tableName + " order by " + ZIMDbItemUtil.updateTime + " desc limit 1";
                Cursor cursor = ZIMDbOperatorManager.getInstance().query(sql, new String[] {});
                try {
                    // The limit means at most one row comes back, so this loop reports that single
                    // newest value.
                    while (cursor.moveToNext()) {
                        int index = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.updateTime);
                        long updateTime = cursor.getLong(index);
                        L.debug("zimsdk", "getLatestUpdateTime updateTime:%d", updateTime);
                        callback.onSuccess(updateTime);
                    }

                } catch (Exception e) {
                    // A read failure is reported as 0 through onSuccess, not through onError.
                    callback.onSuccess(0L);
                } finally {
                    // An empty table also reports 0, the same value a failure gives.
                    if (cursor.getCount() == 0) {
                        callback.onSuccess(0L);
                    }
                    cursor.close();
                }
            }
        });
    }

    /**
     * Gives the contact table name to the update-time, single delete and batch methods.
     */
    public static String getTabName() {
        return ZIMDbItemUtil.TABLE_CONTACT;
    }

    /**
     * Resolves the table on the caller's thread; deleteItem then queues the actual delete on the
     * work handler.
     */
    @Override
    public void deleteItemFromDb(long uid, Integer type) {
        String tableName = getTabName();
        if (TextUtils.isEmpty(tableName)) {
            return;
        }
        deleteItem(tableName, uid);
    }

    @Override
    public void batchOptUsers(final List<ZIMUserProfile> addUsers, final List<ZIMUserProfile> deleteUsers, final ZIMCallback optCallback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                String tableName = getTabName();
                if (TextUtils.isEmpty(tableName)) {
                    return;
                }
                // Both lists must be non-null, because their sizes are read before the batch runs.
                L.info("zimsdk", "batchInsert data addUsersSize:%d, deleteSize:%d,", addUsers.size(), deleteUsers.size());
                // deleteUsers goes in the second argument and addUsers in the third, the reverse
                // of this method's own parameter order.
                ZIMDbOperatorManager.getInstance().batchOpt(tableName, deleteUsers, addUsers);
                // This method has no failure path of its own; the callback only ever receives
                // onSuccess, after batchOpt returns.
                if (optCallback != null) {
                    optCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Queues the delete and returns at once with no result, so a caller can only wait for it by
     * posting later work to the same handler.
     */
    @Override
    public void deleteItem(String tableName, long uid) {
        postTask(new Runnable() {
            @Override
            public void run() {
                ZIMDbOperatorManager.getInstance().deleteItem(tableName, uid);
            }
        });
    }

    /**
     * Queues the update in the same way as deleteItem, with no completion callback; the profile
     * reference is handed over only when the task runs, so changes made to it before then are what
     * gets written.
     */
    @Override
    public void updateItem(String tableName, ZIMUserProfile contactInfo) {
        postTask(new Runnable() {
            @Override
            public void run() {
                ZIMDbOperatorManager.getInstance().updateItem(tableName, contactInfo);
            }
        });
    }

    @Override
    public void getContactListFromDb(final ZIMValueCallback<List<ZIMUserProfile>> callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // The list comes back sorted by sort key ascending, delivered on the work
                // handler's thread.
                getDataFromDb(ZIMDbItemUtil.TABLE_CONTACT, callback);
            }
        });
    }

    /**
     * Finds contacts whose user id, second id or name contains keyWords and returns them grouped
     * by friend type. A limitCount of -1 means no limit; any other value caps each per-type query
     * separately, so a search across all types can return up to three times that many contacts.
     * Contact types 2, 3 and 4 each search one stored friend type, and any other value searches
     * all three.
     */
    @Override
    public void searchLocalContactByKeyWords(String keyWords, final int contactType, int limitCount, final ZIMValueCallback<List<ZIMSearchResult>> callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                int friendType = contactTypeToFriendType(contactType);

                String limitString = "";
                if (limitCount != -1) {
                    // For example, limitCount 20 appends " limit 20" after the order by clause.
                    limitString = " limit " + limitCount;
                }

                List<ZIMSearchResult> results = new ArrayList<ZIMSearchResult>();
                try {
                    // A group is added only when it is non-empty, and it is labelled with the
                    // contact type that maps to its friend type: stored 2 becomes 2, 1 becomes 3
                    // and 5 becomes 4, the inverse of contactTypeToFriendType.
                    if (friendType == ALL_CONTACT) {
                        String friendString2 = ZIMDbItemUtil.friendType + " =2";
                        String friendString4 = ZIMDbItemUtil.friendType + " =1";
                        String friendString5 = ZIMDbItemUtil.friendType + " =5";

                        List<ZIMUserProfile> contacts1 = searchContact(keyWords, limitString, friendString2);
                        List<ZIMUserProfile> contacts2 = searchContact(keyWords, limitString, friendString4);
                        List<ZIMUserProfile> contacts3 = searchContact(keyWords, limitString, friendString5);

                        if (contacts1.size() > 0) {
                            ZIMSearchResult result = new ZIMSearchResult(2, contacts1);
                            results.add(result);
                        }

                        if (contacts2.size() > 0) {
                            ZIMSearchResult result = new ZIMSearchResult(3, contacts2);
                            results.add(result);
                        }

                        if (contacts3.size() > 0) {
                            ZIMSearchResult result = new ZIMSearchResult(4, contacts3);
                            results.add(result);
                        }
                    } else {
                        // For contact type 3 this builds the condition friendType =1; the result
                        // is added even when nothing matches, and it keeps the caller's contact
                        // type as its label.
                        String friendString = ZIMDbItemUtil.friendType + " =" + friendType;
                        List<ZIMUserProfile> contacts = searchContact(keyWords, limitString, friendString);
                        ZIMSearchResult result = new ZIMSearchResult(contactType, contacts);
                        results.add(result);
                    }
                } catch (Exception e) {
                    // A failure in any of the queries discards the groups already found and
                    // reports onError with code -1; the message is that of the RuntimeException
                    // thrown by searchContact, which is built from the original cause.
                    L.info("zimsdk", "search contact Exception: " + e.getMessage());
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
    }

    /**
     * Runs one contact query limited by a prebuilt friend type condition and returns every
     * matching row as a profile. Rows are ordered by room id descending, then online first, then
     * sort key ascending, and a non-empty limitString caps the row count. Any failure is rethrown
     * as a RuntimeException that wraps the cause, and the cursor is closed before that exception
     * leaves this method.
     */
    private List<ZIMUserProfile> searchContact(String keyWords, String limitString, String friendType) throws Exception {
        String sql = "select * from " + ZIMDbItemUtil.TABLE_CONTACT + " where " + friendType + " and ("
                + ZIMDbItemUtil.userId + " LIKE ? or "
                + ZIMDbItemUtil.userId2 + " LIKE ? or "
                + ZIMDbItemUtil.name + " LIKE ?)"
                + " order by " + ZIMDbItemUtil.roomId + " desc, " + ZIMDbItemUtil.online + " desc, " + ZIMDbItemUtil.sortKey + " asc"  + limitString;
        L.info("zimsdk", "search contact sql: " + sql);
        // the key words are bound as arguments instead of being pasted into the sql
        // no key words match every contact
        String pattern = "%" + (keyWords == null ? "" : keyWords) + "%";
        String[] selectionArgs = new String[] {pattern, pattern, pattern};

        List<ZIMUserProfile> contacts = new ArrayList<ZIMUserProfile>();
        Cursor cursor = null;
        try {
            cursor = ZIMDbOperatorManager.getInstance().query(sql, selectionArgs);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ZIMUserProfile userProfile = new ZIMUserProfile();

                    int colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.userId);
                    long userId = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.userId2);
                    long userId2 = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.name);
                    String name = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.sortKey);
                    String sortKey = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.signature);
                    String signature = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.updateTime);
                    long updateTime = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.faceIcon);
                    String faceIcon = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.alias);
                    String aliasName = cursor.getString(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.createdTime);
                    long createdTime = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.flag);
                    long flag = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.gender);
                    int gender = cursor.getInt(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.friendType);
                    int type = cursor.getInt(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.roomId);
                    long roomId = cursor.getLong(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.online);
                    int online = cursor.getInt(colIndex);

                    colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.newExtraData);
                    String extraDataString = cursor.getString(colIndex);
                    // The extra data is stored as a string column and is turned back into bytes
                    // here.
                    byte[] newExtraData = ZIMDbItemUtil.decodeStringToBytes(extraDataString);

                    L.debug("zimsdk", "uid: %d,name:%s,aliasName:%s,sortkey:%s,roomid:%d,online:%d,updateTime:%d", userId, name, aliasName, sortKey, roomId, online, updateTime);
                    userProfile.setId(userId);
                    userProfile.setName(name);
                    userProfile.setId2(userId2);
                    userProfile.setSortKey(sortKey);
                    userProfile.setFlag(flag);
                    userProfile.setGender(gender);
                    userProfile.setFriendType(type);
                    userProfile.setSignature(signature);
                    userProfile.setAliasName(aliasName);
                    userProfile.setFaceIcon(faceIcon);
                    userProfile.setCreatedTime(createdTime);
                    // Every profile built from the database gets this same view style value,
                    // whatever its friend type.
                    userProfile.setViewStyleType(16);
                    userProfile.setRoomId(roomId);
                    // Only a stored 1 counts as online; 0 or any other value gives false.
                    userProfile.setOnline(online == 1);
                    userProfile.setExtraData(newExtraData);

                    contacts.add(userProfile);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The cursor is still null if the query itself threw, so closing it is guarded.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Queued behind any tasks already posted, so earlier reads and writes run before the database
     * is deleted.
     */
    @Override
    public void deleteDb() {
        postTask(new Runnable() {
            @Override
            public void run() {
                ZIMDbOperatorManager.getInstance().deleteDb();
            }
        });
    }

    /**
     * Reads every row of the given table, ordered by sort key ascending, and hands the whole list
     * to the callback. If reading a row fails, onError gets code -1 and no partial list, and the
     * cursor is closed after that callback. On success the cursor is closed before onSuccess runs.
     */
    private void getDataFromDb(String tableName, final ZIMValueCallback<List<ZIMUserProfile>> callback) {
        List<ZIMUserProfile> list;
        String sql = "select * from " + tableName + " order by " + ZIMDbItemUtil.sortKey + " asc";
        Cursor cursor = ZIMDbOperatorManager.getInstance().query(sql, new String[] {});
        int count = cursor.getCount();
        // Sized to the row count, so the list does not grow while it is filled.
        list = new ArrayList<ZIMUserProfile>(count);
        try {
            while (cursor.moveToNext()) {
                ZIMUserProfile userProfile = new ZIMUserProfile();

                int colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.userId);
                long userId = cursor.getLong(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.userId2);
                long userId2 = cursor.getLong(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.name);
                String name = cursor.getString(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.sortKey);
                String sortKey = cursor.getString(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.signature);
                String signature = cursor.getString(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.updateTime);
                long updateTime = cursor.getLong(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.faceIcon);
                String faceIcon = cursor.getString(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.alias);
                String aliasName = cursor.getString(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.createdTime);
                long createdTime = cursor.getLong(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.flag);
                long flag = cursor.getLong(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.gender);
                int gender = cursor.getInt(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.friendType);
                int type = cursor.getInt(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.roomId);
                long roomId = cursor.getLong(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.online);
                int online = cursor.getInt(colIndex);

                colIndex = cursor.getColumnIndexOrThrow(ZIMDbItemUtil.newExtraData);
                String extraDataString = cursor.getString(colIndex);
                byte[] newExtraData = ZIMDbItemUtil.decodeStringToBytes(extraDataString);

                userProfile.setId(userId);
                userProfile.setName(name);
                userProfile.setId2(userId2);
                userProfile.setSortKey(sortKey);
                userProfile.setFlag(flag);
                userProfile.setFriendType(type);
                userProfile.setGender(gender);
                userProfile.setSignature(signature);
                userProfile.setAliasName(aliasName);
                userProfile.setFaceIcon(faceIcon);
                userProfile.setCreatedTime(createdTime);
                userProfile.setViewStyleType(16);
                userProfile.setRoomId(roomId);
                userProfile.setOnline(online == 1);
                userProfile.setExtraData(newExtraData);

                L.debug("zimsdk", "uid: %d,name:%s,aliasName:%s,sortkey:%s,signature:%s,updateTime:%d", userId, name, aliasName, sortKey, signature, updateTime);
                list.add(userProfile);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
            return;
        } finally {
            cursor.close();
        }

        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    /**
     * Maps a public contact type to the friendType value stored in the table: 2 stays 2, 3 becomes
     * 1 and 4 becomes 5. Any other value, including 0 or a negative one, returns ALL_CONTACT, so
     * the search covers all three types.
     */
    private int contactTypeToFriendType(int contactType) {
        switch (contactType) {
            case 2: {
                return 2;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 5;
            }
            default: {
                return ALL_CONTACT;
            }

        }
    }
}
