/*
 * Glide view target with no listener or loading indicator; loadImageWithOptions hands it the same
 * type it used to size the image URL. When a load starts, an ImageView gets default_photo4 and the
 * default colour. A CircleImageView gets that colour as its fill; any other ImageView gets it as
 * its background, with CENTER_INSIDE scaling. When the load succeeds, that styling is undone and
 * the drawable is shown with CENTER_CROP. A failed load leaves the placeholder in place.
 */
package app.image.target;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.client.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.resources.ResourceUtils;

public class PlaceholderImageTarget extends ViewTarget<View, Drawable> {

    /**
     * Copied from createDefaultTarget; the same value, with -1 meaning an unsized path, chose the
     * URL in loadImageWithOptions.
     */
    public int type = 0;

    public PlaceholderImageTarget(View view) {
        super(view);
        ResourceUtils.getColor(R.color.shape_default_image_bg);
    }

    /**
     * Removes the background colour and the circle fill set in onLoadStarted so only the loaded
     * drawable is visible.
     */
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (view != null) {
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setBackground(null);
                iv.setImageDrawable(resource);
            }
            if (view instanceof CircleImageView) {
                CircleImageView civ = (CircleImageView) view;
                civ.setFillColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    /**
     * Glide's placeholder argument is not drawn; it is only passed on to super.
     */
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        View view = getView();
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (type == 0 || type == 1) {
                imageView.setImageResource(R.mipmap.default_photo4);
            } else {
                imageView.setImageResource(R.mipmap.default_photo4);
            }
            // A CircleImageView takes the colour as its fill instead of as a rectangular
            // background.
            if (view instanceof CircleImageView) {
                CircleImageView civ = (CircleImageView) view;
                civ.setFillColorResource(R.color.shape_default_image_bg);
            } else {
                if (view instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setBackgroundColor(ResourceUtils.getColor(R.color.shape_default_image_bg));
                }
            }
        }
        super.onLoadStarted(placeholder);
    }
}
