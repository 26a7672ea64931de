/*
 * Holds process-wide app values and runs the startup sequence that fills them. init records the
 * context and tag and loads CoreExtConfig, then resolves the debug and snapshot flags before
 * configuring the executor logger and L, because initLog reads isTestEnv and the main-process
 * check. Screen size, package version, the first-install flag and the channel follow. Emulator
 * detection and the stored debug override run later on ExecutorCenter, so debuggable() and
 * isEmulator() may change after init returns. The test-environment result is pushed into CoreUtils
 * at the end of init and again after the background debug lookup.
 */
package com.dalvenix.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.file.FileStorage;
import com.dalvenix.core.log.L;
import com.dalvenix.core.log.LogProxy;
import com.dalvenix.core.thread.ExecutorCenter;
import com.dalvenix.core.thread.WorkRunnable;
import com.dalvenix.core.thread.pool.LogUtil;
import com.dalvenix.core.util.ChannelUtils;
import com.dalvenix.core.util.Config;
import com.dalvenix.core.util.FP;
import com.dalvenix.core.util.ResourceUtils;
import com.dalvenix.core.util.StringUtils;
import com.dalvenix.core.util.Utils;
import com.dalvenix.core.util.emulator.EmulatorCheckUtil;

import java.io.File;

import org.json.JSONObject;

public final class CoreValue {
    public static Handler gMainHandler;
    public static String gTag;
    public static int gLongSide;
    public static int gShortSide;
    public static Application gContext;
    public static CoreExtConfig gCoreExtConfig;

    // 当前进程名
    public static String sProcessName;

    /**
     * Captured when the class is first loaded, so uptime() measures from class initialization
     * rather than from the init() call.
     */
    private static final long sStartupRealTime = SystemClock.elapsedRealtime();
    private static final String TAG = "CoreValue";

    private static final String KEY_DEBUGGABLE = "constant_debuggable";
    private static final String CONFIG_DEBUGGABLE_KEY = "ark_debuggable";
    /**
     * A sentinel meaning no stored override exists. Any other stored value decides debuggability
     * as cfg > 0.
     */
    private static final int CONFIG_DEBUGGABLE_DEFAULT = -1;

    private static final String KEY_FIRST_INSTALL = "ark_first_install";

    private static volatile boolean gDebuggable;
    private static boolean gIsSnapshot;

    private static boolean sFirstInstall = false;

    private static String sFlavor;
    public static final String PREF_URI_SETTING = "PREF_URI_SETTING";
    /**
     * Starts empty; getClient builds it on first use and caches it.
     */
    private static volatile String sClient = "";


    private static String sPackageName;
    private static int sVersionCode;
    private static String sVersionName;
    private static String sChannelName;

    // 是否是模拟器
    private static volatile boolean sIsEmulator = false;

    /**
     * Sets only the process name and the context; the other values that init sets keep their
     * defaults.
     */
    static void initSimple(Application app) {
        sProcessName = Utils.getProcessName();
        gContext = app;
    }

    static void init(Application app) {
        // Keeps a process name that initSimple has already set.
        if (StringUtils.isNullOrEmpty(sProcessName)) {
            sProcessName = Utils.getProcessName();
        }

        gContext = app;
        initTag();
        // Must come before initDebugValue, whose posted task reads gCoreExtConfig.
        gCoreExtConfig = new CoreExtConfig();

        gMainHandler = new Handler(Looper.getMainLooper());

        initDebugValue(app);

        initSnapshotValue(app);

        initExecute();
        initLog();

        initScreenValue(app);

        initCommonValue(app);

        detectEmulator();

        // Pushes the current flag now; the background debug task may push it again later.
        CoreUtils.setIsTestEnv(isTestEnv());
    }

    private static void initTag() {
        gTag = ResourceUtils.getMetaValue(gContext, "TAG");
        if (FP.empty(gTag)) {
            // Falls back to the last segment of the package name, e.g. a.b.app gives app.
            String[] split = gContext.getPackageName().split("\\.");
            gTag = split[split.length - 1];
        }
    }

