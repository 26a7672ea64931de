/*
 * Button that draws its own rounded, bordered, solid or gradient background from XML attributes or
 * from setters. The constructor reads the styleable attributes. It builds a
 * GradientButtonDrawable, wraps it in a StateListDrawable and sets that as the background only
 * when attributes are absent, or when they give a border, a background color or both gradient end
 * colors. Every public setter forwards to that one drawable and does nothing while it is null, so
 * a plain button keeps its style's background. The radii array is shared: corner setters write
 * pairs into it and pass the whole array on. Padding and minimum size are applied last on every
 * path.
 */
package com.velvidex.ui.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.qualara.lib.dyui.R

import kotlin.annotation.AnnotationRetention

/**
 * Passes the borderless button style as the default style attribute, so anything not set in XML
 * comes from it.
 */
class GradientButton(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs, android.R.attr.borderlessButtonStyle) {

    /**
     * Padding in pixels; it stays 0 when no attributes are given, so the setPadding call at the
     * end clears any padding from the style.
     */
    private var mPaddingLeft: Float = 0f
    private var mPaddingTop: Float = 0f
    private var mPaddingRight: Float = 0f
    private var mPaddingBottom: Float = 0f

    /**
     * Minimum size in pixels, 0 unless min_width or min_height is set.
     */
    private var mMinWidth = 0
    private var mMinHeight = 0
    /**
     * Corner radii as four x,y pairs in the order top-left, top-right, bottom-right, bottom-left
     * (indices 0-1, 2-3, 4-5, 6-7); all entries start at zero.
     */
    private val radii: FloatArray by lazy {
        FloatArray(8)
    }
    /**
     * The single drawable that every setter forwards to; null when the XML gave no border, no
     * background color and no complete gradient.
     */
    private var mBackgroundDrawable: GradientButtonDrawable? = null

    init {
        val stateListDrawable = StateListDrawable()
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.GradientButton)
            val mBorderColorStateList = ta.getColorStateList(R.styleable.GradientButton_border_color)
            val mBorderWidth = ta.getDimension(R.styleable.GradientButton_border_width, 0f)
            val mRadiusAdjustBounds = ta.getBoolean(R.styleable.GradientButton_is_radius_adjust_bounds, false)
            val mRadius = ta.getDimension(R.styleable.GradientButton_all_radius, 0f)
            val mTopLeftRadius = ta.getDimension(R.styleable.GradientButton_top_left_radius, 0f)
            val mTopRightRadius = ta.getDimension(R.styleable.GradientButton_top_right_radius, 0f)
            val mBottomLeftRadius = ta.getDimension(R.styleable.GradientButton_bottom_left_radius, 0f)
            val mBottomRightRadius = ta.getDimension(R.styleable.GradientButton_bottom_right_radius, 0f)
            val mBackgroundColorStateList = ta.getColorStateList(R.styleable.GradientButton_background_color)
            // Defaults to 6, which getOrientation maps to LEFT_RIGHT.
            val mOrientation = ta.getInt(R.styleable.GradientButton_orientation, 6)
            val mStartBackgroundColorStateList = ta.getColorStateList(R.styleable.GradientButton_start_background_color)
            val mCenterBackgroundColorStateList = ta.getColorStateList(R.styleable.GradientButton_center_background_color)
            val mEndBackgroundColorStateList = ta.getColorStateList(R.styleable.GradientButton_end_background_color)
            // Read as a fraction with base 1 and default 0; setBackgroundAlpha treats it as
            // transparency.
            val mBackgroundAlpha = ta.getFraction(R.styleable.GradientButton_background_alpha, 1, 1, 0f)
            // -1 marks the shared padding attribute as absent, so each side falls back to its own
            // attribute and then to 0.
            val mPadding = ta.getDimension(R.styleable.GradientButton_padding, -1f)
            mPaddingLeft = if (mPadding != -1f) mPadding else ta.getDimension(R.styleable.GradientButton_padding_left, mPaddingLeft)
            mPaddingTop = if (mPadding != -1f) mPadding else ta.getDimension(R.styleable.GradientButton_padding_top, mPaddingTop)
            mPaddingRight = if (mPadding != -1f) mPadding else ta.getDimension(R.styleable.GradientButton_padding_right, mPaddingRight)
            mPaddingBottom = if (mPadding != -1f) mPadding else ta.getDimension(R.styleable.GradientButton_padding_bottom, mPaddingBottom)
            mMinWidth = ta.getDimensionPixelSize(R.styleable.GradientButton_min_width, 0)
            mMinHeight = ta.getDimensionPixelSize(R.styleable.GradientButton_min_height, 0)

