/*
 * Broadcast receiver that hides the soft keyboard on the currently resumed activity when the
 * system closes its dialogs because of the home key or the recent-apps key, and only logs
 * screen-on, screen-off and user-present broadcasts. The activity comes from BaseApp.gStack, so
 * nothing is hidden while no activity is resumed.
 */
package com.dalvenix.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.ImeUtil;

/**
 * HomeKey Event Receiver
 */

public class HomeKeyEventReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeKeyEventReceiver";
    /**
     * Extra on ACTION_CLOSE_SYSTEM_DIALOGS that names why the dialogs were closed.
     */
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_HOME_KEY_LONG = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        L.info(TAG, "onReceive:%s", action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            // TextUtils.equals handles a missing reason, which simply matches neither branch.
            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                if (BaseApp.gStack.getTopActivity() != null) {
                    ImeUtil.hideIME(BaseApp.gStack.getTopActivity());
                }
            } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                if (BaseApp.gStack.getTopActivity() != null) {
                    ImeUtil.hideIME(BaseApp.gStack.getTopActivity());
                }
            } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            L.info(TAG, "[test SCREEN] ACTION_SCREEN_ON:%s", action);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            L.info(TAG, "[test SCREEN] ACTION_SCREEN_OFF:%s", action);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            L.info(TAG, "[test SCREEN] ACTION_USER_PRESENT:%s", action);
        }
    }

}
