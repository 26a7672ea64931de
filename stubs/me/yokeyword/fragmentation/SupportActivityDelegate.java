package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation's SupportActivityDelegate (not served by any registry). It keeps a
 * stack of fragments in the activity's FragmentManager: each started fragment is added over the
 * one below, which is hidden, as one back-stack entry tagged with the fragment's class name, so
 * popping shows the one below again. A fragment started for a result hands the result it set to
 * the fragment that started it when it is popped.
 */
public class SupportActivityDelegate {

    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_RESULT_FROM = "fragmentation_arg_result_from";
    /** The arguments under which a fragment keeps the result it sets (setFragmentResult). */
    public static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    public static final String ARG_RESULT_BUNDLE = "fragmentation_arg_result_bundle";

    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private FragmentAnimator mFragmentAnimator;
    private int mDefaultFragmentBackground;

    public SupportActivityDelegate(ISupportActivity support) {
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction();
    }

    public void onCreate(Bundle savedInstanceState) {
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /**
     * Touches are never held back.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The top fragment may consume the back press; otherwise the activity's onBackPressedSupport
     * runs.
     */
    public void onBackPressed() {
        ISupportFragment top = SupportHelper.getTopFragment(fm());
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        mSupport.onBackPressedSupport();
    }

    /**
     * Pops while more than one fragment is stacked, else finishes the activity.
     */
    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            mActivity.finish();
        }
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        FragmentTransaction ft = beginTransaction(allowAnim);
        ft.add(containerId, (Fragment) toFragment, tag(toFragment));
        if (addToBackStack) {
            ft.addToBackStack(tag(toFragment));
        }
        commit(ft);
    }

    /**
     * Adds all the fragments to the container and shows only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = beginTransaction(false);
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            ft.add(containerId, fragment, tag(toFragments[i]));
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        commit(ft);
    }

    /**
     * Shows the fragment and hides every other one.
     */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /**
     * Shows showFragment and hides hideFragment, or every other fragment when it is null.
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction ft = beginTransaction(false).show((Fragment) showFragment);
        if (hideFragment != null) {
            ft.hide((Fragment) hideFragment);
        } else {
            for (Fragment fragment : fm().getFragments()) {
                if (fragment != showFragment) {
                    ft.hide(fragment);
                }
            }
        }
        commit(ft);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /**
     * SINGLETOP does nothing when the top fragment is of the same class; SINGLETASK pops back to a
     * stacked fragment of the same class when there is one.
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        ISupportFragment top = SupportHelper.getTopFragment(fm());
        if (launchMode != ISupportFragment.STANDARD && top != null) {
            ISupportFragment same = SupportHelper.findFragment(fm(), toFragment.getClass());
            if (same == top || (same != null && launchMode == ISupportFragment.SINGLETASK)) {
                popTo(toFragment.getClass(), false);
                return;
            }
        }
        FragmentTransaction ft = beginTransaction(true);
        ft.hide((Fragment) top);
        ft.add(((Fragment) top).getId(), (Fragment) toFragment, tag(toFragment));
        ft.addToBackStack(tag(toFragment));
        commit(ft);
    }

    /**
     * Starts the fragment; when it is popped, the result it set reaches the current top fragment's
     * onFragmentResult with this request code.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Bundle args = to.getArguments() != null ? to.getArguments() : new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        ISupportFragment top = SupportHelper.getTopFragment(fm());
        if (top != null) {
            fm().putFragment(args, ARG_RESULT_FROM, (Fragment) top);
        }
        to.setArguments(args);
        start(toFragment);
    }

    /**
     * Starts the fragment in place of the top one, which is popped first.
     */
    public void startWithPop(ISupportFragment toFragment) {
        int containerId = ((Fragment) SupportHelper.getTopFragment(fm())).getId();
        fm().popBackStackImmediate();
        FragmentTransaction ft = beginTransaction(true);
        ISupportFragment under = SupportHelper.getTopFragment(fm());
        if (under != null) {
            ft.hide((Fragment) under);
        }
        ft.add(containerId, (Fragment) toFragment, tag(toFragment));
        ft.addToBackStack(tag(toFragment));
        commit(ft);
    }

    /**
     * Replaces the fragments in the top fragment's container.
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        ISupportFragment top = SupportHelper.getTopFragment(fm());
        FragmentTransaction ft = beginTransaction(true);
        ft.replace(((Fragment) top).getId(), (Fragment) toFragment, tag(toFragment));
        if (addToBackStack) {
            ft.addToBackStack(tag(toFragment));
        }
        commit(ft);
    }

    public void pop() {
        ISupportFragment top = SupportHelper.getTopFragment(fm());
        fm().popBackStackImmediate();
        deliverResult(top);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, 0);
    }

    /**
     * Pops every fragment above the last stacked one of the target class, and that one too when
     * includeTargetFragment; then runs the runnable. popAnim is not played: the pop has no
     * animation.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        ISupportFragment top = SupportHelper.getTopFragment(fm());
        fm().popBackStackImmediate(targetFragmentClass.getName(), includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        deliverResult(top);
        if (afterPopTransactionRunnable != null) {
            afterPopTransactionRunnable.run();
        }
    }

    /**
     * The background given to fragment views that have none.
     */
    public void setDefaultFragmentBackground(int backgroundRes) {
        mDefaultFragmentBackground = backgroundRes;
    }

    public int getDefaultFragmentBackground() {
        return mDefaultFragmentBackground;
    }

    private void deliverResult(ISupportFragment popped) {
        Fragment fragment = (Fragment) popped;
        Bundle args = fragment == null ? null : fragment.getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE) || fragment.isAdded()) {
            return;
        }
        Fragment from = fm().getFragment(args, ARG_RESULT_FROM);
        if (from instanceof ISupportFragment) {
            ((ISupportFragment) from).onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                    args.getInt(ARG_RESULT_CODE, ISupportFragment.RESULT_CANCELED), args.getBundle(ARG_RESULT_BUNDLE));
        }
    }

    private FragmentTransaction beginTransaction(boolean allowAnim) {
        FragmentTransaction ft = fm().beginTransaction();
        if (allowAnim && mFragmentAnimator != null) {
            ft.setCustomAnimations(mFragmentAnimator.getEnter(), mFragmentAnimator.getExit(),
                    mFragmentAnimator.getPopEnter(), mFragmentAnimator.getPopExit());
        }
        return ft;
    }

    private void commit(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        fm().executePendingTransactions();
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    private static String tag(ISupportFragment fragment) {
        return fragment.getClass().getName();
    }
}
