/*
 * Loads the image at mData on a background thread, shows it in a crop view, and on save either
 * returns the result bitmap in the result intent or writes it as a JPEG to mOutput. The decode is
 * downsampled to the screen size and then rotated by the orientation stored for the image. The
 * loader thread reports back only through m_handel: message 0 closes the activity and message 1
 * hands mBitmap to the crop view and swaps the progress bar for the edit area. mBitmap is shared
 * by the loader thread, the handler, the save paths and finish(). mData must be set before
 * loadImageToCropView() runs, and widgetCropImage, m_pro_layout and m_lly_edit must be set before
 * message 1 arrives.
 */
package com.app.client.ui.activity.ImageSelect;

import app.core.module.image.select.picker.ImagePicker;
import app.common.base.model.media.ImageItem;
import app.ui.system.StatusBarUtils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.app.client.R;
import com.app.client.ui.widget.ImageSelect.crop.CropImageView;
import com.app.client.ui.widget.MyProcessBar;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.tools.AppLogs;

import app.device.WebViewConfigurer;
import app.ui.system.DialogUtils;
import app.ui.base.ScreenUtil;
import app.image.file.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图像裁切
 */
public class CropImageActivity_bak extends BaseActivity
{
    /**
     * 默认长宽比例
     */
    public final static int DEFAULT_ASPECT_RATIO_VALUES = 10;
    /**
     * 宽度的固定值
     */
    public int mOutputX = DEFAULT_ASPECT_RATIO_VALUES;
    /**
     * 高度的固定值
     */
    public int mOutputY = DEFAULT_ASPECT_RATIO_VALUES;
    /**
     * 进度条布局
     */
    public MyProcessBar m_pro_layout;
    /**
     * Edit area that message 1 makes visible once the bitmap is in the crop view; it must be
     * non-null by then.
     */
    public LinearLayout m_lly_edit;

    /**
     * The warning is shown at once, and the close happens through handler message 0 after a 400 ms
     * delay rather than directly.
     */
    public void loadImageError()
    {
        // 显示错误
        DialogUtils.showMessageById(CropImageActivity_bak.this, R.string.warning_image_error);
        // 结束当前窗体
        m_handel.sendEmptyMessageDelayed(0, 400);
    }

