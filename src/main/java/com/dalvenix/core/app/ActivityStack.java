/*
 * Tracks the app's activities in creation order as a list of weak references, along with a
 * separate weak reference to the activity most recently resumed and a count of started activities.
 * Callers push with add and drop with remove, while onStart/onStop and onResume/onPause keep the
 * counter and the top reference in step with lifecycle callbacks. Lookups skip entries whose
 * activity has been collected or is finishing, so such an entry can stay in the list until remove
 * prunes it.
 */
package com.dalvenix.core.app;

import android.app.Activity;
import android.content.Context;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.DontProguardClass;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity stack management.
 */
public class ActivityStack {

    // 维护一个弱引用栈
    private List<WeakReference<Activity>> mActivity = new ArrayList<WeakReference<Activity>>();
    /**
     * Net number of onStart calls over onStop calls; onStop never lets it go below zero.
     */
    private int mStartActivityNum = 0;
    /**
     * Set by onResume; onPause clears it only when the pausing activity is the one held, so a
     * newer resume that arrived first is kept.
     */
    private WeakReference<Activity> mTopActivity;

    /**
     * Joins the simple class names of entries still referenced, oldest first, e.g. two entries
     * give "[MainActivity,DetailActivity]"; an empty or fully collected list gives "[]".
     */
    public String getActivityStackStr() {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        if (mActivity != null && mActivity.size() > 0) {
            for (WeakReference<Activity> ref : mActivity) {
                if (ref.get() != null) {
                    builder.append(ref.get().getClass().getSimpleName());
                    builder.append(',');
                }
            }
        }
        // Trims the comma the loop leaves after the last name; with no names appended the last
        // char is '[' and nothing is removed.
        if (builder.charAt(builder.length() - 1) == ',') {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Counts raw entries, including references already collected or whose activity is finishing.
     */
    public int getActivityNum() {
        return mActivity.size();
    }

    public int getStartActivityNum() {
        return mStartActivityNum;
    }


    /**
     * Finishes every valid activity accepted by the matcher.
     */
    public void finishAllActivity(Matcher matcher) {
        L.info(this, "finishAllActivity");
        // Entries stay in the list here; each finished activity leaves it when its destroy
        // callback calls remove. The matcher must not be null.
        for (WeakReference<Activity> colseitem : mActivity) {
            if (!isActivityValid(colseitem)) {
                continue;
            }
            if (matcher.isMatch(colseitem.get())) {
                colseitem.get().finish();
            }
        }
    }

    /**
     * Matches on exact class equality, so a subclass of activityClass does not count.
     */
    public boolean isActivityExist(Class activityClass) {
        for (WeakReference<Activity> item : mActivity) {
            if (!isActivityValid(item)) {
                continue;
            }

            if (item.get().getClass().equals(activityClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-class test as isActivityExist, but counts every match instead of stopping at the
     * first.
     */
    public int countOfActivity(Class activityClass) {
        int num = 0;
        for (WeakReference<Activity> item : mActivity) {
            if (!isActivityValid(item)) {
                continue;
            }

            if (item.get().getClass().equals(activityClass)) {
                num++;
            }
        }
        return num;
    }

    /**
     * Unlike the matcher variant, this empties the list right away instead of waiting for destroy
     * callbacks.
     */
    public void finishAllActivity() {
        // 关闭所有的Activity
        for (WeakReference<Activity> colseitem : mActivity) {
            if (isActivityValid(colseitem)) {
                colseitem.get().finish();
            }
        }
        mActivity.clear();
    }

    /**
     * Returns the oldest usable instance of the class, or null if none.
     */
    public Context getActivity(Class activityClass) {
        Activity result = null;

        for (WeakReference<Activity> item : mActivity) {
            if (!isActivityValid(item)) {
                continue;
            }

            if (item.get().getClass().equals(activityClass)) {
                result = item.get();
                break;
            }
        }
        return result;
    }

    public int getIndexOfActivityInStack(Class activityClass) {
        // The returned position counts skipped dead or finishing entries as well, so it indexes
        // the raw list directly; -1 means no usable match.
        for (int i = 0; i < mActivity.size(); i++) {
            WeakReference<Activity> item = mActivity.get(i);
            if (!isActivityValid(item)) {
                continue;
            }
            if (item.get().getClass().equals(activityClass)) {
                return i;
            }
        }
        return -1;
    }

    /*
     * 返回当前Tab中的TopActivity（最后一个Activity）
     */
    public Context getTopContext() {
        Context result = null;

        // Prefers the resumed activity; otherwise takes the newest list entry without a finishing
        // check, and falls back to the application context when that entry is collected or the
        // list is empty.
        if (isActivityValid(mTopActivity)) {
            result = mTopActivity.get();
        } else {
            if (mActivity.size() > 0) {
                result = mActivity.get(mActivity.size() - 1).get();
            }
            if (result == null) {
                result = BaseApp.getContext();
            }
        }

        return result;
    }

    public Activity getTopActivity() {
        // No fallback here: null whenever nothing is resumed or the resumed activity has been
        // collected.
        return mTopActivity == null ? null : mTopActivity.get();
    }

    public Activity getActivityUnderTop() {
        // Needs at least two entries; the second-newest entry is returned as is, possibly null or
        // finishing.
        if (getActivityNum() < 2) {
            return null;
        }
        return mActivity.get(mActivity.size() - 2).get();
    }

    // 实现两个个关键的方法push pop
    // 向堆栈中添加一个Activity
    public void add(Activity activity) {
        if (activity == null) {
            return;
        }

        // An existing reference to the same instance is removed first, so each activity is held
        // once and re-adding moves it to the newest position; breaking right after the removal
        // ends the for-each before it can touch the changed list.
        for (WeakReference<Activity> item : mActivity) {
            Activity ac = item.get();
            if (ac != null && ac == activity) {
                mActivity.remove(item);
                break;
            }
        }

        mActivity.add(new WeakReference<Activity>(activity));
    }

    public void remove(Activity activity) {
        if (activity == null) {
            return;
        }

        // The iterator allows removal while walking and also prunes every reference whose activity
        // has been collected.
        Iterator<WeakReference<Activity>> iterator = mActivity.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> weakRef = iterator.next();
            Activity ac = weakRef.get();
            // drops the given activity and any cleared references
            if (ac == null || ac == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * Predicate that finishAllActivity and clearTop use to choose which activities to finish.
     */
    @DontProguardClass
    public abstract static class Matcher {

        public abstract boolean isMatch(Activity activity);
    }

    public void onStart() {
        mStartActivityNum++;
    }

    public void onStop() {
        if (mStartActivityNum > 0) {
            mStartActivityNum--;
        }
    }

    public void onResume(Activity activity) {
        mTopActivity = new WeakReference<Activity>(activity);
    }

    public void onPause(Activity activity) {
        if (mTopActivity != null && mTopActivity.get() == activity) {
            mTopActivity.clear();
            mTopActivity = null;
        }
    }

    public void clearTop(Matcher matcher, Activity clearTo) {
        if (matcher == null) {
            return;
        }
        // Finishing starts at clearTo and runs toward the newest entry, covering clearTo itself if
        // it matches; older activities are left alone, and if clearTo is absent nothing is
        // finished.
        boolean start = false;
        for (int i = 0; i < mActivity.size(); i++) {
            Activity activity = mActivity.get(i).get();
            if (activity == null) continue;
            if (activity == clearTo) {
                start = true;
            }
            if (start && matcher.isMatch(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * Usable only when the reference exists, still points at an activity, and that activity is not
     * finishing.
     */
    private boolean isActivityValid(WeakReference<Activity> ref) {
        return ref != null && ref.get() != null && (!ref.get().isFinishing());
    }
}
