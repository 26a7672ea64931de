/*
 * Writes app log lines to the Android log and to an Xlog file appender. All appender work runs on
 * one Handler, so opening, writing, flushing and closing happen in the order they were posted.
 * logByLevel posts each line and, before writing, reopens the appender when the requested file
 * name or the computed log folder differs from the open one. flushToDisk and close post their work
 * and block the caller up to a fixed timeout. mHandler must be assigned before any of these calls.
 */
package com.dalvenix.core.log;

import android.os.Environment;
import android.os.Handler;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class XLogProxy {

	public static final String LOG_NAME = "logs";
	public static final String UE_LOG_NAME = "uncaught_exception";
	public static final String XLOG = ".xlog";
	public static int MAX_FILE_SIZE = 2; //M
	public static Handler mHandler;

	/**
	 * Appended straight to the root path, so it must start with a separator; the default gives
	 * <root>/mewe/logs.
	 */
	public static String sLogPath = "/mewe/logs";
	public static File sRootDir;
	/**
	 * File name of the open appender, or null when none is open; a null value makes the next
	 * logged line open a file.
	 */
	private static volatile String mCurrentLog;
	/**
	 * The folder of the open appender; a new root or log path opens the file there.
	 */
	private static volatile File mCurrentDir;
	private static long msMaxWait = 3000;

	static {
		Xlog mLogImp = new Xlog();
		Log.setLogImp(mLogImp);

		// A failed library load is only logged, so the class still initializes.
		try {
			System.loadLibrary("stlport_shared");
			System.loadLibrary("marsxlog");
		} catch (Throwable e) {
			android.util.Log.e("XLogProxy", "loadLibrary error,", e);
		}

		Xlog.setConsoleLogOpen(false);
	}

	/**
	 * Posts the work, so the caller never touches the appender. A file name or folder different from the
	 * open one closes that appender and opens one for this name. The file must not be null.
	 */
	public static void logByLevel(final int level, final String logContent, final String tag, final String file) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!file.equals(mCurrentLog) || !getLogDir().equals(mCurrentDir)) {
					switchOutputFile(file);
				}
				logByLevelReal(level, logContent, tag);
			}
		});
	}

	private static void logByLevelReal(int level, String logContent, String tag) {
		// VERBOSE goes only to the Android log, DEBUG through ERROR go to both logs, and any other
		// level writes nothing.
		switch (level) {
			case android.util.Log.VERBOSE:
				android.util.Log.v(tag, logContent);
				break;
			case android.util.Log.DEBUG:
				android.util.Log.d(tag, logContent);
				Log.d(tag, logContent);
				break;
			case android.util.Log.INFO:
				android.util.Log.i(tag, logContent);
				Log.i(tag, logContent);
				break;
			case android.util.Log.WARN:
				android.util.Log.w(tag, logContent);
				Log.w(tag, logContent);
				break;
			case android.util.Log.ERROR:
				android.util.Log.e(tag, logContent);
				Log.e(tag, logContent);
				break;
		}
	}

	public static String getCurrentLogAbsPath() {
		// Built from the current folder and today's name, not from the file the appender actually
		// has open.
		return String.format("%s/%s", getLogDir().getAbsolutePath(), getCurrentLogName());
	}

	static File getLogDir() {
		return new File(getRootDir().getAbsolutePath() + sLogPath);
	}

	public static String getCurrentLogName() {
		// Gives logs_ followed by the date as yyyyMMdd and the .xlog suffix, with the date taken
		// from the clock on each call.
		return String.format("%s_%s%s", LOG_NAME, new SimpleDateFormat("yyyyMMdd").format(new Date()), XLOG);
	}

	public static String getLastDayLogName() {
		return String.format("%s_%s%s", LOG_NAME, new SimpleDateFormat("yyyyMMdd").format(getLastDay()), XLOG);
	}

	public static String getCurrentUEHLogName() {
		return String.format("%s_%s%s", UE_LOG_NAME, new SimpleDateFormat("yyyyMMdd").format(new Date()), XLOG);
	}

	public static String getLastDayUEHLogName() {
		return  String.format("%s_%s%s", UE_LOG_NAME, new SimpleDateFormat("yyyyMMdd").format(getLastDay()), XLOG);
	}

	@Deprecated
	private static void renameFileIfNeed() {
		String LOG_FILE_PATH = getRootDir().getAbsolutePath() + sLogPath + File.separator + mCurrentLog + XLOG;
		File oldFile = new File(LOG_FILE_PATH);
		if (oldFile.exists()) {
			long u2MByte = oldFile.length() >>> 20;
			if (u2MByte < MAX_FILE_SIZE) {
				return;
			}
			renameReal(oldFile);
		}
	}

	@Deprecated
	private static void renameReal(File oldFile) {
		if(oldFile.exists()) {
			final String parent = oldFile.getParent();
			final String name = oldFile.getName().replace(XLOG, "");
			Log.appenderClose();
			final SimpleDateFormat format = new SimpleDateFormat("-MM-dd-kk-mm-ss");
			StringBuilder builder = new StringBuilder(parent);
			builder.append(File.separator);
			builder.append(name);
			builder.append(format.format(new Date()));
			builder.append(XLOG);
			final File file = new File(builder.toString());
			oldFile.renameTo(file);
			Xlog.appenderOpen(1, 0,
					"", parent, name, "");
		}
	}

	private static void switchOutputFile(String Logdestination) {
		closeIfNeed();
		// Same folder that getLogDir computes; it is stored as mCurrentDir below so logByLevel can
		// detect a changed root or path.
		String LOG_FILE_PATH = getRootDir().getAbsolutePath() + sLogPath;
		File file = new File(LOG_FILE_PATH);
		// A failed mkdirs is only logged, and the appender is still opened on that path.
		if (!file.exists() && !file.mkdirs()) {
			android.util.Log.e("XLogProxy", "make dir failed !!! dir " + LOG_FILE_PATH);
		}
		Xlog.appenderOpen(1, 0,
				L.sLogCacheDir, LOG_FILE_PATH, Logdestination, "");
		// Recorded only after opening, so the next line with the same name and folder reuses this
		// appender.
		mCurrentLog = Logdestination;
		mCurrentDir = file;
	}

	private static void closeIfNeed() {
		// Clearing the name makes the next logByLevel reopen, even for the same file.
		if (mCurrentLog != null) {
			Log.appenderClose();
			mCurrentLog = null;
		}
	}

	public static void flushToDisk() {
		// The latch lets the caller wait for the handler thread; if this is called on that same
		// thread, the posted task cannot run until the wait ends, so the call returns after the
		// full timeout.
		final CountDownLatch wait = new CountDownLatch(1);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCurrentLog != null) {
					Log.appenderFlush(true);
				}
				wait.countDown();
			}
		});
		try {
			// The result of await is ignored, so a timeout and a finished flush both return
			// normally.
			wait.await(msMaxWait, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			android.util.Log.e("XLogProxy", "flushToDisk error ", e);
		}
		android.util.Log.e("XLogProxy", "flushToDisk finish");
	}

	public static void close() {
		final CountDownLatch wait = new CountDownLatch(1);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				closeIfNeed();
				wait.countDown();
			}
		});
		try {
			wait.await(msMaxWait, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			android.util.Log.e("XLogProxy", "close error ", e);
		}
		android.util.Log.e("XLogProxy", "close finish");
	}

	private static File getRootDir() {
		// Falls back to external storage when no root has been set.
		return sRootDir == null ? Environment.getExternalStorageDirectory() : sRootDir;
	}

	private static Date getLastDay() {
		Calendar instance = Calendar.getInstance();
		instance.add(Calendar.DATE, -1);
		return instance.getTime();
	}

}
