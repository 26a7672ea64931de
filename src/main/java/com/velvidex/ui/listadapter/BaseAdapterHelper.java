/*
 * View-holder helper for list adapters. It inflates an item layout once, stores itself as the root
 * view's tag, and hands back that same helper for a recycled row whose layout id still matches.
 * Child views are found through retrieveView, which caches each lookup by id, and nearly every
 * setter finds a view that way, applies one property and returns this so calls can chain. A
 * position and an associated object can be kept per row; get refreshes the position on each reuse,
 * while getPosition refuses the -1 default.
 */
package com.velvidex.ui.listadapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

public class BaseAdapterHelper {
    /**
     * Maps view id to found child. It lives as long as the helper and its inflated row, so its
     * entries stay valid across reuse of that row.
     */
    private final SparseArray<View> mViews;
    /**
     * get compares this value to decide whether a recycled row can serve the requested layout.
     */
    private int mLayoutId;
    private View mConvertView;

    /**
     * -1 means no position was supplied, and getPosition throws on that value.
     */
    private int mPosition;
    //用户可添加相关业务,起到tag的功能（区分位置）
    Object mAssociatedObject;

    private final Context mContext;

    /**
     * 有参构造方法
     *
     * @param context
     * @param parent
     * @param layoutId
     * @param pos
     */
    protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int pos) {
        this.mContext = context;
        this.mPosition = pos;
        this.mLayoutId = layoutId;
        this.mViews = new SparseArray<>();
        // attachToRoot is false, so the row is not added to parent here; parent only supplies the
        // layout params.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back to find the helper on a recycled row.
        mConvertView.setTag(this);
    }

    /**
     * 简化调用者创建，只需要传入布局id,以及context、parent
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @return
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // Passes -1 as the position, so getPosition throws for helpers obtained through this
        // overload.
        return get(context, convertView, parent, layoutId, -1);
    }

    /**
     * 最终有参构造
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param pos
     * @return
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int pos) {
        // A null convertView means there is nothing to recycle. A non-null one must be a row
        // inflated by this class, because its tag is cast to BaseAdapterHelper.
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, pos);
        }
        //为了复用，从tag拿到holder(adapterHelper)
        BaseAdapterHelper existingHelper = (BaseAdapterHelper) convertView.getTag();
        //当布局id与已经存在的holder的id不相等时，重新创建
        if (existingHelper.mLayoutId != layoutId) {
            // A helper for another layout is never adapted; a fresh row is inflated instead, so a
            // list with several item layouts only reuses rows of the same layout.
            return new BaseAdapterHelper(context, parent, layoutId, pos);
        }
        //否则获取已经存在的tag传递进来的pos
        existingHelper.mPosition = pos;
        return existingHelper;
    }

    /**
     * 获取控件
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T getView(@IdRes int id) {
        // T is inferred from the caller's assignment and is not checked, so asking for the wrong
        // type fails with ClassCastException at the call site.
        return retrieveView(id);
    }

    /**
     * 背景drawable
     *
     * @param viewId
     * @param drawable
     * @return
     */
    public BaseAdapterHelper setBackground(@IdRes int viewId, Drawable drawable) {
        View view = retrieveView(viewId);
        view.setBackground(drawable);
        return this;
    }

    /**
     * 设置view背景色
     *
     * @param viewId
     * @param color
     * @return
     */
    public BaseAdapterHelper setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = retrieveView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置view背景资源（drawable）
     *
     * @param id
     * @param drawableRes
     * @return
     */
    public BaseAdapterHelper setBackgroundRes(@IdRes int id, @DrawableRes int drawableRes) {
        View view = retrieveView(id);
        view.setBackgroundResource(drawableRes);
        return this;
    }

    /**
     * 设置text
     *
     * @param id
     * @param text
     * @return
     */
    public BaseAdapterHelper setText(@IdRes int id, CharSequence text) {
        TextView view = retrieveView(id);
        view.setText(text);
        return this;
    }

    /**
     * 设置textRes
     *
     * @param id
     * @param stringRes
     * @return
     */
    public BaseAdapterHelper setTextRes(@IdRes int id, @StringRes int stringRes) {
        TextView view = retrieveView(id);
        view.setText(stringRes);
        return this;
    }

    /**
     * 设置textColor
     *
     * @param id
     * @param colorRes
     * @return
     */
    public BaseAdapterHelper setTextColor(@IdRes int id, @ColorInt int colorRes) {
        TextView view = retrieveView(id);
        // colorRes is applied directly as a colour value, unlike setTextColorRes, which first
        // resolves a resource.
        view.setTextColor(colorRes);
        return this;
    }

    /**
     * 通过colorres设置textColor
     *
     * @param id
     * @param colorRes
     * @return
     */
    public BaseAdapterHelper setTextColorRes(@IdRes int id, @ColorRes int colorRes) {
        TextView view = retrieveView(id);
        // The colour is resolved through the context's Resources with no theme; the overload below
        // also passes a Theme.
        view.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    /**
     * 通过colorres和theme设置textColor，需要6.0及以上
     *
     * @param id
     * @param colorRes
     * @param theme
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public BaseAdapterHelper setTextColorRes(@IdRes int id, @ColorRes int colorRes, Resources.Theme theme) {
        TextView view = retrieveView(id);
        view.setTextColor(mContext.getResources().getColor(colorRes, theme));
        return this;
    }

    /**
     * 设置imageRes
     *
     * @param id
     * @param drawableRes
     * @return
     */
    public BaseAdapterHelper setImageResource(@IdRes int id, @DrawableRes int drawableRes) {
        ImageView view = retrieveView(id);
        view.setImageResource(drawableRes);
        return this;
    }

    /**
     * 设置imagedrawable
     *
     * @param id
     * @param drawable
     * @return
     */
    public BaseAdapterHelper setImageDrawable(@IdRes int id, Drawable drawable) {
        ImageView view = retrieveView(id);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置imageBitmap
     *
     * @param id
     * @param bitmap
     * @return
     */
    public BaseAdapterHelper setImageBitmap(@IdRes int id, Bitmap bitmap) {
        ImageView view = retrieveView(id);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置alpha
     *
     * @param id
     * @param alpha
     * @return
     */
    public BaseAdapterHelper setAlpha(@IdRes int id, float alpha) {
        //针对版本做兼容问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            retrieveView(id).setAlpha(alpha);
        } else {
            //低版本用起止值相同的AlphaAnimation模拟setAlpha
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            // Zero duration applies the alpha at once, and setFillAfter keeps it after the
            // animation ends; without it the view would return to full opacity.
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            retrieveView(id).startAnimation(alphaAnimation);
        }
        return this;
    }

    /**
     * 设置visible
     *
     * @param id
     * @param visible
     * @return
     */
    public BaseAdapterHelper setVisible(@IdRes int id, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space;
        // the int overload can pass INVISIBLE.
        retrieveView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置visibleFlag
     *
     * @param id
     * @param visibleFlag
     * @return
     */
    public BaseAdapterHelper setVisible(@IdRes int id, int visibleFlag) {
        // visibleFlag is passed straight to setVisibility, so it should be View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        retrieveView(id).setVisibility(visibleFlag);
        return this;
    }

    /**
     * 设置enable
     *
     * @param id
     * @param enable
     * @return
     */
    public BaseAdapterHelper setEnabled(int id, boolean enable) {
        retrieveView(id).setEnabled(enable);
        return this;
    }

    /**
     * 设置Focusable
     *
     * @param id
     * @param enable
     * @return
     */
    public BaseAdapterHelper setFocusable(int id, boolean enable) {
        retrieveView(id).setFocusable(enable);
        return this;
    }

    /**
     * 设置Focusable自己model
     *
     * @param id
     * @param enable
     * @return
     */
    public BaseAdapterHelper setFocusableInTouchMode(int id, boolean enable) {
        retrieveView(id).setFocusableInTouchMode(enable);
        return this;
    }

    /**
     * 调用link方法默认设置mask
     *
     * @param id
     * @return
     */
    public BaseAdapterHelper linkify(int id) {
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // current text into links, so the text has to be set before this call.
        Linkify.addLinks((TextView) retrieveView(id), Linkify.ALL);
        return this;
    }

    /**
     * 添加link方法,mask是外部传入
     *
     * @param id
     * @param mask
     * @return
     */
    public BaseAdapterHelper addLinks(int id, int mask) {
        Linkify.addLinks((TextView) retrieveView(id), mask);
        return this;
    }

    /**
     * 设置字体(单独)
     *
     * @param viewId
     * @param typeface
     * @return
     */
    public BaseAdapterHelper setTypeface(final int viewId, final Typeface typeface) {
        TextView view = retrieveView(viewId);
        view.setTypeface(typeface);
        // OR-ing keeps the view's existing paint flags and adds subpixel text positioning.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * 设置字体(批量设置)
     *
     * @param typeface
     * @param viewIds
     * @return
     */
    public BaseAdapterHelper setTypeface(final Typeface typeface, final int... viewIds) {
        // Each id is handled like the single-view overload, and an empty id list changes nothing.
        for (int viewId : viewIds) {
            TextView view = retrieveView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * 设置进度(单独)
     *
     * @param viewId
     * @param progress
     * @return
     */
    public BaseAdapterHelper setProgress(final int viewId, final int progress) {
        ProgressBar view = retrieveView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置进度max(可单独)
     *
     * @param viewId
     * @param progress
     * @param max
     * @return
     */
    public BaseAdapterHelper setProgress(final int viewId, final int progress, final int max) {
        ProgressBar view = retrieveView(viewId);
        // The max is set before the progress, so a progress above the old max is not clamped to
        // it.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * 设置最大进度条
     *
     * @param viewId
     * @param max
     * @return
     */
    public BaseAdapterHelper setMax(final int viewId, final int max) {
        ProgressBar view = retrieveView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * 进度条rating
     *
     * @param viewId
     * @param rating
     * @return
     */
    public BaseAdapterHelper setRating(final int viewId, final float rating) {
        RatingBar view = retrieveView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * 设置刻度，max可独立设置
     *
     * @param viewId
     * @param rating
     * @param max
     * @return
     */
    public BaseAdapterHelper setRating(final int viewId, final float rating, final int max) {
        RatingBar view = retrieveView(viewId);
        // As in setProgress, the new max is in place before the rating is applied.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * 点击事件
     *
     * @param viewId
     * @param listener
     * @return
     */
    public BaseAdapterHelper setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        View view = retrieveView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View view = retrieveView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * 与onClick区别时，需要具体相应的View调用setOnItemClickListener
     *
     * @param viewId
     * @param listener
     * @return
     */
    public BaseAdapterHelper setOnItemClickListener(@IdRes int viewId, AdapterView.OnItemClickListener listener) {
        // Works on any AdapterView such as ListView or GridView; an id that points at another kind
        // of view fails with ClassCastException.
        AdapterView view = retrieveView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnItemLongClickListener(@IdRes int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setOnItemSelectedClickListener(@IdRes int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView view = retrieveView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    public BaseAdapterHelper setTag(@IdRes int viewId, Object tag) {
        View view = retrieveView(viewId);
        view.setTag(tag);
        return this;
    }

    public BaseAdapterHelper setTag(@IdRes int viewId, int key, Object tag) {
        View view = retrieveView(viewId);
        // Android requires key to be an application resource id; other values make View.setTag
        // throw IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 可以点击的checkbox
     *
     * @param viewId
     * @param checked
     * @return
     */
    public BaseAdapterHelper setChecked(@IdRes int viewId, boolean checked) {
        View view = retrieveView(viewId);
        // CompoundButton covers CheckBox, RadioButton and Switch, and CheckedTextView needs its
        // own branch because it is not a CompoundButton.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        //如果不是可以check的不设置
        return this;
    }

    /**
     * 需要传入adapterView进行设置
     */
    public BaseAdapterHelper setAdapter(@IdRes int viewId, Adapter adapter) {
        AdapterView view = retrieveView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * 获取转化的view
     *
     * @return
     */
    public View getView() {
        // This is the inflated row root, the same view whose tag holds this helper.
        return mConvertView;
    }

    public int getPosition() {
        // The check turns a missing position into an immediate error instead of a wrong index
        // being used.
        if (mPosition == -1) {
            throw new IllegalStateException(
                    "Use BaseAdapterHelper constructor " + "with mPosition if you need to retrieve the mPosition.");
        }
        return mPosition;
    }

    /**
     * utils的最核心功能
     *
     * @param viewId
     * @param <T>
     * @return
     */
    protected <T extends View> T retrieveView(int viewId) {
        //直接通过id在稀疏数组中获取
        View view = mViews.get(viewId);
        //如果为空，再从convertView中找
        if (view == null) {
            // findViewById searches the whole inflated row, which is the cost the cache saves on
            // later calls for the same id. A missing id caches null, so each later call for that
            // id searches again.
            view = mConvertView.findViewById(viewId);
            //最后放入稀疏数组中
            mViews.put(viewId, view);
        }
        // The unchecked cast lets callers assign the result to any View type, and an id not in the
        // row returns null.
        return (T) view;
    }

    /**
     * Free slot for caller data tied to the row. get never clears it on reuse, so a recycled row
     * keeps the previous value until it is set again.
     */
    public Object getAssociatedObject() {
        return mAssociatedObject;
    }

    public void setAssociatedObject(Object associatedObject) {
        this.mAssociatedObject = associatedObject;
    }
}
