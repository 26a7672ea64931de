/*
 * Opens one database file per app id and user id, and creates or upgrades its contact table. A new
 * file gets the full table from onCreate. An older file is upgraded one version at a time, and
 * each step adds columns.
 */
package com.velvidex.module.zimimpl.db;

import static com.velvidex.module.zimimpl.db.ZIMDbItemUtil.*;

import android.content.Context;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.log.L;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class ZIMSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes existing files run onUpgrade, so each new version also needs a case that
     * adds its columns.
     */
    private static final int DB_VERSION = 5;
    private String mUserId;
    public ZIMSQLiteHelper(Context context, String userid, String appid) {
        // The file name joins gTag, appid, "_", the user id and "_zimsdk.db", so a different user
        // or app id opens a different file.
        super(context,
                CoreValue.gTag + appid + "_" + userid + "_zimsdk.db",
                null,
                DB_VERSION);
        mUserId = userid;
        L.info("zimsdk","db name: " + CoreValue.gTag + "_" + userid + "_zimsdk.db");
    }
    public String getUserId(){
        return mUserId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ZIMDbOperateSql.CREATE_TABLE_CONTACT);
        L.info("zimsdk", "onCreate ---run ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        L.info("zimsdk","onUpgrade ---run ");

        // Each old version runs its own step in order. For example, going from 2 to 5 runs i = 2,
        // 3 and 4, which calls upgradeTo3, upgradeTo4 and then upgradeTo5.
        for (int i = oldVersion; i < newVersion; i++) {
            int next = i;
            switch (next) {
                case 1:
                    upgradeTo2(db);
                    break;
                case 2:
                    upgradeTo3(db);
                    break;
                case 3:
                    upgradeTo4(db);
                    break;
                case 4:
                    upgradeTo5(db);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Errors here, such as the column already existing, are ignored and the upgrade goes on.
     */
    private void upgradeTo5(SQLiteDatabase db){
        String sql = "Alter table " + TABLE_CONTACT
                + " add column " + newExtraData + " varchar";
        try {
            db.execSQL(sql);
        }catch (Exception ignore){

        }
    }

    /**
     * Unlike upgradeTo5, a failure here is not caught and stops the upgrade.
     */
    private void upgradeTo4(SQLiteDatabase db){
        String newExtraDataTable = "Alter table " +
                TABLE_CONTACT +
                " add column " +
                extraData + " BLOB";
        db.execSQL(newExtraDataTable);
    }
    /**
     * Adds the _delete and category integer columns, in that order.
     */
    private void upgradeTo3(SQLiteDatabase db){
        String delete = "Alter table " +
                TABLE_CONTACT +
                " add column " +
                _delete + " INTEGER";
        String type = "Alter table " +
                TABLE_CONTACT +
                " add column " +
                category + " INTEGER";
        db.execSQL(delete);
        db.execSQL(type);

    }
    /**
     * Adds the roomId and online integer columns.
     */
    private void upgradeTo2(SQLiteDatabase db){
        String addRoomId = "Alter table " +
                TABLE_CONTACT +
                " add column " +
                roomId + " INTEGER";
        String addOnline = "Alter table " +
                TABLE_CONTACT +
                " add column " +
                online + " INTEGER";
        db.execSQL(addRoomId);
        db.execSQL(addOnline);
    }

}
