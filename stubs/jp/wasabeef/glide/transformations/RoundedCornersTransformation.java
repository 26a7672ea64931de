/*
 * Stand-in for glide-transformations' RoundedCornersTransformation (the Glide 3 line is not served
 * on Maven Central). Written here from its callers in ImageLoaderHelper.kt: a Glide 3 bitmap
 * transformation that rounds the corners that the corner type names.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /** Which corners are rounded, as flags top-left, top-right, bottom-right, bottom-left. */
    public enum CornerType {
        ALL(1, 1, 1, 1), TOP_LEFT(1, 0, 0, 0), TOP_RIGHT(0, 1, 0, 0), BOTTOM_LEFT(0, 0, 0, 1),
        BOTTOM_RIGHT(0, 0, 1, 0), TOP(1, 1, 0, 0), BOTTOM(0, 0, 1, 1), LEFT(1, 0, 0, 1),
        RIGHT(0, 1, 1, 0), OTHER_TOP_LEFT(0, 1, 1, 1), OTHER_TOP_RIGHT(1, 0, 1, 1),
        OTHER_BOTTOM_LEFT(1, 1, 1, 0), OTHER_BOTTOM_RIGHT(1, 1, 0, 1),
        DIAGONAL_FROM_TOP_LEFT(1, 0, 1, 0), DIAGONAL_FROM_TOP_RIGHT(0, 1, 0, 1);

        final int[] corners;

        CornerType(int... corners) {
            this.corners = corners;
        }
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = mCornerType.corners[i] * mRadius;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), radii, Path.Direction.CW);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType + ")";
    }
}
