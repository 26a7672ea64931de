/*
 * Glide bitmap transformation that resizes a source bitmap and can also centre-crop it to a square
 * and round its corners, driven only by a ComplexParamsBuilder. transform hands the pool and
 * source to crop. crop picks the output size from the centre square or the full source, the max
 * limits and the scale flag, then draws the source into a pooled or new ARGB_8888 bitmap. For
 * rounded corners it may redraw that result through a shader into a second bitmap. The outWidth
 * and outHeight that Glide passes are not used.
 */
package com.velvidex.ui.imageLoader.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ComplexTransformation extends BitmapTransformation {
    private ComplexParamsBuilder mBuilder;

    /**
     * @param context 你应用程序的上下文
     */
    public ComplexTransformation(Context context, ComplexParamsBuilder builder) {
        super(context);
        mBuilder = builder;
    }

    private static Bitmap crop(BitmapPool pool, Bitmap source, ComplexParamsBuilder builder) {
        if (source == null) return null;
        // With centre crop the size is taken from the centre square of the source.
        int srcWidth = builder.mIsNeedCropCenter ? Math.min(source.getWidth(), source.getHeight()) : source.getWidth();
        int srcHeight = builder.mIsNeedCropCenter ? Math.min(source.getWidth(), source.getHeight()) : source.getHeight();
        // A limit of 0 means no limit on that side, so the source (or centre square) dimension is used.
        int imgWidth = builder.mMaxWidth == 0 ? srcWidth : builder.mMaxWidth;
        int imgHeight = builder.mMaxHeight == 0 ? srcHeight : builder.mMaxHeight;
        // Scaling keeps the aspect ratio and never enlarges: a source that already fits the limits
        // keeps its size. Example: with centre crop, a 400x300 source and max 200x0, the square
        // side is 300 and the box is 200x300, so ratio = min(200/300, 300/300) ≈ 0.667, which
        // gives 200x200. Without the scale flag the limits become the exact output size and the
        // source is stretched to fill it.
        if (builder.mIsNeedScale) {
            if (srcWidth <= imgWidth && srcHeight <= imgHeight) {
                imgWidth = srcWidth;
                imgHeight = srcHeight;
            } else {
                float ratio = Math.min(imgWidth / (float) srcWidth, imgHeight / (float) srcHeight);
                imgWidth = (int) (ratio * srcWidth);
                imgHeight = (int) (ratio * srcHeight);
            }
        }
        //获取合适大小的内存
        Bitmap result = pool.get(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        // pool.get may return null, in which case a fresh bitmap is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        }
        RectF rectF = new RectF(0, 0, imgWidth, imgHeight);
        Canvas canvas = new Canvas(result);
        // When no resizing happened, the source itself can feed the shader, so rounded corners
        // take one drawing pass and one bitmap. A 200x200 source with no limits and corners on
        // takes this path.
        if (builder.mIsNeedCorner && source.getWidth() == imgWidth && source.getHeight() == imgHeight) {
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectF, builder.mCorner, builder.mCorner, paint);
            return result;
        } else if (builder.mIsNeedCropCenter && source.getHeight() != source.getWidth()) {
            //只画图片的中间部分
            int barLength = Math.min(source.getWidth(), source.getHeight());
            // The source rectangle is the centred square. For a 400x300 source the side is 300 and
            // it spans x 50 to 350 and y 0 to 300; it is then scaled into rectF.
            canvas.drawBitmap(source, new Rect((source.getWidth() - barLength) / 2
                    , (source.getHeight() - barLength) / 2
                    , (source.getWidth() - barLength) / 2 + barLength
                    , (source.getHeight() - barLength) / 2 + barLength), rectF, null);
        } else {
            // Without a centre crop, or with a source that is already square, the whole source is
            // stretched into the output rectangle.
            canvas.drawBitmap(source, null, rectF, null);
        }
        //使用shader进行绘制，在画布上画圆角，注意设置防锯齿画笔
        if (builder.mIsNeedCorner) {
            // The resized image in result becomes the shader for a rounded rectangle of radius
            // mCorner, painted onto a second pooled or new bitmap that is returned in place of
            // result.
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(result, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            Bitmap r = pool.get(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            if (r == null) {
                r = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(r);
            c.drawRoundRect(rectF, builder.mCorner, builder.mCorner, paint);
            return r;

        }
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return crop(pool, toTransform, mBuilder);
    }

    /**
     * Every builder field goes into the id through toString, so transformations with different
     * parameters yield different ids.
     */
    public String getId() {
        return "ComplexTransformation(" + mBuilder.toString() + ")";
    }

    /**
     * Chainable settings that crop reads directly. A max of 0 leaves that side unlimited, and
     * mCorner is the radius used on both axes of each corner.
     */
    public static class ComplexParamsBuilder {
        int mMaxWidth;
        int mMaxHeight;
        boolean mIsNeedScale;
        boolean mIsNeedCropCenter;
        boolean mIsNeedCorner;
        float mCorner;

        public ComplexParamsBuilder setMaxWidth(int mMaxWidth) {
            this.mMaxWidth = mMaxWidth;
            return this;
        }

        public ComplexParamsBuilder setMaxHeight(int mMaxHeight) {
            this.mMaxHeight = mMaxHeight;
            return this;
        }

        public ComplexParamsBuilder setIsNeedScale(boolean isNeedScale) {
            this.mIsNeedScale = isNeedScale;
            return this;
        }

        public ComplexParamsBuilder setIsNeedCropCenter(boolean isNeedCropCenter) {
            this.mIsNeedCropCenter = isNeedCropCenter;
            return this;
        }

        public ComplexParamsBuilder setIsNeedCorner(boolean isNeedCorner) {
            this.mIsNeedCorner = isNeedCorner;
            return this;
        }

        public ComplexParamsBuilder setCorner(float corner) {
            this.mCorner = corner;
            return this;
        }

        @Override
        public String toString() {
            return "ComplexParamsBuilder{" +
                    "mMaxWidth=" + mMaxWidth +
                    ", mMaxHeight=" + mMaxHeight +
                    ", mIsNeedScale=" + mIsNeedScale +
                    ", mIsNeedCropCenter=" + mIsNeedCropCenter +
                    ", mIsNeedCorner=" + mIsNeedCorner +
                    ", mCorner=" + mCorner +
                    '}';
        }
    }
}
