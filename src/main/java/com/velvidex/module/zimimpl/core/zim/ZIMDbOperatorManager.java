/*
 * Keeps one process-wide holder of a per-user contact database helper and runs the contact table's
 * writes and queries through it. init must run first: it keeps the helper for the same user id,
 * and closes and replaces it when the id changes. The data methods all reach the database through
 * that helper, so calling them before init throws a NullPointerException. Writes either touch
 * single rows (update, delete, insert) or run groups inside one transaction (batchDelete,
 * batchOpt), and those two also close the database handle when done. Column names come from
 * ZIMDbItemUtil's static strings.
 */
package com.velvidex.module.zimimpl.core.zim;

import static com.velvidex.module.zimimpl.db.ZIMDbItemUtil.*;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.dalvenix.core.log.L;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimimpl.db.ZIMDbItemUtil;
import com.velvidex.module.zimimpl.db.ZIMSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ZIMDbOperatorManager {
    /**
     * Helper for the current user's database file; null until init runs.
     */
    private ZIMSQLiteHelper mZIMSQLiteHelper;
    //必须在init之后使用
    public synchronized void init(Context context, long userId, String prefix) {
        // The helper stores the user id as a String, so the id is compared as text. Only the user
        // id is compared, so a call with the same user and another prefix keeps the old helper.
        if(mZIMSQLiteHelper != null && !String.valueOf(userId).equals(mZIMSQLiteHelper.getUserId())) {
            mZIMSQLiteHelper.close();
            mZIMSQLiteHelper = null;
        }
        if (mZIMSQLiteHelper == null) {
            mZIMSQLiteHelper = new ZIMSQLiteHelper(context, String.valueOf(userId), prefix);
        }
    }
    /**
     * Becomes true once init has built a helper; nothing here sets it back to null for good.
     */
    public boolean isInit(){
        return mZIMSQLiteHelper != null;
    }
    private ZIMDbOperatorManager() {
    }
    public static ZIMDbOperatorManager getInstance() {
        return Holder.instance;
    }
    /**
     * The nested class is loaded on the first getInstance call, so the single instance is built
     * lazily and only once, with class initialisation doing the locking.
     */
    private static class Holder {
        private static final ZIMDbOperatorManager instance = new ZIMDbOperatorManager();
    }
    /**
     * Removes every row but keeps the table, whereas dropDb below removes the table itself, so
     * later contact statements fail until it exists again.
     */
    public void deleteDb(){
        getWritableDatabase().execSQL("delete from " + TABLE_CONTACT);
    }

    public void dropDb(){
        getWritableDatabase().execSQL("drop table " + TABLE_CONTACT);
    }

    /**
     * ZIMDbItemUtil.userId is qualified because the parameter named userId hides the static
     * import. The column is unique, so at most one row is removed.
     */
    public void deleteItem(String tableName, long userId) {
        SQLiteDatabase sqld = getWritableDatabase();
        L.info("zimsdk","delete item table:%s, uid:%d", tableName, userId);
        sqld.delete(tableName, ZIMDbItemUtil.userId + " = ?", new String[] {"" + userId});
    }

    /**
     * Writes eleven fields over the row whose userId equals the profile id and leaves friendType,
     * sortKey, updateTime and createdTime as stored. If no row matches, nothing changes, because
     * update never inserts.
     */
    public void updateItem(String tableName, ZIMUserProfile user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(userId, user.getId());
        contentValues.put(userId2, user.getId2());
        contentValues.put(faceIcon, user.getFaceIcon());
        contentValues.put(name, user.getName());
        contentValues.put(gender, user.getGender());
        contentValues.put(alias, user.getAliasName());
        contentValues.put(signature, user.getSignature());
        contentValues.put(flag, user.getFlag());
        contentValues.put(roomId, user.getRoomId());
        contentValues.put(online, user.isOnline() ? 1 : 0);
        // Extra data is stored as Base64 text, and null bytes are written as an empty string
        // rather than SQL NULL.
        contentValues.put(newExtraData, encodeBytesToString(user.getExtraData()));
        db.update(tableName, contentValues, userId + " = ?", new String[]{"" + user.getId()});
    }

    /**
     * Deletes each uid with its own statement inside one transaction. On an exception the error is
     * logged and setTransactionSuccessful is skipped, so endTransaction rolls back every delete in
     * the batch. An empty list gives an empty transaction. The handle is closed at the end.
     */
    public void batchDelete(String tableName, List<Long> uids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (long uid : uids) {
                db.execSQL("delete from " + tableName + " where " + userId + " = " + uid);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.info("zimsdk", "batchDelete error, msg: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * Builds one insert-or-replace statement for addList and one "delete ... in (...)" statement
     * for delList, then runs both in a single transaction. Inserts run before the delete, so a
     * profile in both lists ends up deleted. Any exception, including a null list at size(), is
     * logged and rolls the batch back. The handle is closed even when both lists are empty.
     */
    public void batchOpt(String tableName, List<ZIMUserProfile> delList, List<ZIMUserProfile> addList) {
        SQLiteDatabase db = null;
        // Records whether beginTransaction ran, so the finally block ends only a transaction that
        // was begun.
        boolean inTransaction = false;
        try {
            db = getWritableDatabase();
            int addLen = addList.size();
            int delLen = delList.size();
            String insertSql = "";
            String delateSql = "";
            // Flat argument list holding 15 values per added profile.
            List<Object> args = new ArrayList<>();
            //新增
            if (addLen > 0) {
                // Relies on the unique userId column. An existing row with that userId is
                // replaced and gets a new id.
                StringBuilder addSB = new StringBuilder("insert or replace into " + tableName + "(" +
                        userId + "," +
                        userId2 + "," +
                        name + "," +
                        gender + "," +
                        roomId + "," +
                        online + "," +
                        faceIcon + "," +
                        friendType + "," +
                        alias +  "," +
                        sortKey + "," +
                        signature + "," +
                        updateTime + "," +
                        createdTime + "," +
                        flag + "," +
                        newExtraData + ")" +
                        " values");
                // One 15-placeholder group, run once per profile, with args added in the same order
                // as the column list. For example, 3 profiles give 3 runs and 45 args.
                addSB.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                for (int i = 0; i < addLen; i++) {
                    ZIMUserProfile item = addList.get(i);
                    args.add(item.getId());
                    args.add(item.getId2());
                    args.add(item.getName());
                    args.add(item.getGender());
                    args.add(item.getRoomId());
                    args.add(item.isOnline() ? 1 : 0);
                    args.add(item.getFaceIcon());
                    args.add(item.getFriendType());
                    args.add(item.getAliasName());
                    args.add(item.getSortKey());
                    args.add(item.getSignature());
                    args.add(item.getUpdateTime());
                    args.add(item.getCreatedTime());
                    args.add(item.getFlag());
                    // Same Base64 encoding as updateItem, so null extra data becomes an empty
                    // string.
                    args.add(encodeBytesToString(item.getExtraData()));
                }
                insertSql = addSB.toString();
            }
            //删处
            if (delLen > 0) {
                // Ids are joined as text, not bound. For example, ids 7 and 9 give "... in (7,9)".
                StringBuilder delSB = new StringBuilder("delete from " + tableName + " where " + userId + " in (");
                for (int i = 0; i < delLen; i++) {
                    ZIMUserProfile item = delList.get(i);
                    // The last id closes the parenthesis; every earlier id is followed by a comma.
                    if (i == delLen - 1) {
                        delSB.append(item.getId());
                        delSB.append(")");
                    } else {
                        delSB.append(item.getId());
                        delSB.append(",");
                    }
                }
                delateSql = delSB.toString();
            }
            if (addLen > 0 || delLen > 0) {
                db.beginTransaction();
                inTransaction = true;
                if (addLen > 0 && !TextUtils.isEmpty(insertSql)) {
                    L.info("zimsdk","--batchOpt--insert-,sql:" + insertSql + ",size:" + addLen);

                    for (int i = 0; i < addLen; i++) {
                        // Profile i's arguments are the slice from i*15 up to (i+1)*15. For
                        // example, i = 2 takes args 30 to 44.
                        db.execSQL(insertSql, args.subList(i * 15, (i + 1) * 15).toArray());
                    }
                }
                if (delLen > 0 && !TextUtils.isEmpty(delateSql)) {
                    L.info("zimsdk", "--batchOpt delete---sql: " + delateSql+ ",deleteSize:" + delLen);
                    db.execSQL(delateSql);
                }
                // Reached only after both steps succeed; otherwise endTransaction rolls everything
                // back.
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.info("zimsdk", "batchOpt error, msg: " + e.getMessage());
        } finally {
            // Failures while ending or closing are printed and not rethrown.
            try {
                if (db != null) {
                    if (inTransaction) {
                        db.endTransaction();
                    }
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs caller-supplied SQL on the readable handle. The returned cursor stays open for the
     * caller to close.
     */
    public Cursor query(String sql, String[] params) {
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery(sql, params);
    }

    /**
     * Dereferences the helper directly, so this throws before init.
     */
    private SQLiteDatabase getReadableDatabase() {
        return mZIMSQLiteHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        return mZIMSQLiteHelper.getWritableDatabase();
    }

    /**
     * CONFLICT_NONE makes this a plain insert. Unlike batchOpt, a duplicate userId hits the unique
     * constraint instead of replacing the row. The returned row id is discarded.
     */
    public void insert(String tableName, ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        db.insertWithOnConflict(tableName, null, contentValues,
                SQLiteDatabase.CONFLICT_NONE);
    }
}