            /**
             * 没有边框、没有背景色、没有渐变色，视为普通按钮，可以设置style和text_color属性
             */
            if (mBorderWidth > 0 || mBackgroundColorStateList != null || mStartBackgroundColorStateList != null && mEndBackgroundColorStateList != null) {
                // Reached when the border width is above 0, a background color exists, or both
                // start and end colors exist, since && binds tighter than ||. The drawable is
                // still null here, so these setters only fill radii.
                setTopLeftRadius(mTopLeftRadius)
                setTopRightRadius(mTopRightRadius)
                setBottomLeftRadius(mBottomLeftRadius)
                setBottomRightRadius(mBottomRightRadius)
                // all_radius runs after the corner setters, so any value above 0 overwrites every
                // corner; for example, top_left_radius 8 with all_radius 4 leaves all eight
                // entries at 4.
                setRadius(mRadius)
                // Created only after the radii are collected, so the setters that follow reach it.
                mBackgroundDrawable = createBackgroundDrawable(getOrientation(mOrientation))
                setBorder(mBorderWidth, mBorderColorStateList)
                setBackgroundColorStateList(mBackgroundColorStateList)
                setGradientBackgroundColorStateList(mStartBackgroundColorStateList, mCenterBackgroundColorStateList, mEndBackgroundColorStateList)
                setBackgroundAlpha(mBackgroundAlpha)
                // Hands over the final radii once, together with the adjust-bounds flag, because
                // the corner setters ran before the drawable existed.
                mBackgroundDrawable!!.setRadius(mRadiusAdjustBounds, radii)
                // The drawable is the list's only entry, registered under the state set it
                // reports.
                stateListDrawable.addState(mBackgroundDrawable!!.getState(), mBackgroundDrawable)
                setGradientDrawable(stateListDrawable)
            }
            // Recycled only in this branch, the only one that obtained the typed array.
            ta.recycle()
        } else {
            // Without XML attributes the button still gets a left-to-right drawable with no
            // colors, radius or border, so later setter calls take effect.
            mBackgroundDrawable = createBackgroundDrawable(getOrientation(6))
            stateListDrawable.addState(mBackgroundDrawable!!.getState(), mBackgroundDrawable)
            setGradientDrawable(stateListDrawable)
        }


        // Runs on every path and replaces any padding from the style with the values read, 0 on
        // each side when absent.
        setPadding(mPaddingLeft.toInt(), mPaddingTop.toInt(), mPaddingRight.toInt(), mPaddingBottom.toInt())
        // Both the TextView and the View minimums are set, so neither keeps a larger value from
        // the style.
        minWidth = mMinWidth
        minimumWidth = mMinWidth
        minHeight = mMinHeight
        minimumHeight = mMinHeight



    }

    /**
     * Uses the background property on API 16 and up, and the older setBackgroundDrawable below
     * that.
     */
    private fun setGradientDrawable(stateListDrawable: StateListDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background = stateListDrawable
        } else {
            setBackgroundDrawable(stateListDrawable)
        }
    }

    /**
     * Changes the gradient direction only on API 16 and up; on older versions, or while no
     * drawable exists, the call does nothing.
     */
    fun setOrientation(@Orientation orientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable!!.setOrientation(getOrientation(orientation))
            }
        }
    }

    /**
     * Takes transparency rather than opacity: 0 gives alpha 255, 1 gives 0, and 0.25 gives (0.75 *
     * 255).toInt() = 191.
     */
    fun setBackgroundAlpha(backgroundAlpha: Float) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable!!.alpha = ((1 - backgroundAlpha) * 255).toInt()
        }
    }

    fun setGradientBackgroundColorStateList(
        startBackgroundColorStateList: ColorStateList?,
        centerBackgroundColorStateList: ColorStateList? = null,
        endBackgroundColorStateList: ColorStateList?
    ) {
        mBackgroundDrawable?.setGradientBackgroundColorStateList(startBackgroundColorStateList, centerBackgroundColorStateList, endBackgroundColorStateList)
    }

    /**
     * Uses the one color resource for start, center and end, which gives a flat fill through the
     * gradient path.
     */
    fun setBackgroundColorRes(backgroundColor: Int) {
        setBackgroundColorRes(backgroundColor, backgroundColor, backgroundColor)
    }

    /**
     * Arguments are color resource ids; each becomes a one-entry ColorStateList matched on
     * state_enabled, and a null center is passed on as a null list.
     */
    fun setBackgroundColorRes(startBackgroundColor: Int, centerBackgroundColor: Int? = null, endBackgroundColor: Int) {
        var csl: ColorStateList? = null
        if (centerBackgroundColor != null) {
            csl = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(context.resources.getColor(centerBackgroundColor)))
        }
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable!!.setGradientBackgroundColorStateList(
                ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(context.resources.getColor(startBackgroundColor))),
                csl,
                ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled)), intArrayOf(context.resources.getColor(endBackgroundColor)))
            )
        }
    }

    /**
     * Sets a solid fill; it is ignored when no drawable exists, as for a plain button.
     */
    fun setBackgroundColorStateList(backgroundColorStateList: ColorStateList?) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable!!.setBackgroundColorStateList(backgroundColorStateList)
        }
    }

    /**
     * @param orientation 显示模式
     *
     * @see GradientDrawable.Orientation
     */
    private fun getOrientation(@Orientation orientation: Int): GradientDrawable.Orientation {
        // Maps the attribute values 0-7 to directions; any other value falls back to LEFT_RIGHT,
        // the same as the default 6.
        return when (orientation) {
            0 -> GradientDrawable.Orientation.TOP_BOTTOM
            1 -> GradientDrawable.Orientation.TR_BL
            2 -> GradientDrawable.Orientation.RIGHT_LEFT
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.BOTTOM_TOP
            5 -> GradientDrawable.Orientation.BL_TR
            6 -> GradientDrawable.Orientation.LEFT_RIGHT
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    private fun createBackgroundDrawable(orientation: GradientDrawable.Orientation): GradientButtonDrawable {
        return GradientButtonDrawable(orientation, null)
    }

    fun setBorder(borderWidth: Float, borderColorStateList: ColorStateList?) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable!!.setBorder(borderWidth, borderColorStateList)
        }
    }

    /**
     * Passes null instead of radii, so only the adjust-bounds flag is supplied.
     */
    fun setRadiusAdjustBounds(isRadiusAdjustBounds: Boolean) {
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable!!.setRadius(isRadiusAdjustBounds, null)
        }
    }

    /**
     * Values of 0 or less are ignored, so neither this setter nor the corner setters can reset
     * radii to 0; otherwise every entry gets the radius and the whole array is sent again.
     */
    fun setRadius(radius: Float) {
        if (radius > 0) {
            val length = radii.size
            for (i in 0 until length) {
                radii[i] = radius
            }
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable!!.setRadius(radius = radii)
            }
        }
    }

    /**
     * Writes the x and y radius of one corner and sends all eight values again, so the other
     * corners keep what they had.
     */
    fun setTopLeftRadius(topLeftRadius: Float) {
        if (topLeftRadius > 0) {
            radii[0] = topLeftRadius
            radii[1] = topLeftRadius
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable!!.setRadius(radius = radii)
            }
        }
    }

    /**
     * Top-right is the second pair, indices 2 and 3.
     */
    fun setTopRightRadius(topRightRadius: Float) {
        if (topRightRadius > 0) {
            radii[2] = topRightRadius
            radii[3] = topRightRadius
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable!!.setRadius(radius = radii)
            }
        }
    }

    /**
     * Bottom-left is the last pair, indices 6 and 7, after bottom-right.
     */
    fun setBottomLeftRadius(bottomLeftRadius: Float) {
        if (bottomLeftRadius > 0) {
            radii[6] = bottomLeftRadius
            radii[7] = bottomLeftRadius
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable!!.setRadius(radius = radii)
            }
        }
    }

    /**
     * Bottom-right is the third pair, indices 4 and 5.
     */
    fun setBottomRightRadius(bottomRightRadius: Float) {
        if (bottomRightRadius > 0) {
            radii[4] = bottomRightRadius
            radii[5] = bottomRightRadius
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable!!.setRadius(radius = radii)
            }
        }
    }

    /**
     * Marker kept only in source for orientation ints; it is absent from compiled classes and
     * checks no values.
     */
    @Retention(
        AnnotationRetention.SOURCE
    )
    annotation class Orientation
}
