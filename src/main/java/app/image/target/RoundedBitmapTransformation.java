/*
 * Glide bitmap transformation that returns a copy of the source with rounded corners. The radius
 * in dp is scaled to pixels once by ScreenUtil.scaleInt in the constructor. transform draws the
 * source through a BitmapShader into a same-size ARGB_8888 bitmap, taken from Glide's pool when
 * one is available.
 */
package app.image.target;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import app.ui.base.ScreenUtil;

public class RoundedBitmapTransformation extends BitmapTransformation {
    // shared by all instances; the last constructed one sets it
    public static float radius = 0f;

    /**
     * Pixel radius fixed for this instance; transform always uses this value, never the static
     * one.
     */
    private final float mRadius;

    /**
     * A dp of 0 gives radius 0, so the corners stay square; loadWithPlaceholder passes 0.
     */
    public RoundedBitmapTransformation(int dp) {
        mRadius = ScreenUtil.scaleInt(dp);
        radius = mRadius;
    }

    /**
     * Uses the static radius, which holds the value of whichever instance was constructed most
     * recently.
     */
    public static Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        return roundBitmap(pool, source, radius);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap source, float cornerRadius) {
        if (source == null) return null;
        // BitmapPool.get returns cleared pixels, so the area outside the rounded rectangle stays
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The rectangle matches the source size, so CLAMP never has to extend any edge; the shader
        // just paints the source pixels inside the rounded shape.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return result;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the source's dimensions.
        return roundBitmap(pool, source, mRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
