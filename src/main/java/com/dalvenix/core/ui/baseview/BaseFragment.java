/*
 * Base fragment that builds its content view through a fixed order of subclass hooks and relays
 * its lifecycle and visibility callbacks to a LifecycleViewMgr, so views registered with the
 * fragment follow it. onCreateView calls initBefore, then inflates getContentViewId() with a
 * cloned inflater tied to that manager, then calls findView, setView and setListener, and only
 * then notifies the manager. mContentView is the single record of whether the view exists:
 * getView, findViewById and isViewDestroyed read it, and onDestroyView and onDestroy clear it.
 * Arguments handed over by switchFragment live in mBundle, which survives save and restore under
 * KEY_BUNDLE. switchFragment swaps fragments within this fragment's child FragmentManager.
 */
package com.dalvenix.core.ui.baseview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvenix.core.log.L;
import com.dalvenix.core.ui.FragmentUtil;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseFragment extends BaseFragmentation implements IViewLifecycleRegister {
    private static final String TAG = "BaseFragment";

    /**
     * Set in onAttach and cleared in onDetach, so isAttached is true only between those two
     * callbacks.
     */
    protected Activity mActivity;

    /**
     * 通过switchFragment传入的参数, 会随状态一起保存和恢复
     */
    private Bundle mBundle;

    /**
     * Fragment内容视图
     */
    protected View mContentView;

    /**
     * 异步处理Handler
     */
    protected Handler mHandler;
    /**
     * Receives every lifecycle and visibility callback below and is handed to the inflater
     * factory. Registered views get their callbacks only through this manager.
     */
    private LifecycleViewMgr mLifecycleViewMgr = new LifecycleViewMgr();
    /**
     * Becomes true when onCreate sees a non-null saved state and is never reset, so it marks a
     * fragment rebuilt by the system.
     */
    private boolean mIsRestoreFromMemory = false;

    /**
     * Key under which mBundle is written into, and read back from, the saved-state Bundle.
     */
    private static final String KEY_BUNDLE = "FRAGMENT_KEY.BUNDLE";

    public BaseFragment() {
        // A Handler built without a Looper binds to the looper of the constructing thread, so the
        // fragment must be created on a looper thread such as the main thread.
        mHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsRestoreFromMemory = true;
            // The saved copy is used only when setBundle has not already supplied one, so a Bundle
            // set before onCreate takes precedence over the restored one.
            if (mBundle == null) {
                mBundle = savedInstanceState.getBundle(KEY_BUNDLE);
            }
        }
    }

    @Override
    public void registerLifecycleView(IViewLifecycle lifeCycle) {
        mLifecycleViewMgr.registerLifecycleView(lifeCycle);
    }

    @Override
    public void unregisterLifecycleView(IViewLifecycle lifeCycle) {
        mLifecycleViewMgr.unregisterLifecycleView(lifeCycle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.debug(TAG, "onCreateView: " + this);
        // 初始化参数
        initBefore();
        // Cloning gives this fragment its own inflater bound to getContext(), so whatever
        // ActivityHelper.setFactory installs applies only to this inflation and not to the
        // caller's inflater.
        LayoutInflater inflaterNew = inflater.cloneInContext(getContext());
        ActivityHelper.setFactory(inflaterNew, mLifecycleViewMgr);
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout parameters.
        mContentView = inflaterNew.inflate(getContentViewId(), container, false);
        // 获取Fragment内容视图的所有控件
        findView();
        // 设置Fragment内容视图的界面属性
        setView();
        // 设置Fragment内容视图的监听事件
        setListener();

        // The manager is notified only after all subclass hooks have run, so registered views see
        // a fully set-up content view.
        mLifecycleViewMgr.onCreateView();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleViewMgr.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleViewMgr.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleViewMgr.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleViewMgr.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLifecycleViewMgr.onDestroyView();
        // Clearing the field makes isViewDestroyed return true and getView return null from here
        // on.
        mContentView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycleViewMgr.onDestroy();
        mContentView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when non-null, so a fragment that never received switch arguments restores
        // with mBundle still null.
        if (mBundle != null) {
            outState.putBundle(KEY_BUNDLE, mBundle);
        }
    }

    /**
     * 判断是否从保存的状态中恢复
     */
    public boolean isRestoreFromMemory() {
        return mIsRestoreFromMemory;
    }

    public boolean isViewDestroyed() {
        return mContentView == null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mLifecycleViewMgr.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mLifecycleViewMgr.onSupportInvisible();
    }

    @Override
    public View getView() {
        // Returns this class's own reference instead of the framework's, so getView is null as
        // soon as onDestroyView has run.
        return mContentView;
    }

    /**
     * 返回backstack tag
     */
    public String getTagText() {
        // The tag is the simple class name, so all instances of one class share a tag.
        // switchFragment compares these tags, which makes switching from a class to itself do
        // nothing.
        return this.getClass().getSimpleName();
    }

    /**
     * 切换Fragment
     *
     * @param hideCurrent 是否隐藏当前的fragment
     */
    public void switchFragment(Class<? extends BaseFragment> toFragment, Class<?
            extends BaseFragment> formFragment, boolean hideCurrent) {
        switchFragment(toFragment, formFragment, null, false, hideCurrent);
    }

    public void switchFragment(Class<? extends BaseFragment> toFragment,
                               Bundle arguments, boolean addToBackStack, boolean hideCurrent) {
        switchFragment(toFragment, null, arguments, addToBackStack, hideCurrent);
    }

    /**
     * 切换Fragment, 显示到目标fragment的容器中
     *
     * @param addToBackStack 是否加入回退栈
     * @param hideCurrent    是否隐藏当前的fragment
     */
    public void switchFragment(Class<? extends BaseFragment> toFragment, Class<?
            extends BaseFragment> formFragment,
                               Bundle arguments, boolean addToBackStack, boolean hideCurrent) {

        Log.d(TAG, "switchFragment: " + toFragment + " " + formFragment + " args=" + arguments + " hideCurrent=" +
                hideCurrent);
        // Hiding the current fragment while switching to the same class would hide the target
        // itself, so the call returns before any transaction.
        if (hideCurrent && toFragment == formFragment) {
            // 不能同时为true
            return;
        }

        BaseFragment curFragment = null;
        // With no source class, this fragment is treated as the current one.
        if (formFragment == null) {
            curFragment = this;
        } else {
            curFragment = FragmentUtil.getFragment(formFragment, this.getChildFragmentManager());
        }
        BaseFragment nextFragment = FragmentUtil.getFragment(toFragment, getChildFragmentManager());
        // Nothing happens when the lookup gives no fragment or when both share a tag. For example,
        // switching from a HomeFragment to a HomeFragment skips the transaction.
        if (nextFragment != null && !curFragment.getTagText().equals(nextFragment.getTagText())) {
            int containerId = nextFragment.getContainerViewId();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            int[] animinfo = nextFragment.getEnterExitAnimation();
            // Only an array of exactly four ids is used, passed in order to FragmentAnimator; null
            // or any other length leaves the transaction without a transition or animator.
            if (animinfo != null && animinfo.length == 4) {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                nextFragment.setFragmentAnimator(new FragmentAnimator(animinfo[0], animinfo[1],
                        animinfo[2], animinfo[3]));
            }
            // 传递给下一个fragment的bundle
            nextFragment.setBundle(arguments);
            try {
                // A target not yet added is added to its own container under its tag. An added
                // target is only shown. In both branches, a hidden-away current fragment is hidden
                // if needCacheInMemory() is true, otherwise removed.
                if (!nextFragment.isAdded()) {
                    // 隐藏当前的fragment，显示下一个
                    if (hideCurrent && curFragment != null) {
                        if (curFragment.needCacheInMemory()) {
                            ft.hide(curFragment);
                        } else {
                            ft.remove(curFragment);
                        }
                    }
                    ft.add(containerId, nextFragment, nextFragment.getTagText());
                    if (addToBackStack) {
                        ft.addToBackStack(nextFragment.getTagText());
                    }
                    // commitAllowingStateLoss lets the switch go ahead even after state was saved.
                    // executePendingTransactions then runs it at once, so the target is in place
                    // when switchFragment returns.
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                } else {
                    if (hideCurrent && curFragment != null) {
                        if (curFragment.needCacheInMemory()) {
                            ft.hide(curFragment);
                        } else {
                            ft.remove(curFragment);
                        }
                    }
                    ft.show(nextFragment);
                    if (addToBackStack) {
                        ft.addToBackStack(nextFragment.getTagText());
                    }
                    ft.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置传递给该fragment的bundle
     */
    public void setBundle(Bundle bundle) {
        // Stores the reference as given; onSaveInstanceState later persists it under KEY_BUNDLE.
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public View findViewById(int id) {
        // Searches only this fragment's content view and returns null once the view is gone.
        return mContentView != null ? this.mContentView.findViewById(id) : null;
    }

    public boolean isAttached() {
        return this.mActivity != null;
    }

    /**
     * 处理Fragment的回退事件
     */
    public abstract boolean onBackPressed();

    /**
     * Decides whether this fragment is hidden (true) or removed (false) when switchFragment moves
     * away from it.
     */
    public abstract boolean needCacheInMemory();

    /**
     * 在初始化View之前初始化相关参数和其它配置
     */
    public abstract void initBefore();

    /**
     * @return Fragment内容视图资源ID
     */
    public abstract int getContentViewId();

    /**
     * 初始化Fragment内容视图的所有控件实例
     */
    public abstract void findView();

    /**
     * 初始化Fragment内容视图的界面信息，不包括监听事件的设置
     */
    public abstract void setView();

    /**
     * 设置Fragment内容视图的所有监听事件
     */
    public abstract void setListener();

    @Deprecated
    public boolean isCanBackDrawView() {
        return false;
    }

    /**
     * @return 放置该Fragment的容器ID
     */
    public abstract int getContainerViewId();


    /**
     * Null by default, meaning no animation; a subclass returns four animation resource ids to
     * have them applied when it is switched to.
     */
    public int[] getEnterExitAnimation() {
        return null;
    }
}
