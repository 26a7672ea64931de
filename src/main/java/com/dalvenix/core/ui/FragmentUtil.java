/*
 * Helpers for looking up fragments in a FragmentManager: one finds or creates a BaseFragment keyed
 * by its class's simple name, and the other walks the active fragments from last to first to find
 * the top visible ISupportFragment.
 */
package com.dalvenix.core.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentationMagician;

import com.dalvenix.core.log.L;
import com.dalvenix.core.ui.baseview.BaseFragment;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

public class FragmentUtil {
    private final static String TAG = "FragmentUtil";
    public static BaseFragment getFragment(Class<?> clazz, FragmentManager fragmentManager) {
        BaseFragment fragment = null;
        if (clazz != null) {
            // Reuses a fragment whose tag equals the simple class name; a fragment under that tag
            // that is not a BaseFragment throws ClassCastException.
            fragment = (BaseFragment)fragmentManager.findFragmentByTag(clazz.getSimpleName());
            if (fragment == null) {
                try {
                    // The new instance is not added to the manager here; if instantiation fails,
                    // the error is logged and null is returned.
                    fragment = (BaseFragment)clazz.newInstance();
                } catch (InstantiationException  e) {
                    L.error(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    L.error(TAG, e.toString());
                }
            }
        }
        return fragment;
    }

    /**
     * 获取当前顶层可见的 fragment
     */
    public static ISupportFragment getTopVisibleFragment(FragmentManager fragmentManager) {
        List<Fragment> fragmentList = FragmentationMagician.getActiveFragments(fragmentManager);

        if (fragmentList == null) {
            return null;
        }
        // Scans from the end so later entries win; with [A, B] both visible, B is returned.
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof ISupportFragment) {
                ISupportFragment supportFragment = (ISupportFragment) fragment;
                if (supportFragment.isSupportVisible()) {
                    return supportFragment;
                }
            }
        }
        return null;
    }
}
