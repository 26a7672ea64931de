/*
 * Holds the routing settings and the head of a chain of Uri handlers, and hands each navigation
 * request to that head.
 */
package com.dalvenix.core.router;

import android.net.Uri;

import com.dalvenix.core.log.L;
import com.dalvenix.core.router.urihandler.ActionUriHandler;
import com.dalvenix.core.router.urihandler.BaseUriHandler;
import com.dalvenix.core.router.urihandler.PathUriHandler;

public class UriRouter {

    public static String SCHEME = "";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    private static final String TAG = "UriRouter";

    public static String KEY_ACTION = "";

    private static BaseUriHandler sUriHandler;

    public static void configure(String scheme, String keyAction) {
        SCHEME = scheme;
        KEY_ACTION = keyAction;

        // The action handler comes first in the chain, with the path handler after it.
        sUriHandler = new ActionUriHandler();

        BaseUriHandler uriHandlerPath = new PathUriHandler();
        sUriHandler.setNextChain(uriHandlerPath);
    }

    public static void setUriHandler(BaseUriHandler uriHandler) {
        // Replaces the whole chain, including what configure built.
        sUriHandler = uriHandler;
    }

    public static BaseUriHandler getUriHandler() {
        return sUriHandler;
    }

    /**
     * Synchronized, so requests are routed one at a time; configure or setUriHandler must run
     * first because the head handler is used without a null check.
     */
    public static synchronized boolean navigation(final UriRequest request) {
        if (request == null || Uri.EMPTY.equals(request.getUri())) {
            L.warn(TAG, "navigation null");
            return false;
        }

        return sUriHandler.navigation(request);
    }
}