    /**
     * 显示图片到剪裁组件
     */
    public void loadImageToCropView()
    {
        // 是否加载的比例为0的时候从内部加载，因为动态比例有可能会用到
        m_loadImage = true;
        // 启动线程
        new Thread()
        {
            // Decoding happens only when mBitmap is null, so a bitmap set beforehand skips the URI
            // read and is only rotated. Any failure while decoding sends message 0 and ends the
            // thread without posting message 1.
            public void run()
            {
                // 读取图形
                if (mBitmap == null)
                {
                    // 从URI加载图片到内存
                    InputStream inputStream = null;
                    try
                    {
                        // 把路径加载到流中
                        inputStream = getContentResolver().openInputStream(mData);

                        // First pass with inJustDecodeBounds fills only outWidth and outHeight
                        // without allocating pixels; it consumes the stream, which is why the URI
                        // is opened again below.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, options);

                        // Setting the reference to null here keeps the finally block from closing
                        // this stream a second time if reopening fails.
                        if (inputStream != null)
                        {
                            inputStream.close();
                            inputStream = null;
                        }

                        // 读取文件
                        inputStream = getContentResolver().openInputStream(mData);

                        // 计算缩放比例
                        options.inSampleSize = getInSampleSize(options, ScreenUtil.screenWidth,
                                ScreenUtil.screenHeight);
                        // Second pass decodes real pixels at the sample size chosen from the
                        // screen, e.g. a 4000x3000 image on a 1080x1920 screen gives
                        // round(4000/1920) = 2, so the decode is about 2000x1500.
                        options.inJustDecodeBounds = false;
                        mBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        // 是否重新赋值
                        if (mOutputX <= 0 && mOutputY <= 0)
                        {
                            // Only when both output sizes were set to zero or less (the default is
                            // 10) are they replaced with the dimensions that options reports after
                            // decoding.
                            mOutputX = options.outWidth;
                            mOutputY = options.outHeight;
                        }
                    }
                    catch (IOException ex)
                    {
                        // 消息输出
                        AppLogs.logException(ex);
                        // 等待退出窗口
                        m_handel.sendEmptyMessage(0);
                        // 退出当前
                        return;
                    }
                    catch (Exception ex)
                    {
                        // 消息输出
                        AppLogs.logException(ex);
                        // 等待退出窗口
                        m_handel.sendEmptyMessage(0);
                        // 退出当前
                        return;
                    }
                    finally
                    {
                        // 关闭掉当前流
                        if (inputStream != null)
                        {
                            // An error while closing the input stream is ignored, so it cannot
                            // override the outcome of the decode.
                            try
                            {
                                inputStream.close();
                            }
                            catch (IOException ex)
                            {}
                        }
                    }
                }
                // 如果当前图片需要旋转的话则进行旋转
                mBitmap = rotateBitmap(mBitmap);
                // 检测图像是否错误
                if (mBitmap == null)
                {
                    // 显示错误消息
                    m_handel.sendEmptyMessage(0);
                    // 退出当前
                    return;
                }
                // 预先赋值图片
                m_loadImage = false;
                // 通知加载图片
                m_handel.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * 是否使用动态比例剪裁图片
     */
    public boolean m_dynamicCat = false;

    /**
     * 是否执行关闭
     */
    public boolean m_closeWindows = false;

    /**
     * 图片是否加载
     */
    public boolean m_loadImage = true;

    // 刷新消息
    public Handler m_handel = new Handler()
    {
        // Runs the loader's results: what 0 closes and finishes, what 1 displays the decoded
        // bitmap. With m_dynamicCat set, the crop frame is sized to mOutputX by mOutputY before
        // the bitmap is applied.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    {
                        // 关闭窗口
                        m_closeWindows = true;
                        // 结束当前
                        finish();
                    }
                    break;
                case 1:
                    {
                        // 是否停止
                        if (m_closeWindows)
                        {
                            // A load that finishes after the activity began closing must not touch
                            // its views or its recycled bitmap.
                            return;
                        }

                        // 动态缩放大小
                        if (m_dynamicCat)
                        {
                            // 设置滑动框的大小
                            widgetCropImage.setOutputSize(mOutputX, mOutputY);
                        }
                        // 显示图片
                        widgetCropImage.setImageBitmap(mBitmap);
                        // 隐藏进度条
                        m_pro_layout.setVisibility(View.GONE);
                        // 显示编辑窗口
                        m_lly_edit.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 剪裁组件工具
     */
    public CropImageView widgetCropImage = null;

    /**
     * Only the status bar and layout are set up here; the crop view, progress bar and edit area
     * fields are not assigned in this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置默认状态栏
        StatusBarUtils.setDefaultStatusBar(this);
        // 设置布局内容
        setContentView(R.layout.activity_layout_image_select_edit);
    }

    /**
     * Recycles mBitmap on every exit. setActivityResult clears mBitmap first when that same bitmap
     * is handed back to the caller, so it is not recycled here.
     */
    @Override
    public void finish()
    {
        // 释放图片内容
        BitmapUtils.recycleBitmap(mBitmap);
        mBitmap = null;
        super.finish();
    }

    /**
     * 是否固定了长宽比
     */
    public boolean m_equalRatio = true;

    /**
     * 适配图片的数据
     */
    private int getInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // 获取图片的大小
        int height = options.outHeight;
        // Compares the image's longer side with the longer requested side and rounds their ratio.
        // For example, 3000x2000 against 1080x1920 gives round(3000/1920) = 2, while 2500 gives
        // round(1.30) = 1. The result is 1 whenever the image is not larger.
        int width = options.outWidth;
        // 高消最多
        int heightSample = height > width ? height : width;
        // 高消最大
        int widthSample = reqHeight > reqWidth ? reqHeight : reqWidth;

        // 数据复制
        int n = 1;
        // 如果图片大于屏幕的大小的话
        if (heightSample > widthSample)
        {
            n = Math.round((float) heightSample / widthSample);
        }
        // 返回适配比例
        return n;
    }

    /**
     * 图像级别
     */
    public int mQuality = 100;

    /**
     * Shrinks by the ratio of the longer side only, so the aspect ratio is kept, e.g. 2000x1000
     * with target 500x500 gives p = 0.25 and 500x250. It returns null for a null bitmap,
     * non-positive targets or an exception. When a new bitmap is created, the input is recycled,
     * so callers must use only the returned one.
     */
    private Bitmap bitmapScale(Bitmap bitmap, int targetWidth, int targetHeight)
    {
        // 检测函数的传入值
        if (bitmap == null || targetWidth <= 0 || targetHeight <= 0)
        {
            return null;
        }
        // 赋值当前位图
        Bitmap originalBitmap = bitmap;

        Bitmap modifiedBitmap = originalBitmap;
        try
        {
            // 获取图形的大小
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            // 判断输出尺寸是否小于原始尺寸
            float p = 1.0f;
            // 按较长的一边计算比例
            if (width > height)
            {
                p = (float) targetWidth / (float) width;
            }
            else
            {
                p = (float) targetHeight / (float) height;
            }
            // A ratio of 1 or more means the image already fits, so it is returned as is and never
            // enlarged.
            if (p >= 1.0f || p <= 0)
            {
                return originalBitmap;
            }
            // 按照比例缩放图片
            modifiedBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (width * p), (int) (height * p), true);
            // 如果两者不相等的话
            if (modifiedBitmap != originalBitmap)
            {
                // 释放掉以前的图片
                originalBitmap.recycle();
            }
        }
        catch (Exception ex)
        {
            // 消息输出
            AppLogs.logException(ex);
            // 直接返回空
            return null;
        }
        // 返回修改后图片
        return modifiedBitmap;
    }

    /**
     * Chooses among three paths. Without crop and with mScale, it returns the whole loaded bitmap,
     * scaled down. Without crop and without mScale, it re-decodes the source straight to mOutput.
     * With crop, it takes the cropped bitmap, scaled if mScale. mSaving blocks repeated taps from
     * starting a second save.
     */
    public void onSaveClicked()
    {
        // 如果正在保存的话，直接返回
        if (mSaving)
        {
            return;
        }
        // 设置当前正在保存图片
        mSaving = true;

        // 系统做内存回收
        System.gc();

        // 如果不满足剪裁的话
        if (!mCrop)
        {
            // 如果输入了大小则预先缩放大小
            if (mScale)
            {
                // 预先缩放图片大小
                Bitmap result = bitmapScale(mBitmap, mOutputX, mOutputY);
                // When no shrinking was needed, result is the same object as mBitmap, which
                // setActivityResult detects.
                setActivityResult(result);
            }
            else
            {
                // 界面显示无图片
                widgetCropImage.setImageBitmap(null);
                // 隐藏剪裁组件
                widgetCropImage.setVisibility(View.INVISIBLE);
                // 释放掉以前的图片
                BitmapUtils.recycleBitmap(mBitmap);
                // The displayed bitmap is freed before the separate re-decode from the URI, so two
                // full copies are not held at once.
                mBitmap = null;
                // 写入到文件系统
                mSaveNotCutFileToOutFile(mData);
            }
            return;
        }

        CropImageView imageView = widgetCropImage;
        if (imageView == null)
        {
            // Without a crop view nothing is saved and the activity stays open.
            return;
        }
        Bitmap bitmap = imageView.getCroppedImage();
        // 如果输入了大小则预先缩放大小

        if (mScale)
        {
            // When this shrinks the crop, the unscaled cropped bitmap is recycled inside
            // bitmapScale.
            bitmap = bitmapScale(bitmap, mOutputX, mOutputY);
        }

        // 界面显示无图片
        widgetCropImage.setImageBitmap(null);
        // 隐藏剪裁组件
        widgetCropImage.setVisibility(View.INVISIBLE);
        // 调用生成函数输出图片
        setActivityResult(bitmap);
    }

    /**
     * 是否正在保存文件
     */
    public boolean mSaving = false;

    /**
     * In return-data mode, the bitmap goes into the "data" extra with action "inline-data" and
     * RESULT_OK. Otherwise it is written as JPEG at mQuality to mOutput, the entry at mEidtIndex
     * in mImageItems is replaced, and the result code is 1004. If mOutput is null in file mode,
     * the activity finishes without a result being set here.
     */
    private void setActivityResult(Bitmap bitmap)
    {
        // 赋值数据
        Bundle extras = new Bundle();
        // 如果要写入到返回值的话
        if (mReturnData)
        {
            extras.putParcelable("data", bitmap);
            // 返回的图片由接收方使用，不在结束时释放
            if (bitmap == mBitmap)
            {
                // Clearing the field hands ownership to the receiver, so finish() does not recycle
                // a bitmap that is still being delivered.
                mBitmap = null;
            }
            setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(extras));
        }
        else
        {
            // 如果设置了输出的话
            if (mOutput != null)
            {
                OutputStream outputStream = null;
                try
                {
                    // If the output cannot be opened, the failure is only logged. The JPEG write
                    // is skipped, but the picker update and result code 1004 still follow.
                    outputStream = getContentResolver().openOutputStream(mOutput);
                }
                catch (FileNotFoundException ex)
                {
                    // 消息调试输出信息
                    AppLogs.logException(ex);
                }

                if (outputStream != null)
                {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, outputStream);
                    try
                    {
                        // 关闭输出流
                        outputStream.close();
                    }
                    catch (IOException ex)
                    {
                        // 消息调试输出信息
                        AppLogs.logException(ex);
                    }
                }

                // 返回图片用于裁剪
                ImageItem image = new ImageItem();
                // The new item's local name comes from outFilePath, which is set separately from
                // mOutput.
                image.localName = outFilePath;
                // The old entry is read from the list and deselected before the list slot is
                // overwritten, then the new entry is marked selected.
                imagePicker.selectItem(image, true);
                imagePicker.setItemSelected(mImageItems.get(mEidtIndex), false);
                mImageItems.set(mEidtIndex, image);
                imagePicker.setItemSelected(mImageItems.get(mEidtIndex), true);
                // 返回数据值
                setResult(1004, new Intent());
                // 结束当前
                finish();
            }
        }
        // 结束当前窗体
        finish();
    }

