/*
 * Process-wide values filled by init, which BaseApp posts to the main looper during onCreate;
 * until it runs every field holds its default. It records emulator detection, external storage
 * presence, the main thread id, the application's label and icon resources, and the process type.
 */
package com.dalvenix.core.app;

import android.os.Build;
import android.os.Looper;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.util.FileUtils;

public final class Constant {

    public static boolean isVirtualMachine = false; // 是否虚拟机
    public static boolean isStoreExist = false; // 外部存储是否存在

    public final static int PROCESS_TYPE_UNKNOWN = 0;
    public final static int PROCESS_TYPE_NORMAL = 1;
    public final static int PROCESS_TYPE_SERVICE = 2;


    public static long mainThreadId; // 主线程id

    public static int appNameResId;
    public static int appIcon;

    public static boolean testing = false;

    public static int processType;

    public static void init() {
        // If Core is not yet initialised this reports through crashIfDebug, and the method then
        // carries on.
        if (CoreValue.gContext == null) {
            CoreUtils.crashIfDebug("must call Core.init before this");
        }
        isVirtualMachine = Build.MANUFACTURER.equalsIgnoreCase("Genymotion");
        isStoreExist = FileUtils.externalStorageExist(); // 外部存储是否存在

        mainThreadId = Looper.getMainLooper().getThread().getId();

        appNameResId = BaseApp.gContext.getApplicationInfo().labelRes;
        appIcon = BaseApp.gContext.getApplicationInfo().icon;

        // Every process other than the main one is recorded as PROCESS_TYPE_SERVICE.
        processType = CoreValue.isMainProcess() ? PROCESS_TYPE_NORMAL : PROCESS_TYPE_SERVICE;

    }
}
