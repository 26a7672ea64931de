/*
 * A chain link that routes URIs carrying an action to the RouterAction registered for it. The
 * request is passed on when there is no action, no handler, or the action throws.
 */
package com.dalvenix.core.router.urihandler;

import android.text.TextUtils;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;
import com.dalvenix.core.router.UriHelper;
import com.dalvenix.core.router.UriRequest;
import com.dalvenix.core.router.action.RouterAction;
import com.dalvenix.core.router.action.UriActionFactory;

public class ActionUriHandler extends BaseUriHandler {
    private static final String TAG = "UriRouter";

    @Override
    public boolean navigation(UriRequest request) {
        L.info(TAG, "navigation %s", request);
        String action = null;
        // A URI without a scheme keeps action null; createActionIfNeed then returns null, so the
        // request reaches the warning and is passed on.
        if (!TextUtils.isEmpty(request.getUri().getScheme())) {
            action = UriHelper.getAction(request.getUri());
            if (TextUtils.isEmpty(action)) {
                return passProceed(request);
            }
        }

        L.info(TAG, "handle action:%s", action);
        RouterAction routerAction = UriActionFactory.createActionIfNeed(action);
        if (routerAction != null) {
            try {
                routerAction.invoke(request);
                return true;
            } catch (Exception e) {
                // After a failed invoke, the request still goes down the chain instead of being
                // reported as handled.
                CoreUtils.crashIfDebug(e, "router exception");
            }
        } else {
            L.warn(TAG, "Cannot handle action");
        }
        return passProceed(request);
    }
}
