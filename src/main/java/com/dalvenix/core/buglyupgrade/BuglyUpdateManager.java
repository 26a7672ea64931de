/*
 * Configures Bugly's Beta module for hot-fix patches and passes upgrade checks straight through to
 * Beta. init sets static flags so that patches are downloaded and applied automatically, with no
 * restart prompt, after a 2000 ms start delay. It also installs a listener that logs each patch
 * stage. In the test environment only, the listener also shows a toast naming that stage.
 */
package com.dalvenix.core.buglyupgrade;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.log.L;
import com.dalvenix.core.ui.BaseToast;
import com.dalvenix.core.util.DontProguardClass;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

@DontProguardClass
public class BuglyUpdateManager {
    private static final String TAG = "BuglyUpdateManager";

    public static void init() {
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        Beta.canAutoPatch = true;
        // Patches are applied without asking the user to restart the app.
        Beta.canNotifyUserRestart = false;
        Beta.autoDownloadOnWifi = false;
        Beta.enableNotification = true;
        Beta.initDelay = 2000;

        // Each callback logs its stage and toasts only in the test environment; onDownloadReceived
        // skips the log and only toasts.
        Beta.betaPatchListener = new BetaPatchListener() {

            @Override
            public void onPatchReceived(String s) {
                L.info(TAG, "onPatchReceived");
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onPatchReceived");
                }
            }

            @Override
            public void onDownloadReceived(long download, long total) {
                // The downloaded and total amounts are not logged or shown; the test toast only
                // names the callback.
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onDownloadReceived");
                }
            }

            @Override
            public void onDownloadSuccess(String msg) {
                L.info(TAG, "补丁下载成功:%s", msg);
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onDownloadSuccess");
                }
            }

            @Override
            public void onDownloadFailure(String msg) {
                L.info(TAG, "补丁下载失败:%s", msg);
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onDownloadFailure");
                }
            }

            @Override
            public void onApplySuccess(String msg) {
                L.info(TAG, "补丁应用成功:%s", msg);
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onApplySuccess");
                }
            }

            @Override
            public void onApplyFailure(String msg) {
                L.info(TAG, "补丁应用失败:%s", msg);
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onApplyFailure");
                }
            }

            @Override
            public void onPatchRollback() {
                L.info(TAG, "补丁回滚");
                if(CoreValue.isTestEnv()) {
                    BaseToast.show("onPatchRollback");
                }
            }
        };
    }

    public static void checkUpgrade() {
        // No-argument check that uses Beta's default manual and silent settings.
        Beta.checkUpgrade();
    }

    public static UpgradeInfo getUpgradeInfo() {
        return Beta.getUpgradeInfo();
    }

    /**
     * Forwards the manual and silent flags to Beta unchanged.
     */
    public static void checkUpgrade(final boolean isManual, final boolean isSilence) {
        // 检查升级
        Beta.checkUpgrade(isManual, isSilence);
    }
}
