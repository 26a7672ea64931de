/*
 * Stores download tasks in one SQLite table, one row per task, and every update and delete finds
 * its rows by the url column. A new table is created with the base columns and then given the
 * version-2 columns, which onUpgrade also adds to tables created at version 1. load rebuilds a
 * DownloadTask from each row by column name. addTask inserts a task inside a transaction, and each
 * update method rewrites only the columns it names.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

import java.util.ArrayList;

class DownloadTaskDataBaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_COMMON = "downloadtask_list_table";
    /**
     * Columns of version 2: what a restored task needs to check and unpack its file.
     */
    private static final String[] V2_COLUMNS = {"md5 TEXT", "unzippath TEXT", "unzipdel INTEGER", "progress INTEGER"};

    public DownloadTaskDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                      int version) {
        super(context, name, factory, version);
    }

    /**
     * Called by SQLiteOpenHelper the first time the database file is opened; any SQL failure is
     * logged and not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        L.debug("DownloadTask SQL onCreate start:", "");
        try {
            StringBuilder createTable = new StringBuilder();
            createTable.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_COMMON)
                    .append("(")
                    .append("id").append(" INTEGER,")
                    .append("type").append(" INTEGER,")
                    .append("dgroup").append(" INTEGER,")
                    .append("state").append(" INTEGER,")
                    .append("mrtimes").append(" INTEGER,")
                    .append("crtimes").append(" INTEGER,")
                    .append("ctrans").append(" INTEGER,")
                    .append("unzip").append(" INTEGER,")
                    .append("tgabove").append(" INTEGER,")
                    .append("size").append(" BIGINT,")
                    .append("cursize").append(" BIGINT,")
                    .append("ctime").append(" BIGINT,")
                    .append("label").append(" TEXT,")
                    .append("filename").append(" TEXT,")
                    .append("path").append(" TEXT,")
                    .append("url").append(" TEXT,")
                    .append("etagkey").append(" TEXT,")
                    .append("errorinfo").append(" TEXT,")
                    .append("extmap").append(" TEXT")
                    .append(")");
            db.execSQL(createTable.toString());
            // Adds the version-2 columns right after creation so a new table has the same columns
            // as an upgraded one.
            addV2Columns(db);
        } catch (Exception e) {
            L.error("DownloadTask SQL onCreate error:", e);
        }
    }

    private void addV2Columns(SQLiteDatabase db) {
        // Each entry is a column name with its SQL type, appended verbatim to an ALTER TABLE
        // statement.
        for (String column : V2_COLUMNS) {
            db.execSQL("ALTER TABLE " + TABLE_COMMON + " ADD COLUMN " + column);
        }
    }

    /**
     * Left empty so that opening a file with a higher version keeps the table as it is, instead of
     * the exception the base class throws on a downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 tables lack the four version-2 columns; upgrading from 1 to 2 adds them once.
        if (oldVersion < 2) {
            addV2Columns(db);
        }
    }

    /**
     * Reads the column with the same name as the task key, so row column names and task keys must
     * match exactly.
     */
    private void putInt(DownloadTask task, Cursor cursor, final String key) {
        task.putInt(key, cursor.getInt(cursor.getColumnIndex(key)));
    }

    private void putLong(DownloadTask task, Cursor cursor, final String key) {
        task.putLong(key, cursor.getLong(cursor.getColumnIndex(key)));
    }

    private void putString(DownloadTask task, Cursor cursor, final String key) {
        task.putString(key, cursor.getString(cursor.getColumnIndex(key)));
    }

    public ArrayList<DownloadTask> load() {
        ArrayList<DownloadTask> tasks = null;
        Cursor cursor = null;
        try {
            // getWritableDatabase opens the file and may run onCreate or onUpgrade first; the
            // query selects every column of every row.
            cursor = getWritableDatabase().query(TABLE_COMMON, null, null, null, null, null,
                    null);

            // An empty table leaves tasks null instead of returning an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                tasks = new ArrayList<DownloadTask>();
                while (cursor.moveToNext()) {
                    // Each row starts from an empty Bundle and is filled key by key with the
                    // values stored under the same names.
                    DownloadTask task = DownloadTask.newDownloadTask(new Bundle());
                    putInt(task, cursor, "id");
                    putInt(task, cursor, "type");
                    putInt(task, cursor, "dgroup");
                    putInt(task, cursor, "state");
                    putInt(task, cursor, "mrtimes");
                    putInt(task, cursor, "crtimes");
                    putInt(task, cursor, "ctrans");
                    putInt(task, cursor, "unzip");
                    putInt(task, cursor, "tgabove");

                    putLong(task, cursor, "size");
                    putLong(task, cursor, "cursize");
                    putLong(task, cursor, "ctime");

                    putString(task, cursor, "label");
                    putString(task, cursor, "filename");
                    putString(task, cursor, "path");
                    putString(task, cursor, "url");
                    putString(task, cursor, "etagkey");
                    putString(task, cursor, "errorinfo");
                    // These four version-2 columns are read like the base columns; if one is
                    // absent, the lookup throws and the catch ends the read.
                    putString(task, cursor, "md5");
                    putString(task, cursor, "unzippath");
                    putInt(task, cursor, "unzipdel");
                    putInt(task, cursor, "progress");

                    // extmap holds the serialized extension map written by addTask and is decoded
                    // by the task itself.
                    task.parseExternalMap(cursor.getString(cursor
                            .getColumnIndex("extmap")));
                    tasks.add(task);
                }
                return tasks;
            }
        } catch (Exception e) {
            L.error("DownloadTask SQL load error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // on error, whatever was read before the failure is returned
        return tasks;
    }

    /**
     * Appends a column name followed by a comma; the last column, extmap, is appended without one
     * to close the list.
     */
    private void appKeyWithSplitChar(StringBuilder sb, final String key) {
        sb.append(key);
        sb.append(",");
    }

    /**
     * Writes a task as a new row and returns true only when the insert and the follow-up update
     * both ran and the transaction was marked successful.
     */
    public boolean addTask(DownloadTask task) {
        boolean success = false;
        boolean inTransaction = false;
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        if (task == null) {
            return false;
        }
        try {
            db = getWritableDatabase();
            if (db == null) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_COMMON);
            sb.append("(");
            appKeyWithSplitChar(sb, "id");
            appKeyWithSplitChar(sb, "type");
            appKeyWithSplitChar(sb, "dgroup");
            appKeyWithSplitChar(sb, "state");
            appKeyWithSplitChar(sb, "mrtimes");
            appKeyWithSplitChar(sb, "crtimes");
            appKeyWithSplitChar(sb, "ctrans");
            appKeyWithSplitChar(sb, "unzip");
            appKeyWithSplitChar(sb, "tgabove");

            appKeyWithSplitChar(sb, "size");
            appKeyWithSplitChar(sb, "cursize");
            appKeyWithSplitChar(sb, "ctime");

            appKeyWithSplitChar(sb, "label");
            appKeyWithSplitChar(sb, "filename");
            appKeyWithSplitChar(sb, "path");
            appKeyWithSplitChar(sb, "url");
            appKeyWithSplitChar(sb, "etagkey");
            appKeyWithSplitChar(sb, "errorinfo");

            sb.append("extmap");
            // 19 placeholders match the 19 names listed above: nine ints, three longs, six strings
            // and extmap.
            sb.append(")").append("VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            // The transaction groups the insert and the later update so both are committed or
            // neither is.
            db.beginTransaction();
            inTransaction = true;

            statement = db.compileStatement(sb.toString());

            // Placeholder indices start at 1 and must follow the column order built above.
            statement.bindLong(1, task.getInt("id"));
            statement.bindLong(2, task.getInt("type"));
            statement.bindLong(3, task.getInt("dgroup"));
            statement.bindLong(4, task.getInt("state"));
            statement.bindLong(5, task.getInt("mrtimes"));
            statement.bindLong(6, task.getInt("crtimes"));
            statement.bindLong(7, task.getInt("ctrans"));
            statement.bindLong(8, task.getInt("unzip"));
            statement.bindLong(9, task.getInt("tgabove"));

            statement.bindLong(10, task.getLong("size"));
            statement.bindLong(11, task.getLong("cursize"));
            statement.bindLong(12, task.getLong("ctime"));

            // SQLiteStatement.bindString throws on a null value, so a task with any of these
            // strings missing is not stored and the transaction rolls back.
            statement.bindString(13, task.getString("label"));
            statement.bindString(14, task.getString("filename"));
            statement.bindString(15, task.getString("path"));
            statement.bindString(16, task.getString("url"));
            statement.bindString(17, task.getString("etagkey"));
            statement.bindString(18, task.getString("errorinfo"));

            statement.bindString(19, task.getExtendMapString());

            // The insert covers only the base columns; the version-2 fields are filled in next by
            // a second statement.
            statement.executeInsert();
            ContentValues values = new ContentValues();
            values.put("md5", task.getString("md5"));
            values.put("unzippath", task.getString("unzippath"));
            values.put("unzipdel", task.getInt("unzipdel"));
            values.put("progress", task.getInt("progress"));
            // Matches on url, so every row with this url, not only the one just inserted, receives
            // these four values.
            db.update(TABLE_COMMON, values, "url" + " = ?", new String[] {
                    task.getString("url")
            });
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception ex) {
            L.error("DownloadTask SQL addTask:", ex);
        } finally {
            if (statement != null) {
                statement.close();
            }
            // endTransaction runs only when beginTransaction ran; without setTransactionSuccessful
            // it rolls the insert and update back.
            if (inTransaction) {
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Deletes every row whose url equals the task's url; returns false when no row matched or the
     * delete threw.
     */
    public boolean deleteTask(DownloadTask task) {
        int ret = 0;
        if (task == null) {
            return false;
        }
        try {
            ret = getWritableDatabase().delete(TABLE_COMMON,
                    "url" + " = ?", new String[] {
                            task.getString("url")
                    });
        } catch (Exception ex) {
            L.error("DownloadTask SQL deleteTask:", ex);
        }

        return ret > 0;
    }

    /**
     * Rewrites only the state column on rows with the task's url; the result is false when no row
     * matched or the write failed.
     */
    public boolean updateState(DownloadTask task) {
        int ret = 0;
        if (task == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", task.getInt("state"));
        try {
            ret = getWritableDatabase().update(TABLE_COMMON, values,
                    "url" + " = ?", new String[] {
                            task.getString("url")
                    });
        } catch (Exception ex) {
            L.error("DownloadTask SQL updateState:", ex);
        }

        return ret > 0;
    }

    /**
     * Stores total size and downloaded size together so a reload restores both from the same
     * update.
     */
    public boolean updateProgress(DownloadTask task) {
        int ret = 0;
        if (task == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("size", task.getLong("size"));
        values.put("cursize", task.getLong("cursize"));
        try {
            ret = getWritableDatabase().update(TABLE_COMMON, values,
                    "url" + " = ?", new String[] {
                            task.getString("url")
                    });
        } catch (Exception ex) {
            L.error("DownloadTask SQL updateProgress:", ex);
        }

        return ret > 0;
    }

    /**
     * Persists the current retry count, the crtimes column, leaving mrtimes unchanged.
     */
    public boolean updateRetryTimes(DownloadTask task) {
        int ret = 0;
        if (task == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("crtimes", task.getInt("crtimes"));
        try {
            ret = getWritableDatabase().update(TABLE_COMMON, values,
                    "url" + " = ?", new String[] {
                            task.getString("url")
                    });
        } catch (Exception ex) {
            L.error("DownloadTask SQL updateRetryTimes:", ex);
        }

        return ret > 0;
    }
}
