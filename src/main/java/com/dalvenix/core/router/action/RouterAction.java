/*
 * Turns a UriRequest into an ARouter navigation: invoke stores the raw URI, parseUri builds a
 * Postcard whose path comes from the subclass's parseAction and whose extras are the URI's query
 * parameters, and onTransformParams then lets the subclass adjust it. Unless shouldDirectJump
 * returns false, the Postcard is navigated, and a DialogFragment result is shown on the calling
 * SupportActivity.
 */
package com.dalvenix.core.router.action;

import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvenix.core.router.UriHelper;
import com.dalvenix.core.router.UriRequest;
import com.dalvenix.core.ui.baseview.SupportActivity;

import java.util.Locale;
import java.util.Set;

public abstract class RouterAction {
    protected static final String TAG = "RouterAction";
    private Uri mRawUri;

    public void invoke(UriRequest request) {
        // Stored before parseUri and onTransformParams run, so subclass hooks can already read it
        // through getRawUri.
        mRawUri = request.getUri();
        Postcard postcard = parseUri(mRawUri);
        onTransformParams(postcard, mRawUri);

        if (shouldDirectJump()) {
            Object result = postcard.navigation(request.getContext(), request.getNavigationCallback());
            // When the route resolves to a DialogFragment, it is shown with the route path as its
            // tag; if the context is not a SupportActivity, it is never shown.
            if ((result instanceof DialogFragment) && (request.getContext() instanceof SupportActivity)){
                FragmentManager fragmentManager = ((SupportActivity)request.getContext()).getSupportFragmentManager();
                ((DialogFragment) result).show(fragmentManager, postcard.getPath());
            }
        }
    }

    /**
     * Subclasses return false to build and transform the Postcard without navigating it.
     */
    protected boolean shouldDirectJump() {
        return true;
    }

    private Postcard parseUri(Uri uri) {
        String action = UriHelper.getAction(uri);
        String destAction = parseAction(action);

        Postcard postcard = ARouter.getInstance().build(destAction);
        Set<String> queryList = uri.getQueryParameterNames();
        // Every query parameter goes in as a String extra under a lowercase key, e.g. "?userId=5"
        // becomes withString("userid", "5").
        for (String query : queryList) {
            // Names that differ only by case share one key, so one value overwrites the other.
            String lowerCaseQuery = query.toLowerCase(Locale.ROOT);
            postcard.withString(lowerCaseQuery, uri.getQueryParameter(query));
        }
        return postcard;
    }

    protected Uri getRawUri() {
        return mRawUri;
    }

    protected abstract void onTransformParams(Postcard postcard, Uri uri);

    protected abstract String parseAction(String rawAction);
}
