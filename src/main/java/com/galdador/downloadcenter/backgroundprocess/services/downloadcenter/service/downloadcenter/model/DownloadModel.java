/*
 * Keeps an in-memory list of download tasks and mirrors every change to it in a SQLite table
 * through DownloadTaskDataBaseHelper. The constructor opens the database and fills the list from
 * its rows. Each mutating call first checks that the task is in the list, then updates the task's
 * own fields, then writes just the affected columns. Lookups by url or by path and file name scan
 * the in-memory list only and never query the database.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.Context;

import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class DownloadModel {
    /**
     * Passed to the helper as the schema version; a database file created at version 1 is upgraded
     * by adding the version-2 columns.
     */
    private static final int	DATA_BASE_VERION	= 2;
    private static final String DATA_BASE			= "download_database.db";

    /**
     * Source of truth for lookups; membership tests use contains, so task equality is whatever
     * DownloadTask defines.
     */
    private final ArrayList<DownloadTask>  mTasks = new ArrayList<DownloadTask>();
    private       DownloadTaskDataBaseHelper mSqlDataBaseHelper;

    public DownloadModel(final Context context) {
        mSqlDataBaseHelper = new DownloadTaskDataBaseHelper(context, DATA_BASE, null, DATA_BASE_VERION);
        // Runs in the constructor so tasks saved in earlier runs are listed before any other call;
        // opening the database here may create or upgrade the table.
        load();
    }

    private void load() {
        ArrayList<DownloadTask> tasks = mSqlDataBaseHelper.load();
        // The helper returns null when the table is empty or the read failed before any row, so
        // null must be checked.
        if (tasks != null && tasks.size() > 0) {
            mTasks.addAll(tasks);
        }
    }

    public void addTask(DownloadTask task) {
        // Null and already-listed tasks are skipped, so no second row is inserted for the same
        // task.
        if (task != null && !mTasks.contains(task)) {
            mTasks.add(task);
            // The helper's boolean result is not checked, so the task stays listed even when the
            // insert reports false.
            mSqlDataBaseHelper.addTask(task);
        }
    }

    public void deleteTask(DownloadTask task) {
        // Tasks the model does not hold, including null, leave both the list and the database
        // untouched.
        if (!mTasks.contains(task)) {
            return;
        }

        mTasks.remove(task);
        mSqlDataBaseHelper.deleteTask(task);
    }

    public void updateTaskState(DownloadTask task, int state) {
        if (!mTasks.contains(task)) {
            return;
        }
        // The row is written only on a real change: a task in state 2 set to 2 causes no database
        // update.
        if (task != null && state != task.getInt("state")) {
            task.putInt("state", state);
            mSqlDataBaseHelper.updateState(task);
        }
    }

    public void updateTaskRetryTimes(DownloadTask task, int retryTimes) {
        if (!mTasks.contains(task)) {
            return;
        }
        if (task != null && retryTimes != task.getInt("crtimes")) {
            task.putInt("crtimes", retryTimes);
            mSqlDataBaseHelper.updateRetryTimes(task);
        }
    }

    public void updateTaskProgress(DownloadTask task, long size, long curSize) {
        if (!mTasks.contains(task)) {
            return;
        }
        // Unlike state and retry count, progress is written on every call, even when the values
        // are unchanged.
        if (task != null) {
            task.putLong("size", size);
            task.putLong("cursize", curSize);
            mSqlDataBaseHelper.updateProgress(task);
        }
    }

    public boolean contain(DownloadTask task) {
        return task == null ? false : mTasks.contains(task);
    }

    public DownloadTask findTask(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return null;
        }
        for (DownloadTask task : mTasks) {
            // The first matching task in list order is returned.
            if (task != null && StringUtils.equal(url, task.getString("url"), true)) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask findTask(String path, String fileName) {
        if (!StringUtils.isNullOrEmpty(path) && !StringUtils.isNullOrEmpty(fileName)) {
            for (DownloadTask task : mTasks) {
                if (task != null && StringUtils.equal(fileName, task.getString("filename"), true)) {
                    String targetPath = task.getString("path");

                    // Trailing separators are evened out before comparing: searching "/sdcard/dl/"
                    // against a stored "/sdcard/dl" appends a separator to the stored copy, and
                    // searching "/sdcard/dl" against "/sdcard/dl/" appends one to the search path,
                    // so both pairs match.
                    if (path.endsWith(File.separator)) {
                        if (!targetPath.endsWith(File.separator)) {
                            targetPath += File.separator;
                        }
                    } else {
                        if (targetPath.endsWith(File.separator)) {
                            // The appended separator persists on path for later iterations;
                            // because path then ends with a separator, the other branch applies
                            // and later tasks are still compared consistently.
                            path += File.separator;
                        }
                    }

                    if (StringUtils.equal(path, targetPath, true)) {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<DownloadTask> getAllTasks() {
        // Returns the live list, so changes made by callers skip the database writes done by
        // addTask and deleteTask.
        return mTasks;
    }
}
