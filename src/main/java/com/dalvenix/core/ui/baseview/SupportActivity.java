/*
 * Base activity that joins Fragmentation's SupportActivityDelegate with this codebase's lifecycle
 * hooks. Fragment navigation, back handling and animators are passed to mDelegate; several entry
 * points first reject a null target. Activity callbacks are relayed to a LifecycleViewMgr, which
 * drives registered views such as BaseViewDelegate. Teardown is gathered in onWillDestroy, which
 * runs once, either from onPause of a finishing activity or from onDestroy. mHasStateSaved tracks
 * whether state has been saved since the last resume, result or restore.
 */
package com.dalvenix.core.ui.baseview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentationMagician;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;

import java.util.List;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/***********************************
 * SupportActivity
 * <p/>
 * 注: 抽象接口用于操作Fragment
 ***********************************/
public abstract class SupportActivity extends AppCompatActivity implements ISupportActivity, IBaseActivity {
    /**
     * Built with this activity. getSupportDelegate exposes it to Fragmentation, and most
     * navigation methods below forward to it.
     */
    final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);
    /**
     * Backs the isActivity* queries and is destroyed in onWillDestroy.
     */
    protected LifeCycleManager mLifeCycleManager = new LifeCycleManager(this);
    private LifecycleViewMgr mLifecycleViewMgr = new LifecycleViewMgr();

    /**
     * Set in onSaveInstanceState; cleared in onResume, onActivityResult and
     * onRestoreInstanceState. hasStateSaved reports it.
     */
    private boolean mHasStateSaved = false;

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate(savedInstanceState);
        // 用于activity之间参数传递,public field的成员变量
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLifecycleViewMgr.onNewIntent(intent);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleViewMgr.onStart();
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleViewMgr.onStop();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        // After resume the saved state no longer reflects the activity, so the flag is cleared.
        mHasStateSaved = false;
        mLifecycleViewMgr.onResume();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        mLifecycleViewMgr.onPause();
        // A finishing activity is torn down as early as its pause rather than at onDestroy;
        // mWillDestroyCalled keeps teardown from running twice.
        if (!mWillDestroyCalled && isFinishing()) {
            onWillDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mLifecycleViewMgr.onWindowFocusChanged(hasFocus);
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHasStateSaved = false;
        mLifecycleViewMgr.onActivityResult(requestCode, resultCode, data);
        // Besides the registered views, each active fragment at every nesting level also receives
        // the result.
        handleFragmentActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    private void handleFragmentActivityResult(FragmentManager fm, int requestCode, int resultCode,
                                              Intent data) {
        if (fm == null) {
            return;
        }
        // Null or empty lists end the walk; null entries in the list are skipped.
        List<Fragment> fragments = FragmentationMagician.getActiveFragments(fm);
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f == null) {
                continue;
            }
            f.onActivityResult(requestCode, resultCode, data);
            // Recursion follows child managers, so a fragment nested two levels deep is reached on
            // the third call.
            handleFragmentActivityResult(f.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is set before super saves fragment state, so code running inside that call
        // already sees true.
        mHasStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mHasStateSaved = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @CallSuper
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate(savedInstanceState);
    }

    /**
     * Declared here but read earlier in onPause and onDestroy to run teardown only once.
     */
    private boolean mWillDestroyCalled = false;

    protected void onWillDestroy() {
        if (mWillDestroyCalled) {
            return;
        }
        L.info(this, "onWillDestroy");
        mWillDestroyCalled = true;
        // Order: Fragmentation delegate, lifecycle manager, registered views, and last every
        // callback and message still queued on mHandler, so runnables given to post() before this
        // point do not run.
        mDelegate.onDestroy();
        mLifeCycleManager.onDestroy();
        mLifecycleViewMgr.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Covers destruction without finishing, such as a configuration change, where onPause
        // skipped teardown.
        if (!mWillDestroyCalled) {
            onWillDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 分发触摸事件时的越界异常不向外抛出
        try {
            // The delegate sees the event first; if it consumes it, normal framework dispatch is
            // skipped.
            if (mDelegate.dispatchTouchEvent(ev) ||
                    super.dispatchTouchEvent(ev)) {
                return true;
            }
        } catch (IndexOutOfBoundsException e) {
            // IndexOutOfBoundsException during dispatch is passed to CoreUtils.crashIfDebug and
            // the event is reported as not handled.
            CoreUtils.crashIfDebug(e, "DispatchTouchEvent Exception");
        }
        return false;
    }

    /**
     * 不能复写该方法,请使用 {@link #onBackPressedSupport} 代替
     */
    @Override
    final public void onBackPressed() {
        // Final so that back presses always go through the delegate; subclasses customise back
        // handling in onBackPressedSupport.
        mDelegate.onBackPressed();
    }

    /**
     * 回退事件交给Fragmentation处理, 需要自定义回退时复写该方法
     */
    @Override
    public void onBackPressedSupport() {
        mDelegate.onBackPressedSupport();
    }

    /**
     * 获得全局动画
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    /**
     * 设置全局动画
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.onCreateFragmentAnimator();
    }

    /**
     * Load root fragment
     * <p>
     * 加载根Fragment, 即Activity内的第一个Fragment
     * <p>
     * containerId    容器id
     * toFragment     目标Fragment
     */
    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
        // @NonNull is not checked at run time, so a null target is reported and the call returns
        // without reaching the delegate.
        if (toFragment == null) {
            CoreUtils.crashIfDebug("loadRootFragment toFragment == null");
            return;
        }
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment, boolean
            addToBack, boolean allowAnim) {
        if (toFragment == null) {
            CoreUtils.crashIfDebug("loadRootFragment toFragment == null");
            return;
        }
        mDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment...
            toFragments) {
        // Unlike the single-root variants, these arguments are passed on without a null check.
        mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        if (showFragment == null) {
            CoreUtils.crashIfDebug("showHideFragment showFragment == null");
            return;
        }
        mDelegate.showHideFragment(showFragment);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        // No null check here; both fragments go straight to the delegate.
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    public void start(ISupportFragment toFragment) {
        if (toFragment == null) {
            CoreUtils.crashIfDebug("start toFragment == null");
            return;
        }
        mDelegate.start(toFragment);
    }

    /**
     * @param launchMode Similar to Activity's LaunchMode.
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        if (toFragment == null) {
            CoreUtils.crashIfDebug("start toFragment == null");
            return;
        }
        mDelegate.start(toFragment, launchMode);
    }

    /**
     * Launch a fragment for result.
     *
     * @param requestCode If request for result.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    /**
     * Launch a fragment while poping self.
     */
    public void startWithPop(ISupportFragment toFragment) {
        mDelegate.startWithPop(toFragment);
    }

    /**
     * 替换某个Fragment
     */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBack) {
        mDelegate.replaceFragment(toFragment, addToBack);
    }

    public void pop() {
        mDelegate.pop();
    }

    /**
     * Pop the last fragment transition from the manager's fragment backStack.
     * 出栈到目标fragment
     *
     * @param targetFragmentClass   目标fragment
     * @param includeTargetFragment 是否包含该fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    /**
     * If you want to begin another fragment transition after poping.
     *
     * @param afterPopTransactionRunnable 出栈后执行的操作
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable
            afterPopTransactionRunnable) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable
            afterPopTransactionRunnable, int popAnim) {
        mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    public void setDefaultFragmentBackground(@DrawableRes int backgroundRes) {
        mDelegate.setDefaultFragmentBackground(backgroundRes);
    }

    public ISupportFragment getTopFragment() {
        // Looks only at the support FragmentManager, not at child managers of its fragments.
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void registerLifecycleView(IViewLifecycle lifeCycle) {
        mLifecycleViewMgr.registerLifecycleView(lifeCycle);
    }

    @Override
    public void unregisterLifecycleView(IViewLifecycle lifeCycle) {
        mLifecycleViewMgr.unregisterLifecycleView(lifeCycle);
    }

    @Deprecated
    @Override
    public android.app.FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    @Override
    public boolean isActivityCreated() {
        return mLifeCycleManager.isCreated();
    }

    @Override
    public boolean isActivityResumed() {
        return mLifeCycleManager.isResumed();
    }

    @Override
    public boolean isActivityStarted() {
        return mLifeCycleManager.isStarted();
    }

    @Override
    public boolean isActivityPaused() {
        return mLifeCycleManager.isPaused();
    }

    @Override
    public boolean isActivityStopped() {
        return mLifeCycleManager.isStopped();
    }

    @Override
    public boolean isActivityDestroyed() {
        // isDestroyed exists from API 17; older versions fall back to LifeCycleManager's recorded
        // state.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        } else {
            return mLifeCycleManager.isDestroyed();
        }
    }

    @Override
    public boolean checkActivityValid() {
        // Invalid when finishing or, from API 17, destroyed; on older versions only finishing
        // counts.
        if (isFinishing()) {
            return false;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES
                .JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean hasStateSaved() {
        return mHasStateSaved;
    }

    protected int getMessageLifeCycle() {
        return 1;
    }

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; onWillDestroy
     * removes everything still queued on it.
     */
    protected Handler mHandler = new Handler();

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
