package com.app.client.ui.widget.ImageSelect.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image with a crop window the user drags (inside: move, near a corner: resize); rotates the image in
 * steps; crops to a bitmap or, in the background, to a file.
 */
public class CropImageView extends View {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** How the saved crop is sized to the requested width and height. */
    public enum RequestSizeOptions { NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT }

    public static class CropResult {
        public Uri uri;
        public Rect cropRect;
        public Exception error;

        public CropResult(Uri uri, Rect cropRect, Exception error) {
            this.uri = uri;
            this.cropRect = cropRect;
            this.error = error;
        }

        public boolean isSuccessful() { return error == null; }

        public Uri getUri() { return uri; }

        public Rect getCropRect() { return cropRect; }
    }

    /** Largest side a loaded image is decoded to. */
    public static final int MAX_SIDE = 2048;

    public CropImageOptions options = new CropImageOptions();
    public Bitmap source, bitmap;   // as loaded, and turned by degrees
    public int degrees = 0;
    public Rect cropRect = new Rect();   // in pixels of bitmap
    public OnSetImageUriCompleteListener uriListener;
    public OnCropImageCompleteListener cropListener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Matrix matrix = new Matrix();
    private final Paint dimPaint = new Paint(), borderPaint = new Paint();
    private float scale = 1, offsetX, offsetY, lastX, lastY;
    private int dragMode = 0;   // 0 none, 1 move, 2..5 corner: left-top, right-top, left-bottom, right-bottom

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOptions(CropImageOptions options) { this.options = options; }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) { uriListener = listener; }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) { cropListener = listener; }

    /** Decodes the image in the background, then shows it and reports to the listener. */
    public void setImageUriAsync(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                Bitmap loaded = null;
                Exception error = null;
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    decode(uri, o);
                    o.inJustDecodeBounds = false;
                    o.inSampleSize = 1;
                    while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
                    loaded = decode(uri, o);
                    if (loaded == null) error = new IllegalArgumentException("not an image: " + uri);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = loaded;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        source = result;
                        setRotatedDegrees(0);
                        if (uriListener != null) uriListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                    }
                });
            }
        }.start();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options o) throws Exception {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, o);
        } finally {
            in.close();
        }
    }

    /** Turns the loaded image to the given angle and resets the crop window. */
    public void setRotatedDegrees(int rotation) {
        degrees = ((rotation % 360) + 360) % 360;
        if (source == null) {
            bitmap = null;
        } else if (degrees == 0) {
            bitmap = source;
        } else {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        }
        setCropRect(options.initialCropRect);
    }

    public void rotateImageByDegrees(int rotation) {
        setRotatedDegrees(degrees + rotation);
    }

    /** Sets the crop window in image pixels, kept inside the image; null = the largest centred square. */
    public void setCropRect(Rect rect) {
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight(), side = Math.min(w, h);
            if (rect == null) {
                cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            } else {
                cropRect.set(rect);
                if (!cropRect.intersect(0, 0, w, h)) cropRect.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** Crops, sizes and compresses to the uri in the background; the result goes to the crop listener. */
    public void saveCroppedImageAsync(final Uri uri, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight, final RequestSizeOptions sizeOptions) {
        final Bitmap cropped = getCroppedImage();
        final Rect rect = new Rect(cropRect);
        new Thread() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    Bitmap out = resize(cropped, reqWidth, reqHeight, sizeOptions);
                    OutputStream os = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                            : getContext().getContentResolver().openOutputStream(uri);
                    try {
                        out.compress(format, quality, os);
                    } finally {
                        os.close();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final CropResult result = new CropResult(uri, rect, error);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropListener != null) cropListener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }.start();
    }

    private static Bitmap resize(Bitmap b, int reqWidth, int reqHeight, RequestSizeOptions sizeOptions) {
        if (reqWidth <= 0 || reqHeight <= 0 || sizeOptions == RequestSizeOptions.NONE) return b;
        if (sizeOptions == RequestSizeOptions.RESIZE_EXACT) return Bitmap.createScaledBitmap(b, reqWidth, reqHeight, true);
        float f = Math.min(reqWidth / (float) b.getWidth(), reqHeight / (float) b.getHeight());
        if (f >= 1 && sizeOptions != RequestSizeOptions.RESIZE_FIT) return b;
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * f)), Math.max(1, Math.round(b.getHeight() * f)), true);
    }

    public void clearImage() {
        source = bitmap = null;
        cropRect.setEmpty();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, matrix, null);
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        canvas.drawRect(offsetX, offsetY, getWidth() - offsetX, r.top, dimPaint);
        canvas.drawRect(offsetX, r.bottom, getWidth() - offsetX, getHeight() - offsetY, dimPaint);
        canvas.drawRect(offsetX, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, getWidth() - offsetX, r.bottom, dimPaint);
        canvas.drawRect(r, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) return false;
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = 24 * getResources().getDisplayMetrics().density / scale;
                boolean left = Math.abs(x - cropRect.left) < touch, right = Math.abs(x - cropRect.right) < touch;
                boolean top = Math.abs(y - cropRect.top) < touch, bottom = Math.abs(y - cropRect.bottom) < touch;
                dragMode = (left || right) && (top || bottom) ? (top ? 2 : 4) + (right ? 1 : 0)
                        : cropRect.contains((int) x, (int) y) ? 1 : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(x - lastX), dy = Math.round(y - lastY), min = 50;
                Rect r = new Rect(cropRect);
                if (dragMode == 1) {
                    r.offset(Math.max(-r.left, Math.min(dx, bitmap.getWidth() - r.right)),
                            Math.max(-r.top, Math.min(dy, bitmap.getHeight() - r.bottom)));
                } else if (dragMode >= 2) {
                    if (dragMode == 2 || dragMode == 4) r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
                    if (dragMode == 3 || dragMode == 5) r.right = Math.min(bitmap.getWidth(), Math.max(r.right + dx, r.left + min));
                    if (dragMode <= 3) r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
                    else r.bottom = Math.min(bitmap.getHeight(), Math.max(r.bottom + dy, r.top + min));
                }
                cropRect.set(r);
                invalidate();
                break;
            default:
                dragMode = 0;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
