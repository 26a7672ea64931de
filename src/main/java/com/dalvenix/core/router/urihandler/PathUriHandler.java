package com.dalvenix.core.router.urihandler;

import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvenix.core.router.UriRequest;

/**
 * Handles plain ARouter paths such as "/user/profile".
 */
public class PathUriHandler extends BaseUriHandler {
    @Override
    public boolean navigation(UriRequest request) {
        Uri uri = request.getUri();
        if (uri.toString().startsWith("/")) {
            ARouter.getInstance().build(uri.toString()).navigation(request.getContext());
            return true;
        }
        // Reached only when this handler did not navigate, so the request is passed on
        // to the rest of the chain.
        return passProceed(request);
    }
}