    private static void initDebugValue(final Context ctx) {
        // Set synchronously from Utils.isDebugMode, and the posted task may replace it.
        gDebuggable = Utils.isDebugMode(ctx);

        ExecutorCenter.getInstance().post(new WorkRunnable() {
            @Override
            public void run() {
                int cfg = Config.getInstance(ctx).getInt(CONFIG_DEBUGGABLE_KEY, CONFIG_DEBUGGABLE_DEFAULT);
                // A stored Config value, written by setDebuggable, takes precedence: 1 gives true
                // and 0 gives false. The constant_debuggable key of the external JSON is consulted
                // only when no value is stored.
                if (cfg != CONFIG_DEBUGGABLE_DEFAULT) {
                    gDebuggable = cfg > 0;
                } else {
                    JSONObject data = gCoreExtConfig.data();
                    if (data != null) {
                        try {
                            if (data.has(KEY_DEBUGGABLE)) {
                                gDebuggable = data.getBoolean(KEY_DEBUGGABLE);
                                // The level is raised whenever the JSON key is present, whatever
                                // its boolean value.
                                L.setLogLevel(Log.DEBUG);
                            }
                        } catch (Exception no) {
                            Utils.dwAssert(false);
                        }
                    }
                }
                // Re-sends the flag to CoreUtils because it may have changed; a bus that is
                // already built keeps its original settings.
                CoreUtils.setIsTestEnv(isTestEnv());
            }

            @Override
            public String getTag() {
                return "CoreValue initDebugValue()";
            }
        });
    }

