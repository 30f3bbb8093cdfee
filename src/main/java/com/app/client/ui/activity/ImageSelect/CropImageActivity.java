/*
 * Lets the user crop and rotate one image from an image picker's list and hands the result back to
 * the caller. onCreate finds the picker instance and the item to edit from the intent extras and
 * starts loading that file into the crop view. The load result arrives in onSetImageUriComplete,
 * which applies the picker options' initial crop rect and rotation. The confirm button calls
 * cropImage, which either returns the cropped bitmap at once or starts a save whose result arrives
 * in onCropImageComplete. There the new file replaces the edited item in the picker's list and
 * selection. The view's listeners are attached only between onStart and onStop.
 */
package com.app.client.ui.activity.ImageSelect;

import app.kyc.gallery.ImageGallery;
import app.image.file.BitmapUtils;
import app.model.media.MediaItem;
import app.ui.system.DialogUtils;
import app.ui.system.StatusBarUtils;
import app.util.storage.StringUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.app.client.R;
import com.app.client.ui.widget.ImageSelect.crop.CropImageView;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.libs.Media.ImageType;
import com.dorrinia.platform.tools.MediaManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity with {@link CropImageView} to crop image.
 */
public class CropImageActivity extends BaseActivity
        implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    public CropImageView mCropImageView;

    public ArrayList<MediaItem> mImageItems;
    public Uri mCropImageUri;
    public ImageGallery imagePicker;
    /**
     * Position in mImageItems of the image being cropped, read from the "index" extra; it must be
     * a valid position or the get in onCreate throws.
     */
    public int mEidtIndex = 0;
    /**
     * Guards cropImage against repeat taps; it is set before any work and never cleared in this
     * class, so only the first confirm tap does anything.
     */
    public boolean mSaving = false;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setDefaultStatusBar(this);
        setContentView(R.layout.ui_activity_crop);

        // The "pick_instance_id" extra selects which picker instance supplies the items and the
        // options; 0 is used when the extra is absent.
        imagePicker = ImageGallery.getInstance(getIntent().getIntExtra("pick_instance_id", 0));
        mEidtIndex = getIntent().getIntExtra("index", 0);
        mImageItems = imagePicker.getImageItems();
        mCropImageUri = Uri.fromFile(new File(mImageItems.get(mEidtIndex).path));
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        mCropImageView.setOptions(imagePicker.getOptions());
        mCropImageView.setImageUriAsync(mCropImageUri);

        // bind onclick listeners.
        findViewById(R.id.imageCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultCancel();
            }
        });
        findViewById(R.id.imageConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });

        ImageButton rotateLeftButton = (ImageButton) findViewById(R.id.ib_rotate_left);
        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left passes the configured step as a positive angle and right passes it negated,
                // so with a step of 90 left turns by +90 and right by -90.
                rotateImage(imagePicker.getOptions().rotationDegrees);
            }
        });
        ImageButton rotateRightButton = (ImageButton) findViewById(R.id.ib_rotate_right);
        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage(-imagePicker.getOptions().rotationDegrees);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Attaching here and detaching in onStop means load and crop results reach this activity
        // only while it is started.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResultCancel();
    }

    /**
     * On load image complete apply the initial crop rect and rotation if given.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            if (imagePicker.getOptions().initialCropRect != null) {
                mCropImageView.setCropRect(imagePicker.getOptions().initialCropRect);
            }
            // Any value above -1 is applied, including 0; -1 or less leaves the loaded rotation
            // alone.
            if (imagePicker.getOptions().initialRotation > -1) {
                mCropImageView.setRotatedDegrees(imagePicker.getOptions().initialRotation);
            }
        } else {
            loadImageError();
        }
    }

    /**
     * On crop image complete, replace the edited item with the cropped file and return.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.isSuccessful()) {
            MediaItem item = new MediaItem();
            item.path = result.getUri().getPath();
            if (result.getCropRect() != null) {
                // Size of the crop rect, e.g. left 10 and right 110 give a width of 100; without a
                // rect the new item keeps its default size fields.
                item.width = result.getCropRect().right - result.getCropRect().left;
                item.height = result.getCropRect().bottom - result.getCropRect().top;
            }
            // The picker is updated in this order: the cropped item is added, the old item is
            // deselected, its slot in mImageItems is replaced, then the cropped item is selected.
            imagePicker.addImage(item, true);     //裁剪高清图
            imagePicker.setSelected(mImageItems.get(mEidtIndex), false);   //移除之前裁剪过的图
            mImageItems.set(mEidtIndex, item);
            imagePicker.setSelected(item, true);  //添加裁剪后的图
            // Success is reported as result code 1004 with an empty intent, so the cropped item is
            // reached through the picker rather than the result.
            setResult(1004, new Intent());
            finish();
            mCropImageView.clearImage();
            return;
        } else {
            loadImageError();
        }
    }

    /**
     * Execute crop image and either return the bitmap in the result or save it to the output uri.
     */
    public void cropImage() {
        if (mSaving) {
            return;
        }
        mSaving = true;
        // With returnBitmapData the crop runs synchronously and the bitmap goes back in the result
        // under "data" with action "inline-data"; otherwise the crop is saved to a file
        // asynchronously and completes in onCropImageComplete.
        if (imagePicker.getOptions().returnBitmapData) {
            Bitmap bitmap = mCropImageView.getCroppedImage();
            // return the bitmap to result for intent.
            if (!BitmapUtils.isInvalid(bitmap)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", bitmap);
                setResult(RESULT_OK, new Intent().setAction("inline-data").putExtras(bundle));
                finish();
                BitmapUtils.recycleBitmap(bitmap);
            } else {
                loadImageError();
            }
        } else {
            Uri outputUri = getOutputUri();
            if (outputUri == null) {
                loadImageError();
            } else {
                mCropImageView.saveCroppedImageAsync(
                        outputUri,
                        imagePicker.getOptions().outputCompressFormat,
                        imagePicker.getOptions().outputCompressQuality,
                        imagePicker.getOptions().outputRequestWidth,
                        imagePicker.getOptions().outputRequestHeight,
                        imagePicker.getOptions().outputRequestSizeOptions);
            }
        }
    }

    /**
     * 提示加载失败并延迟关闭
     */
    public void loadImageError() {
        DialogUtils.showMessageById(this, R.string.i_load_fail);
        finishWait(400L);
    }

    /**
     * Get Android uri to save the cropped image into.<br>
     * Use the given in options or create a media or temp file.
     */
    public Uri getOutputUri() {
        Uri outputUri = imagePicker.getOptions().outputUri;
        if (outputUri.equals(Uri.EMPTY)) {
            try {
                // The compress format picks the file type, starting from jpg so an unmatched
                // format still yields jpg; e.g. PNG gives a ".png" suffix.
                ImageType imageType = ImageType.jpg;
                switch (imagePicker.getOptions().outputCompressFormat) {
                    case JPEG:
                        imageType = ImageType.jpg;
                        break;
                    case PNG:
                        imageType = ImageType.png;
                        break;
                    case WEBP:
                        imageType = ImageType.webp;
                        break;
                }
                String hdiFilePath = MediaManager.getNewFilePath(MediaManager.MediaModel.USER, imageType);
                // When no path is returned, a temp file named with the prefix ImageSelectCrop is
                // created in the app cache dir instead.
                if (StringUtils.isEmpty(hdiFilePath)) {
                    outputUri = Uri
                            .fromFile(File.createTempFile("ImageSelectCrop", "." + imageType.name(), getCacheDir()));
                } else {
                    outputUri = Uri.fromFile(new File(hdiFilePath));
                }
            } catch (Exception e) {
                // Any failure while choosing or creating the file yields null, which cropImage
                // reports through loadImageError.
                outputUri = null;
            }
        }
        return outputUri;
    }

    /**
     * Rotate the image in the crop image view.
     */
    public void rotateImage(int degrees) {
        mCropImageView.rotateImageByDegrees(degrees);
    }

    /**
     * Cancel the crop and close the activity.
     */
    public void setResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
