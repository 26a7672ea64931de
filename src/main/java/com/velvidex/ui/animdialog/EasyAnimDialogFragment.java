/*
 * Base dialog fragment that, each time it starts, copies gravity, width, height, window animation
 * and background colour from overridable hooks into the dialog window, so subclasses shape the
 * window only by overriding those hooks. The defaults give a centred, content-sized window with
 * the bottom-up animation and a colour of 0, which ColorDrawable draws fully transparent.
 */
package com.velvidex.ui.animdialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.qualara.lib.dyui.R;
import com.dalvenix.core.ui.mvp.MVPBaseDialogFragment;

/***
 * *
 * Dialog 可配置动画的基类
 */
public abstract class EasyAnimDialogFragment extends MVPBaseDialogFragment {
    /**
     * Window animation value meaning none; it is the same -1 that ZConfirmDialog returns from
     * getAnimRes.
     */
    public static final int ANIM_NO = -1;
    public static final int ANIM_BOTTOM_UP = R.style.bottomUpAnim;
    public static final int ANIM_LEFT_RIGHT = R.style.leftRightAnim;

    /***
     * 设置窗口属性
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The edited params take effect only through setAttributes at the end of this block,
            // so every hook is read before the window is updated.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = getGravity();
            params.width = getWidth();
            params.height = getHeight();
            //配置动画
            params.windowAnimations = getAnimRes();
            window.setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
            window.setAttributes(params);
        }
    }

    /***
     * 获取动画资源
     *
     * @return
     */
    protected int getAnimRes() {
        return ANIM_BOTTOM_UP;
    }

    /***
     * 获取窗口的背景
     *
     * @return
     */
    protected int getBackgroundColor() {
        return 0;
    }

    /***
     * 获取窗口的重心
     *
     * @return
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /***
     * 获取窗口的高度
     *
     * @return
     */
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /***
     * 获取窗口的宽度
     *
     * @return
     */
    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