    private static void initSnapshotValue(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // A versionName such as 1.2-SNAPSHOT marks a snapshot build.
            gIsSnapshot = packageInfo.versionName.contains("-SNAPSHOT");
        } catch (PackageManager.NameNotFoundException ignored) {
            gIsSnapshot = false;
        }
    }

    private static void initLog() {
        // Relies on gDebuggable and gIsSnapshot, which are set earlier in init.
        if (isTestEnv()) {
            L.setLogLevel(Log.DEBUG);
        }

        // 当前进程不是主进程，修改tag
        if (!isMainProcess()) {
            // In a non-main process the tag gets the process name appended, e.g. tag app in
            // process app:remote becomes app/app:remote.
            gTag = String.format("%s/%s", gTag, sProcessName);
        }

        Log.e(TAG, "gTag " + gTag);

        L.TAG = gTag;
        L.isStoreExist = FileStorage.isStoreExist(FileStorage.Location.SDCard);
        L.sLogPath = String.format("/%s/logs", gTag);
        // The log root is the parent directory of the SD-card root, not the root itself.
        L.sLogDir = FileStorage.getInstance().getRootDir(FileStorage.Location.SDCard).getParentFile().getAbsolutePath();

        String cacheDir = "log" + File.separator;
        if (!isMainProcess()) {
            // Each non-main process uses its own cache subfolder under files/log/.
            cacheDir += Utils.getProcessName();
        }

        L.sLogCacheDir = BaseApp.getContext().getFilesDir().getAbsolutePath() + File.separator + cacheDir;

        LogProxy.resetRoot(L.sLogDir);
        LogProxy.resetLogPath(L.sLogPath);

        L.setLogEnable(true);
        L.debug(TAG, "log:%s,cache:%s", L.sLogDir, L.sLogCacheDir);
    }

    private static void initExecute() {
        ExecutorCenter.setLogger(new LogUtil.Logger() {
            @Override
            public void info(String tag, String msg) {
                L.info(tag, msg);
            }

            @Override
            public void info(String tag, Throwable e) {
                L.error(tag, e);
            }
        });
    }

    private static void initScreenValue(Context ctx) {
        int width, height;

        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display size. Long and short sides are independent of orientation,
        // e.g. 1080x2340 in either rotation gives 2340 and 1080.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        gLongSide = Math.max(width, height);
        gShortSide = Math.min(width, height);
    }

    private static void initCommonValue(Context ctx) {
        try {
            sPackageName = ctx.getPackageName();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(sPackageName, 0);
            sVersionCode = packageInfo.versionCode;
            sVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // The stored flag reads false only before its first write, so only the first init to reach
        // this after install marks sFirstInstall true, for that process run.
        boolean bFirst = Config.getInstance(ctx).getBoolean(KEY_FIRST_INSTALL, false);
        if (!bFirst) {
            Config.getInstance(ctx).setBoolean(KEY_FIRST_INSTALL, true);
            sFirstInstall = true;
        }

        sChannelName = ChannelUtils.getChannel(ctx);
    }

    private static void detectEmulator() {
        ExecutorCenter.getInstance().post(new WorkRunnable() {
            @Override
            public String getTag() {
                return "detectEmulator";
            }

            @Override
            public void run() {
                // The result is published through the volatile sIsEmulator, so isEmulator()
                // returns false until this task finishes.
                sIsEmulator = EmulatorCheckUtil.getSingleInstance().isEmulator(gContext);
                L.info(TAG, "detectEmulator %b", sIsEmulator);
            }
        });
    }

    //////////////////////////
    ///////对外API业务API

    /**
     * 获取是否为调试包
     */
    public static boolean debuggable() {
        // Only warns before init and still returns the current flag.
        if (gContext == null) {
            L.warn("CoreValue not init yet!");
        }
        return gDebuggable;
    }

    /**
     * 获取版本号
     */
    public static int versionCode() {
        return sVersionCode;
    }

    public static String versionName() {
        return sVersionName;
    }

    /**
     * 获取打包渠道
     */
    public static String channelName() {
        return sChannelName;
    }

    public static String getClient() {
        // Built once under the class lock with double-checking. The format is
        // android;SDK;BRAND:MODEL;versionName;versionCode; plus an emulator part when one is
        // detected.
        if (TextUtils.isEmpty(sClient)) {
            synchronized (CoreValue.class) {
                if (TextUtils.isEmpty(sClient)) {
                    StringBuilder sbClient = new StringBuilder();
                    sbClient.append("android;");
                    try {
                        sbClient.append(Build.VERSION.SDK_INT + ";");
                        sbClient.append(Build.BRAND + ":" + Build.MODEL + ";");
                        sbClient.append(CoreValue.versionName() + ";");
                        sbClient.append(CoreValue.versionCode() + ";");

                        // 当前为模拟器
                        if (EmulatorCheckUtil.getSingleInstance().isEmulator(gContext)) {
                            if (TextUtils.isEmpty(EmulatorCheckUtil.getSingleInstance().getEmulatorType())) {
                                sbClient.append("emulatorType : others;");
                            } else {
                                sbClient.append("emulatorType : " + EmulatorCheckUtil.getSingleInstance().getEmulatorType() + ";");
                            }
                        }
                    } catch (Exception e) {
                        // On failure the partial string is still cached, and since it is non-empty
                        // it is not rebuilt later.
                        CoreUtils.crashIfDebug(e, "getClient exception");
                    }
                    sClient = sbClient.toString();
                }
            }
        }
        return sClient;
    }

    public static void setDebuggable(final boolean debuggable) {
        // Persists 1 or 0, which initDebugValue prefers over the external JSON on later starts.
        // The in-memory flag is updated even when saving fails.
        boolean success = Config.getInstance(gContext).setInt(CONFIG_DEBUGGABLE_KEY, debuggable ? 1 : 0);
        if (!success) {
            // config save fail
            CoreUtils.crashIfDebug("config save fail");
        }
        CoreValue.gDebuggable = debuggable;
    }

    /**
     * 获取进程启动到现在的时间
     */
    public static long uptime() {
        return SystemClock.elapsedRealtime() - sStartupRealTime;
    }

    /**
     * 获取是否为测试版本，或者快照包
     */
    public static boolean isTestEnv() {
        return isSnapshot() || debuggable();
    }

    /**
     * 获取是否为快照包
     */
    public static boolean isSnapshot() {
        return gIsSnapshot;
    }

    /**
     * 获取uri setting
     */
    public static UriSetting getUriSetting() {
        // Outside a test environment the result is always Product. Inside one, no stored value
        // gives Test, a stored ordinal from 0 to 2 picks that constant (e.g. 0 gives Debug), and
        // anything else falls through to Product.
        if (isTestEnv()) {
            int someType = Config.getInstance(gContext).getInt(PREF_URI_SETTING, -1);
            if (someType == -1) {
                return UriSetting.Test;
            } else if (someType > -1 && someType < UriSetting.values().length) {
                return UriSetting.values()[someType];
            }
        }
        return UriSetting.Product;

    }

    /**
     * 设置URI Setting
     */
    public static void setUriSetting(final UriSetting uriSetting) {
        if (isTestEnv() && uriSetting != null) {
            // Stores the ordinal, so reordering UriSetting changes what the stored values mean.
            Config.getInstance(gContext).setIntSync(PREF_URI_SETTING, uriSetting.ordinal());
        }
    }

    public static boolean isMainProcess() {
        // Returns false when the process name is unknown; the main process is the one named
        // exactly after the package.
        return !FP.empty(sProcessName) && gContext.getPackageName().equals(sProcessName);
    }

    /**
     * 是否首次安装
     */
    public static boolean isFirstInstall() {
        return sFirstInstall;
    }

    /**
     * 获取是否为模拟器
     */
    public static boolean isEmulator() {
        return sIsEmulator;
    }

    public static boolean isExternal() {
        if (!TextUtils.isEmpty(sFlavor)) {
            // Any flavor other than official, ignoring case, counts as external. An unset flavor
            // logs an error and returns false.
            return !sFlavor.toLowerCase().equals("official");
        }
        L.error(TAG, "sFlavor == null");
        return false;
    }

    public static String getFlavor() {
        return sFlavor;
    }


    /**
     * 设置编译的渠道。
     */
    public static void setFlavor(String flavor) {
        sFlavor = flavor;
    }


    /**
     * uri setting
     *
     */
    public enum UriSetting {
        Debug,
        Test,
        Product
    }
}
