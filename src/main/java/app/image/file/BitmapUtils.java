/*
 * Decodes, downloads, scales and wraps Android bitmaps, returning null on failure rather than
 * throwing. loadScaledBitmap makes two decode passes: the first reads only the image bounds, the
 * second decodes with a sample size, and scaleBitmap then trims any remaining excess.
 * downloadBitmap reads an HTTP body into bytes through readStream before decoding it. isInvalid is
 * the shared null-or-recycled check.
 */
package app.image.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorrinia.platform.tools.AppLogs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 位图工具 BitmapUtils
 */
public class BitmapUtils {

    /**
     * 释放一个图片
     * Recycles the bitmap if it is not invalid
     */
    public static void recycleBitmap(Bitmap mBitmap) {
        // Null and already recycled bitmaps are skipped, so repeated calls do no harm.
        if (!isInvalid(mBitmap)) {
            mBitmap.recycle();
        }
    }

    /**
     * 解析文件
     * @param filename
     * @return
     */
    public static Bitmap decodeFile(String filename) {
        return decodeFileWithOptions(filename, null);
    }

    /**
     * 解析文件和启动配置
     * @param filename
     * @param opts
     * @return
     */
    public static Bitmap decodeFileWithOptions(String filename, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            // A null opts decodes at full size; any exception is logged and null is returned.
            bitmap = BitmapFactory.decodeFile(filename, opts);
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return bitmap;
    }

    /**
     * 下载图片
     * @param url
     * @return
     */
    public static Bitmap downloadBitmap(String url) {
        InputStream in = null;
        try {
            final URL aURL = new URL(url);
            final URLConnection conn = aURL.openConnection();
            HttpURLConnection connection = (HttpURLConnection) conn;
            // Only a 200 response yields a stream; otherwise in stays null, readStream fails on it
            // inside its own catch and returns null, and so this method returns null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
            }
        } catch (IOException e) {
            AppLogs.c(e);
        }
        byte[] data = readStream(in);
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (!isInvalid(bitmap)) {
            return bitmap;
        }
        return null;
    }

    /**
     * 修改大小
     * @param targetSize
     * @param bitmap
     * @param recycle
     * @param poption
     * @return
     */
    public static Bitmap scaleBitmap(Size targetSize, Bitmap bitmap, boolean recycle, boolean poption) {
        Bitmap scaledBitmap;
        if (isInvalid(bitmap)) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // An exact size match returns the same instance, so callers must not assume a new bitmap.
        if (bitmapWidth == targetSize.width && bitmapHeight == targetSize.height) {
            return bitmap;
        }
        float widthScaler;
        // The factor comes from the longer side, which keeps the aspect ratio and puts that side
        // on its target: 800x400 with target 200x200 gives 200/800 = 0.25 and a 200x100 result.
        if (bitmapWidth > bitmapHeight) {
            widthScaler = (float) (targetSize.width) / bitmapWidth;
        } else {
            widthScaler = (float) targetSize.height / bitmapHeight;
        }
        // With poption set, a factor above 1 means the bitmap is smaller than the target, and it
        // is returned without enlarging.
        if (widthScaler > 1.0f && poption) {
            scaledBitmap = bitmap;
        } else {
            if (widthScaler > 0) {
                int newWidth = (int) (bitmapWidth * widthScaler);
                int newHeight = (int) (bitmapHeight * widthScaler);
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                // The source is recycled only when a new bitmap was created here, because in the
                // other branches the source is the return value.
                if (recycle) {
                    recycleBitmap(bitmap);
                }
            } else {
                scaledBitmap = bitmap;
            }
        }
        return scaledBitmap;
    }

    /**
     * 加载缩放位图
     * @param target
     * @param filename
     * @return
     */
    public static Bitmap loadScaledBitmap(Size target, String filename) {
        Bitmap src;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.outWidth = target.width;
            opts.inJustDecodeBounds = true;

            // With inJustDecodeBounds true this only fills opts with the dimensions; the returned
            // bitmap is null and is ignored.
            BitmapUtils.decodeFileWithOptions(filename, opts);
            int bitmapWidth = opts.outWidth;
            int bitmapHeight = opts.outHeight;

            if (bitmapWidth == target.width && bitmapHeight == target.height) {
                opts.inSampleSize = 1;
            } else {
                // Compute a sample size from the longer side so the decoded
                // bitmap is close to the target size
                int ssample;

                if (bitmapWidth > bitmapHeight) {
                    float widthScaler = (float) (target.width) / bitmapWidth;
                    int newWidth = (int) (widthScaler * bitmapWidth);
                    // newWidth is roughly target.width, so the sample is about the
                    // source-to-target ratio: 4000x3000 with target 1000x1000 gives 4000/1000 = 4.
                    ssample = opts.outWidth / newWidth;
                } else {
                    float heightScaler = (float) target.height / bitmapHeight;
                    int newHeight = (int) (heightScaler * bitmapHeight);
                    ssample = opts.outHeight / newHeight;
                }

                // A sample of 0, from a source smaller than the target, is clamped to 1, meaning
                // no subsampling.
                if (ssample <= 0) {
                    ssample = 1;
                } else if (ssample != 1 && (target.width * ssample < bitmapWidth || target.height * ssample < bitmapHeight)) {
                    ++ssample;
                }
                opts.inSampleSize = ssample;
            }
            opts.inJustDecodeBounds = false;
            src = BitmapFactory.decodeFile(filename, opts);
            // Subsampling only approximates the target, so a result still larger on either side is
            // scaled down and the intermediate bitmap is recycled.
            if (src != null && (src.getWidth() > target.width || src.getHeight() > target.height)) {
                src = BitmapUtils.scaleBitmap(target, src, true, false);
            }
        } catch (Exception e) {
            // A target side of 0 on the longer edge makes the sample division throw; that and any
            // decode failure end in null.
            AppLogs.c(e);
            return null;
        }
        return src;
    }

    /**
     * 位图转成 Drawable
     * @param bitmap
     * @return
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            drawable = new BitmapDrawable(bitmap).getCurrent();
        }
        return drawable;
    }

    /**
     * Determines whether this bitmap is null or recycled.
     */
    public static boolean isInvalid(Bitmap bitmap) {
        return (bitmap == null || bitmap.isRecycled());
    }

    /**
     * 存储的本地图片地址
     * @param localfile
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static BitmapDrawable loadDrawable(String localfile, int reqWidth, int reqHeight) {
        try {
            Size size = new Size(reqWidth, reqHeight);
            // Decoding and scaling failures already come back as a null bitmap, which maps to a
            // null result.
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(size, localfile);
            if (bitmap != null) {
                return new BitmapDrawable(bitmap);
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return null;
    }
    public static byte[] readStream(InputStream inStream) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int data = -1;
            // Reads one byte at a time until end of stream; a null stream or a read error is
            // caught and gives null, and the caller's stream is left open.
            while ((data = inStream.read()) != -1) {
                //写入数据
                bos.write(data);
            }
            byte[] b = bos.toByteArray();
            bos.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
