/*
 * Builds a button background from state-aware colours: one solid ColorStateList or a two- or
 * three-stop gradient, plus an optional stroke and fixed or half-height corners. Setters store the
 * lists, then setBackgroundColor and setBorderColor push them into the GradientDrawable. On API 21
 * and up, a solid fill or stroke is passed on as a ColorStateList; otherwise the colour for the
 * current state is resolved here. onStateChange repeats both pushes so that resolved colours
 * follow state changes.
 */
package com.velvidex.ui.button

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import kotlin.math.min

/**
 * 渐变按钮背景
 */
internal class GradientButtonDrawable(orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT, colors: IntArray?):GradientDrawable(orientation,colors) {
    /**
     * 背景颜色
     */
    private var mBackgroundColorStateList: ColorStateList? = null

    /**
     * 开始渐变背景色
     */
    private var mStartBackgroundColorStateList: ColorStateList? = null

    /**
     * 中间渐变背景色
     */
    private var mCenterBackgroundColorStateList: ColorStateList? = null

    /**
     * 结束渐变背景色
     */
    private var mEndBackgroundColorStateList: ColorStateList? = null

    /**
     * 边框宽度
     */
    private var mBorderWidth = 0f

    /**
     * 边框颜色
     */
    private var mBorderColorStateList: ColorStateList? = null

    /**
     * 圆角是否随尺寸自适应（半圆）
     */
    private var mIsRadiusAdjustBounds = false


    /**
     * 设置背景颜色
     * @param backgroundColorStateList 背景颜色 Color
     */
   internal fun setBackgroundColorStateList(backgroundColorStateList: ColorStateList?) {
        mBackgroundColorStateList = backgroundColorStateList
        // Applies at once; a non-null solid list takes precedence over any gradient lists, which
        // setBackgroundColor consults only when this is null.
        setBackgroundColor()
    }


    /**
     * 设置渐变背景色
     * @param startBackgroundColorStateList 开始渐变背景色
     * @param centerBackgroundColorStateList 中间渐变背景色
     * @param endBackgroundColorStateList 结束渐变背景色
     */
    internal fun setGradientBackgroundColorStateList(
        startBackgroundColorStateList: ColorStateList?,
        centerBackgroundColorStateList: ColorStateList?,
        endBackgroundColorStateList: ColorStateList?
    ) {
        mStartBackgroundColorStateList = startBackgroundColorStateList
        mCenterBackgroundColorStateList = centerBackgroundColorStateList
        mEndBackgroundColorStateList = endBackgroundColorStateList
        // The gradient is applied only when start and end are both non-null; the center list is
        // optional and adds a middle stop.
        setBackgroundColor()
    }


    /**
     * 设置边框
     * @param borderWidth 边框宽度
     * @param borderColorStateList 边框颜色
     */
    internal fun setBorder(borderWidth: Float=0f, borderColorStateList: ColorStateList?){
        mBorderWidth = borderWidth
        mBorderColorStateList = borderColorStateList
        // The stroke is set only when the width is above 0 and a colour list is given; the width
        // is truncated to whole pixels, so 1.8 becomes 1.
        setBorderColor()
    }

    /**
     * 设置圆角
     * @param isRadiusAdjustBounds 是否需要半圆
     */
    internal fun setRadius(isRadiusAdjustBounds: Boolean = mIsRadiusAdjustBounds, radius: FloatArray?) {
        mIsRadiusAdjustBounds = isRadiusAdjustBounds
        // With adaptive corners on, the given array is ignored and the radius is computed in
        // onBoundsChange instead.
        if (!mIsRadiusAdjustBounds) {
            cornerRadii = radius
        }
    }

    /**
     * 根据状态获取颜色
     */
    private fun getColorForState(colorStateList: ColorStateList?): Int {
        // Resolves against the drawable's current state; a null list or an unmatched state yields
        // 0, which is fully transparent.
        return colorStateList?.getColorForState(state, 0) ?: 0
    }

    /**
     * 设置背景颜色
     */
    private fun setBackgroundColor() {
        if (mBackgroundColorStateList != null) {
            if (hasNativeStateListAPI()) {
                setColor(mBackgroundColorStateList)
            } else {
                setColor(getColorForState(mBackgroundColorStateList))
            }
        } else if ((mStartBackgroundColorStateList != null && mEndBackgroundColorStateList != null)) {
            // For example, start and end alone give [start, end]; with a center list they give
            // [start, center, end].
            val colors = IntArray(if (mCenterBackgroundColorStateList != null) 3 else 2)
            colors[0] = getColorForState(mStartBackgroundColorStateList)
            if (mCenterBackgroundColorStateList != null) {
                colors[1] = getColorForState(mCenterBackgroundColorStateList)
                colors[2] = getColorForState(mEndBackgroundColorStateList)
            } else {
                colors[1] = getColorForState(mEndBackgroundColorStateList)
            }
            // setColors needs API 16; below that, only the start colour is shown as a solid fill.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setColors(colors)
            } else {
                setColor(colors[0])
            }
        }
    }

    /**
     * 设置边框颜色
     */
    private fun setBorderColor() {
        if (mBorderColorStateList != null && mBorderWidth > 0) {
            if (hasNativeStateListAPI()) {
                setStroke(mBorderWidth.toInt(), mBorderColorStateList)
            } else {
                setStroke(mBorderWidth.toInt(), getColorForState(mBorderColorStateList))
            }
        }
    }

    /**
     * 判断是否原生系统有 ColorStateList（5.0及以上）
     */
    private fun hasNativeStateListAPI(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        var change = super.onStateChange(stateSet)
        // Gradient stops and pre-21 colours are plain ints that don't follow state by themselves,
        // so they are resolved again here.
        if (mBorderColorStateList != null || mBackgroundColorStateList != null || mStartBackgroundColorStateList != null) {
            setBorderColor()
            setBackgroundColor()
            change = true
        }
        return change
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (bounds != null && mIsRadiusAdjustBounds) {
            // Half of the shorter side fully rounds the short edges; for example, 200×60 bounds
            // give a radius of 30.
            cornerRadius = min(bounds.width() / 2.0f, bounds.height() / 2.0f)
        }
    }
}
