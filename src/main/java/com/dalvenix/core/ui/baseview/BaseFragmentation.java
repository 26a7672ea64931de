package com.dalvenix.core.ui.baseview;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A fragment that the Fragmentation delegate stacks: it tells onSupportVisible/onSupportInvisible
 * as it is resumed, shown, hidden or paused, passes back presses to onBackPressed, and carries its
 * own enter/exit animation and fragment result.
 */
public abstract class BaseFragmentation extends Fragment implements ISupportFragment {

    private boolean mIsSupportVisible;
    private FragmentAnimator mFragmentAnimator;

    /**
     * @return true when the back press was handled here
     */
    public abstract boolean onBackPressed();

    @Override
    public boolean onBackPressedSupport() {
        return onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view.getBackground() == null && getActivity() instanceof ISupportActivity) {
            int background = ((ISupportActivity) getActivity()).getSupportDelegate().getDefaultFragmentBackground();
            if (background != 0) {
                view.setBackgroundResource(background);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden);
        }
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mIsSupportVisible == visible) {
            return;
        }
        mIsSupportVisible = visible;
        if (visible) {
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    @Override
    public boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mFragmentAnimator = fragmentAnimator;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        int anim = mFragmentAnimator == null ? 0 : enter ? mFragmentAnimator.getEnter() : mFragmentAnimator.getExit();
        return anim != 0 ? AnimationUtils.loadAnimation(getContext(), anim) : super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt(SupportActivityDelegate.ARG_RESULT_CODE, resultCode);
        args.putBundle(SupportActivityDelegate.ARG_RESULT_BUNDLE, bundle);
        if (getArguments() == null) {
            setArguments(args);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }
}
