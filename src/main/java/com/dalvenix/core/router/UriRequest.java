/*
 * Holds one navigation request's context, uri and optional ARouter NavigationCallback. The fields
 * are final and set once by the constructors. The two-argument constructor leaves the callback
 * null, so callers of getNavigationCallback must handle null.
 */
package com.dalvenix.core.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * One navigation request: the uri, the context to start from and an optional ARouter callback.
 */
public class UriRequest {

    private final Context mContext;
    private final Uri mUri;
    private final NavigationCallback mNavigationCallback;

    public UriRequest(Context context, Uri uri) {
        this(context, uri, null);
    }

    public UriRequest(Context context, Uri uri, NavigationCallback callback) {
        mContext = context;
        mUri = uri;
        mNavigationCallback = callback;
    }

    public Uri getUri() {
        return mUri;
    }

    public Context getContext() {
        return mContext;
    }

    public NavigationCallback getNavigationCallback() {
        return mNavigationCallback;
    }

    @Override
    public String toString() {
        // Shows only the uri; the context and callback are left out.
        return "UriRequest{" + mUri + "}";
    }
}
