package com.app.client.ui.widget.ImageSelect.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

/** How CropImageActivity crops: rotation step, initial crop window and rotation, and where the result goes. */
public class CropImageOptions {
    public int rotationDegrees = 90;
    /** Crop window in image pixels; null = the largest centred square. */
    public Rect initialCropRect = null;
    /** -1 = keep the image's own rotation. */
    public int initialRotation = -1;
    /** true: hand back the cropped bitmap in the result intent instead of saving a file. */
    public boolean returnBitmapData = false;
    /** Uri.EMPTY: a new file under the media folder. */
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth = 0;
    public int outputRequestHeight = 0;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
}
