/*
 * Shows toast messages in one of two forms: a text bubble inflated from a layout styled by ZBeta's
 * static fields, or a GradientButton with a leading drawable and fixed dark styling. The public
 * show overloads pick the form by whether an image is given. Text toasts go through showShort,
 * which moves to the main looper when called from another thread. Both forms are displayed through
 * ToastCompt, which on API 25 swaps the toast's internal handler by reflection and then calls the
 * stock show.
 */
package com.velvidex.ui.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualara.lib.dyui.R;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.DensityUtil;
import com.velvidex.ui.ZBeta;
import com.velvidex.ui.button.GradientButton;

import java.lang.reflect.Field;

public class ZToast {

    /**
     * The message is resolved against BaseApp.getContext() but displayed with
     * BaseApp.getApplication(). An unknown resId throws from getString before any toast is built.
     */
    public static void show(int resId) {
        String msg = BaseApp.getContext().getString(resId);
        showShort(BaseApp.getApplication(), msg, null);
    }

    public static void show(String msg) {
        showShort(BaseApp.getApplication(), msg, null);
    }

    public static void show(String msg, Drawable img) {
        if (img == null) {
            show(msg);
        } else {
            // The image form is called directly on the caller's thread, so it does not pass
            // through showShort's main-looper check.
            showImgTePrompt(BaseApp.getApplication(), msg, img);
        }
    }


    /**
     * Shows a short toast, posting to the main looper when called from another thread.
     *
     * @param content
     */

    private static void showShort(final Context context, final String content, final Drawable drawable) {
        // Off the main thread, a Handler bound to the main looper runs the same branch later and
        // this method returns at once. On the main thread the toast is built and shown
        // synchronously. The public callers pass a null drawable, so they take the text branch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (drawable == null) {
                        showTePrompt(context, content, 0);
                    } else {
                        showImgTePrompt(context, content, drawable);
                    }

                }
            });
        } else {
            if (drawable == null) {
                showTePrompt(context, content, 0);
            } else {
                showImgTePrompt(context, content, drawable);
            }
        }
    }

    /**
     * duration goes straight to Toast.setDuration, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG;
     * showTeLong passes 1.
     */
    public static void showTePrompt(final Context context, final String content, final int duration) {
        final View toastRoot = LayoutInflater.from(context).inflate(ZBeta.sZToastLayoutId, null);
        final TextView toastTextView = (TextView) toastRoot.findViewById(R.id.z_toast_tv_content);
        toastTextView.setBackgroundResource(ZBeta.zToast_text_bg);
        toastTextView.setMaxWidth(ZBeta.zToast_max_width);
        toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ZBeta.zToast_text_size);
        toastTextView.setTextColor(context.getResources().getColor(ZBeta.zToast_text_color));
        toastTextView.setText(content);
        // The toast is built on the application context, while the passed context only inflates
        // the view and resolves the color.
        ZToast.ToastCompt toastCompt = new ToastCompt(context.getApplicationContext());
        toastCompt.setGravity(ZBeta.zToast_Gravity, 0, 0);
        toastCompt.setDuration(duration);
        toastCompt.setView(toastRoot);
        toastCompt.show();
    }

    private static void showImgTePrompt(Context context, String content, Drawable drawable) {
        GradientButton tempButton = new GradientButton(context, null);
        tempButton.setClickable(false);
        tempButton.setBackgroundColorRes(R.color.black80unalpha);
        tempButton.setRadiusAdjustBounds(true);
        tempButton.setAllCaps(false);
        tempButton.setText(content);
        tempButton.setTextColor(context.getResources().getColor(R.color.white));
        tempButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // setCompoundDrawables draws with the drawable's current bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds must be set first; here they are the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tempButton.setCompoundDrawables(drawable, null, null, null);
        tempButton.setCompoundDrawablePadding(DensityUtil.dip2px(context, 8));
        int padding = DensityUtil.dip2px(context, 11);
        tempButton.setPadding(padding, padding, padding, padding);
        // density holds the display width from DensityUtil. The max width is 80% of it plus 0.5,
        // truncated to an int: a width of 1080 gives 864.5, which becomes 864.
        float density = DensityUtil.getDisplayWidth(context);
        tempButton.setMaxWidth((int) (0.8f * density + 0.5f));
        tempButton.setMaxEms(18);
        tempButton.setLineSpacing(0, 1.2f);
        tempButton.setGravity(Gravity.CENTER_VERTICAL);

        ToastCompt toastCompt = new ToastCompt(context.getApplicationContext());
        toastCompt.setGravity(ZBeta.zToast_Gravity, 0, 0);
        // The image form always uses the short duration and has no long variant.
        toastCompt.setDuration(0);
        toastCompt.setView(tempButton);
        toastCompt.show();
    }

    /**
     * Construction is a plain Toast; the subclass exists only to run the handler swap inside show.
     */
    private static class ToastCompt extends Toast {

        public ToastCompt(Context context) {
            super(context);
        }

        @Override
        public void show() {
            // Only SDK_INT 25 (N_MR1) gets the handler replaced; every other level calls the stock
            // show unchanged.
            if (isSdk25()) {
                setupHandler(this);
            }
            super.show();
        }
    }

    /**
     * Reads Toast's private mTN object and then its mHandler field, wraps that handler in a
     * ToastHandler, and writes the wrapper back into mTN. After this, the toast's internal
     * messages are delivered to the wrapper. Any reflective failure, such as a missing field, is
     * caught, so show still proceeds with the original handler.
     */
    private static void setupHandler(Toast toast) {
        try {
            Field trField = Toast.class.getDeclaredField("mTN");
            trField.setAccessible(true);
            Object tn = trField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            Handler mHandler = new ToastHandler(handler);
            handlerField.set(tn, mHandler);
        } catch (Exception e) {
            L.error("ToastCompt", "the toast exception is:" + e.getMessage());
        }
    }

    protected static boolean isSdk25() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the show overloads, this needs an explicit context and skips the main-looper check,
     * so it must be called on the main thread.
     */
    public static void showTeLong(Context context, String content) {
        showTePrompt(context, content, 1);
    }

}
