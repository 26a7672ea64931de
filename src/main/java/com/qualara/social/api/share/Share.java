package com.qualara.social.api.share;

import android.app.Activity;
import android.content.Intent;

import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.util.Log;

import java.lang.ref.WeakReference;

/**
 * Default share base: it holds the activity weakly, share only checks its arguments, and
 * onActivityResult ignores results. getActivity gives subclasses the activity, or null once it has
 * been collected.
 */
public class Share implements IShare {
    /**
     * Static and reassigned in every constructor, so each new instance of any subclass overwrites
     * the tag for all of them.
     */
    protected static String TAG;

    protected WeakReference<Activity> mActivityRef;

    public Share() {
        TAG = "social_login_" + this.getClass().getSimpleName();
    }

    public void init(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null!");
        }
        mActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Returns false and logs when either argument is null, without calling the listener; otherwise
     * returns true.
     */
    public boolean share(ShareContent shareContent, DYShareListener listener) {
        if (shareContent == null) {
            Log.e(TAG, "share error: shareContent is null!");
            return false;
        }
        if (listener == null) {
            Log.e(TAG, "share error: listener is null!");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * init must run first; before it mActivityRef is null and get() throws NullPointerException.
     */
    protected Activity getActivity() {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            Log.e(TAG, "getActivity error: activity is null!");
            return null;
        }
        return activity;
    }

}
