/*
 * Base for platform logins. init checks its arguments and stores the activity weakly along with
 * the callback, release drops the callback, and logOut does nothing unless a subclass overrides
 * it.
 */
package com.qualara.social.api.login;

import android.app.Activity;
import android.util.Log;

import com.qualara.social.api.login.callback.ILoginCallback;

import java.lang.ref.WeakReference;

public abstract class Login implements ILogin {
    /**
     * Static, so one value is shared by every subclass and holds the simple name of whichever
     * instance last ran init.
     */
    protected static String TAG;
    protected WeakReference<Activity> mActivityRef;
    protected ILoginCallback mCallback;

    public void init(Activity activity, ILoginCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null!");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null!");
        }
        // A weak reference does not keep the activity alive, so get() may return null later.
        mActivityRef = new WeakReference<Activity>(activity);
        mCallback = callback;
        TAG = "social_login_" + this.getClass().getSimpleName();
    }

    public void release() {
        Log.i(TAG, "Login is released!");
        mCallback = null;
    }

    public void logOut() {
        // do nothing
    }
}
