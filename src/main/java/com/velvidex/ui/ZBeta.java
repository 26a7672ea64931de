/*
 * Holds mutable static defaults for the confirm dialog and toast views: layouts, texts, colours,
 * gravity and size. They can be reassigned globally before those views are built.
 */
package com.velvidex.ui;

import android.view.Gravity;

import com.qualara.lib.dyui.R;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.util.DensityUtil;

public class ZBeta {

    public static int sConfirmDialogLayoutId = R.layout.z_confirm_dialog_fragment;
    public static String sZConfirmDialog_Title = "提示";
    public static String sZConfirmDialog_Message = "";
    public static String sZConfirmDialog_Cancel = "取消";
    public static String sZConfirmDialog_Confirm = "确定";
    public static boolean sZConfirmDialog_isDismiss = true;

    public static int sZToastLayoutId = R.layout.z_toast_view;
    public static int zToast_text_bg = R.drawable.z_toast_bg;
    public static int zToast_Gravity = Gravity.CENTER_VERTICAL;
    public static int zToast_text_color = R.color.white;
    public static float zToast_text_size = 14.f;
    /**
     * Computed once when the class loads, as 80% of the display width, truncated. For example, a
     * width of 1080 gives 864.
     */
    public static int zToast_max_width = (int)(DensityUtil.getDisplayWidth(BaseApp.getContext()) * 0.8);



}
