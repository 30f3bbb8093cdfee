/*
 * Displays picker images by passing the activity, image view, path and target size to
 * ImageLoaderUtils.loadWithSize. Thumbnails and previews go through the same call, so both load
 * identically.
 */
package com.app.client.ui.widget.ImageSelect.loader;

import app.image.target.ImageLoaderUtils;

import android.app.Activity;
import android.widget.ImageView;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoaderUtils.loadWithSize(activity, imageView, path, width, height);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoaderUtils.loadWithSize(activity, imageView, path, width, height);
    }

    public void clearMemoryCache() {

    }
}
