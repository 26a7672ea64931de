package com.dalvenix.core.ui.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment built from a layout id through the initBefore, findView, setView and
 * setListener hooks, with the presenter that createPresenter gives (possibly none).
 */
public abstract class MVPBaseDialogFragment extends DialogFragment {

    protected BasePresenter mPresenter;
    protected View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresenter = createPresenter();
        initBefore();
        mContentView = inflater.inflate(getContentViewId(), container, false);
        findView();
        setView();
        setListener();
        return mContentView;
    }

    public View findViewById(int id) {
        return mContentView != null ? mContentView.findViewById(id) : null;
    }

    public abstract int getContentViewId();

    public abstract void findView();

    public abstract void initBefore();

    public abstract void setView();

    public abstract void setListener();

    protected abstract BasePresenter createPresenter();
}
