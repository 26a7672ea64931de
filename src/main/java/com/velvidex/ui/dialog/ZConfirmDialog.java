/*
 * Confirm/cancel dialog. Its title, message and two button labels come from setters and fall back
 * to static defaults on ZBeta when a setter left the text empty. A click on either button reports
 * to the confirm listener and may then dismiss the dialog. newInstance and show both use SHOW_TAG,
 * so an instance already attached to a FragmentManager is reused instead of a second one being
 * stacked.
 */
package com.velvidex.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.qualara.lib.dyui.R;
import com.dalvenix.core.ui.mvp.BasePresenter;
import com.velvidex.ui.ZBeta;
import com.velvidex.ui.animdialog.EasyAnimDialogFragment;

public class ZConfirmDialog extends EasyAnimDialogFragment {
    /**
     * This tag is used both to look up an existing instance and to add a new one, so the two uses
     * must stay the same string.
     */
    public static final String SHOW_TAG = "ZConfirmDialog";

    private TextView mTv_title;
    private TextView mTv_submit;
    private TextView mTv_cancel;
    private TextView mTv_message;
    private String mTitle;
    private String mPositiveText;
    private String mNegativeText;
    private String mContent;

    private OnConfirmSelectListener confirmListener;
    private OnDismissListener onDismissListener;

    @Override
    public int getContentViewId() {
        // The layout id is read from ZBeta, and that layout must contain the four view ids that
        // findView looks up.
        return ZBeta.sConfirmDialogLayoutId;
    }

    @Override
    public void findView() {
        mTv_title = (TextView) findViewById(R.id.z_confirm_tv_title);
        mTv_message = (TextView) findViewById(R.id.z_confirm_tv_message);
        mTv_cancel = (TextView) findViewById(R.id.z_confirm_tv_cancel);
        mTv_submit = (TextView) findViewById(R.id.z_confirm_tv_confirm);
    }

    @Override
    public void initBefore() {
        //init
    }

    /**
     * The flag is a static on ZBeta, so it applies to every confirm dialog; when it is false the
     * dialog stays open after either button is clicked. dismissAllowingStateLoss still dismisses
     * after the host's state has been saved instead of throwing.
     */
    private void dismissIfNeed() {
        if (ZBeta.sZConfirmDialog_isDismiss) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void setView() {
        // TextUtils.isEmpty treats null and "" alike, so a setter that was never called and one
        // given an empty string both show the ZBeta default; the setters only store fields, and
        // this method is where they reach the views.
        mTv_title.setText(!TextUtils.isEmpty(mTitle) ? mTitle : ZBeta.sZConfirmDialog_Title);
        mTv_submit.setText(!TextUtils.isEmpty(mPositiveText) ? mPositiveText : ZBeta.sZConfirmDialog_Confirm);
        mTv_cancel.setText(!TextUtils.isEmpty(mNegativeText) ? mNegativeText : ZBeta.sZConfirmDialog_Cancel);
        mTv_message.setText(!TextUtils.isEmpty(mContent) ? mContent : ZBeta.sZConfirmDialog_Message);
    }

    @Override
    public void setListener() {
        mTv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismissIfNeed();
            }
        });
        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                dismissIfNeed();
            }
        });
    }

    /**
     * After the dismiss callback both listeners are nulled, so an instance handed back again by
     * newInstance has no callbacks until setConfirmListener and setOnDismissListener are called
     * again.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
        this.confirmListener = null;
        this.onDismissListener = null;
    }

    public void setConfirmListener(OnConfirmSelectListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setPositiveText(String positiveText) {
        this.mPositiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.mNegativeText = negativeText;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    protected int getAnimRes() {
        // Replaces the base bottom-up animation with -1, the same value as ANIM_NO.
        return -1;
    }

    public interface OnConfirmSelectListener {
        void onConfirm();

        void onCancel();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * 避免dialog重复拉出
     *
     * @param manager
     * @return
     */
    public static ZConfirmDialog newInstance(FragmentManager manager) {
        // When a manager is given, an instance already registered under SHOW_TAG is returned as is
        // and still holds its earlier texts; a null manager always yields a new instance.
        ZConfirmDialog zConfirmDialog;
        if (manager != null) {
            zConfirmDialog = (ZConfirmDialog) manager.findFragmentByTag(SHOW_TAG);
            if (zConfirmDialog == null) {
                zConfirmDialog = new ZConfirmDialog();
            }
        } else {
            zConfirmDialog = new ZConfirmDialog();
        }
        return zConfirmDialog;
    }

    public void show(FragmentManager manager) {
        // The isAdded check keeps a reused instance from being added to the manager a second time
        // when show is called again.
        if (!isAdded()) {
            this.show(manager, SHOW_TAG);
        }
    }
}
