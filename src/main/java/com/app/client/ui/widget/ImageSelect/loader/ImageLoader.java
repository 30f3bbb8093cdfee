/*
 * Contract for loading an image from a path into a view at a requested width and height, with
 * separate calls for thumbnails and previews. Because it extends Serializable, every
 * implementation is a serializable type.
 */
package com.app.client.ui.widget.ImageSelect.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);
}