    /**
     * 输出文件路径
     */
    public String outFilePath = "";

    /**
     * Full-size working bitmap, written by the loader thread and read and recycled on the main
     * thread.
     */
    public Bitmap mBitmap;
    /**
     * List whose slot at mEidtIndex is replaced by the edited image in file-output mode.
     */
    public ArrayList<ImageItem> mImageItems;

    /**
     * 把未剪裁的图片保存到输出URI
     */
    public void mSaveNotCutFileToOutFile(Uri inputUri)
    {
        // 打开输入的流
        Bitmap bitmap = null;
        // 设置返回值
        boolean success = false;

        // Decodes from mData, not from the parameter, with the sample size taken from mOutputX and
        // mOutputY. With the default 10x10, a 4000x3000 image gives round(4000/10) = 400. The
        // result is rotated and written as JPEG to mOutput. RESULT_OK with mOutput as data is set
        // only if compress returns true; otherwise RESULT_CANCELED.
        try
        {
            // 从URI加载图片到内存
            InputStream inputStream = null;

            try
            {
                // 把路径加载到流中
                inputStream = getContentResolver().openInputStream(mData);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                // The bounds pass consumed the stream, so it is closed before the URI is opened
                // again for the real decode.
                if (inputStream != null)
                {
                    inputStream.close();
                }

                // 读取文件
                inputStream = getContentResolver().openInputStream(mData);

                // 计算缩放比例
                options.inSampleSize = getInSampleSize(options, mOutputX, mOutputY);

                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                // Rotation recycles the decoded bitmap whenever it produces a new one; the finally
                // block then frees whichever bitmap remains.
                bitmap = rotateBitmap(bitmap);

                // 写入到文件
                OutputStream outputStream = null;
                try
                {
                    outputStream = getContentResolver().openOutputStream(mOutput);
                }
                catch (FileNotFoundException ex)
                {
                    // 消息调试输出信息
                    AppLogs.logException(ex);
                }
                // 判断文件是否写入成功
                if (outputStream != null)
                {
                    // 如果输出的为安卓支持的格式的图形
                    success = bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, outputStream);
                    try
                    {
                        // 关闭输出流
                        outputStream.close();
                    }
                    catch (IOException ex)
                    {
                        // 消息调试输出信息
                        AppLogs.logException(ex);
                    }
                }
            }
            catch (Exception ex)
            {
                // 消息调试输出信息
                AppLogs.logException(ex);
            }
        }
        finally
        {
            // 释放当前创建的图片
            BitmapUtils.recycleBitmap(bitmap);
        }
        // 写入文件成功
        if (success)
        {
            // 输出图片成功
            setResult(RESULT_OK, new Intent().setData(mOutput).putExtras(new Bundle()));
        }
        else
        {
            setResult(RESULT_CANCELED, null);
        }
        // 结束当前界面
        finish();
        // 执行垃圾回收
        System.gc();
    }

    /**
     * 图像进行旋转
     */
    private Bitmap rotateBitmap(Bitmap bitmap)
    {
        // 当前图片为空则返回空
        if (bitmap == null)
        {
            // mData must be non-null here because its scheme decides how the orientation is read.
            return null;
        }

        // 图像需要旋转的角度
        int degree = 0;
        // 判断URI的类型是content还是file
        if (mData.getScheme().contains("content"))
        {
            // 读取图片读取
            degree = getPictureDegree(mData);
        }
        else
        {
            // URIs whose scheme is not content are read as a file path through the helper.
            degree = getPictureDegree(mData.getPath());
        }

        // 对图形进行旋转
        Matrix matrix = new Matrix();
        // 进行重置
        matrix.reset();
        // Even at 0 degrees the bitmap goes through createBitmap. When that returns the same
        // instance, the input is kept rather than recycled.
        matrix.postRotate(degree);

        // 生成新的图像
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // 如果新旧图片不相等的话
        if (newBitmap != bitmap)
        {
            // 释放掉以前的图片
            bitmap.recycle();
        }

        // 返回系统计算后的图片
        return newBitmap;
    }

    /**
     * 读取URI图片旋转角度
     */
    private int getPictureDegree(Uri url)
    {
        // Reads the "orientation" column of the first row as a string and parses it as an integer.
        // The result is 0 when there is no cursor, no such column, no row, or an empty value.
        String orientation_column = "orientation";

        Cursor cursor = getContentResolver().query(
                url,
                null,
                null,
                null,
                null);

        int ret = 0;
        if (cursor != null)
        {
            String orientation = null;
            int columnIndex = cursor.getColumnIndex(orientation_column);
            if (columnIndex >= 0 && cursor.moveToFirst())
            {
                orientation = cursor.getString(columnIndex);
            }
            cursor.close();
            if (orientation != null && !"".equals(orientation))
            {
                ret = Integer.parseInt(orientation);
            }
        }
        return ret;
    }

    /**
     * Orientation for plain file paths comes from the WebViewConfigurer helper.
     */
    private int getPictureDegree(String url)
    {
        return WebViewConfigurer.getInstance().readPictureDegree(url);
    }

    /**
     * 输出数据
     */
    public Uri mOutput;
    /**
     * 输入数据
     */
    public Uri mData;
    /**
     * 是否可以缩放当前图片
     */
    public boolean mScale = true;
    /**
     * 是否执行了裁剪图片的操作
     */
    public boolean mCrop = false;
    /**
     * 是否通过Intent直接返回图片数据，设置为false的话，写入到输出URI里
     */
    public boolean mReturnData = false;

    /**
     * 当前修改的下标
     */
    public int mEidtIndex = 0;
    /**
     * Picker whose selection is swapped to the new item only in file-output mode.
     */
    public ImagePicker imagePicker;
}
