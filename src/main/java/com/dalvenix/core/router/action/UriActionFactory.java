/*
 * Keeps a registry from action name to RouterAction class and lazily creates one instance per
 * action, caching it so later requests for the same action reuse it.
 */
package com.dalvenix.core.router.action;

import android.text.TextUtils;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;

import java.util.HashMap;
import java.util.Map;

public class UriActionFactory {
    private static final String TAG = "UriActionFactory";
    private static Map<String, Class<?>> sActionMap = new HashMap<>();
    private static Map<String, RouterAction> sActionHandler = new HashMap<>();

    public synchronized static RouterAction createActionIfNeed(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        RouterAction result = sActionHandler.get(action);
        if (result == null) {
            L.info(TAG, "createAction");
            try {
                // For an unregistered action, get returns null and this call throws; the catch
                // leaves result null, and the stored null reads as absent next time, so creation
                // is tried again.
                result = (RouterAction) sActionMap.get(action).newInstance();
            } catch (Exception e){
                e.printStackTrace();
                L.error(TAG, "createAction error:%s", e.getMessage());
            }
            sActionHandler.put(action, result);
        }
        return result;
    }

    public static void register(String action, Class<?> clazz) {
        // The first class registered for an action wins; a duplicate is reported and not stored.
        if (sActionMap.containsKey(action)) {
            CoreUtils.crashIfDebug("UriActionFactory [%s] has register", action);
        } else {
            sActionMap.put(action, clazz);
        }
    }
}
