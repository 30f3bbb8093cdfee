/*
 * Glide view target that draws the loaded drawable into its view and keeps an optional loading
 * indicator and DrawableTarget listener in step with the request. A load moves through
 * onLoadStarted, then onResourceReady or onLoadFailed. The start callback styles the view with
 * showPlaceholder, tells the listener and shows the indicator. The ready and failed callbacks tell
 * the listener and hide the indicator. shapeType and placeholderMode are read only by
 * showPlaceholder, so they must be set before the request starts.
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
import app.target.DrawableTarget;

public class ImageLoadTarget extends ViewTarget<View, Drawable> {

    /**
     * Optional; when set it gets start, ready and failed events, each after this target has
     * updated the view.
     */
    public DrawableTarget listener = null;
    /**
     * Optional indicator made visible when a load starts and hidden when it ends; null skips all
     * visibility changes.
     */
    public View loadingView = null;
    public int shapeType = 0;  // 0: rectangular placeholder, otherwise circular
    /**
     * Zero or nonzero; loadWithLoadingView sets 1, createImageTarget leaves 0.
     */
    public int placeholderMode = 0;

    public ImageLoadTarget(View view) {
        super(view);
        ResourceUtils.getColor(R.color.shape_default_image_bg);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Clears the placeholder background that showPlaceholder may have set, then shows the
     * drawable. TouchImageView and PhotoView keep their own scale type, while any other ImageView
     * is switched to CENTER_CROP. A CircleImageView also gets a transparent fill so the
     * placeholder fill colour no longer shows. The listener is told afterwards, and the indicator
     * is hidden last.
     */
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (view != null) {
            if (view instanceof com.dorrinia.core.widget.TouchImageView) {
                com.dorrinia.core.widget.TouchImageView iv = (com.dorrinia.core.widget.TouchImageView) view;
                iv.setBackground(null);
                iv.setImageDrawable(resource);
            } else if (view instanceof uk.co.senab.photoview.PhotoView) {
                uk.co.senab.photoview.PhotoView iv = (uk.co.senab.photoview.PhotoView) view;
                iv.setBackground(null);
                iv.setImageDrawable(resource);
            } else {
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
        if (listener != null) {
            listener.onResourceReady(resource);
        }
        setLoadingVisible(false);
    }

    /**
     * Only ImageViews are styled; any other view is left as it is. For example, shapeType 0 on a
     * plain ImageView gives CENTER_INSIDE, the default background colour and bg_image_default.
     * shapeType 1 on a CircleImageView gives the fill colour and bg_image_circle_default instead.
     */
    public final void showPlaceholder() {
        View view = getView();
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            // These two types only get the placeholder image; their scale type and background are
            // not touched.
            if (view instanceof com.dorrinia.core.widget.TouchImageView || view instanceof uk.co.senab.photoview.PhotoView) {

                if (placeholderMode == 0) {
                    iv.setImageResource(shapeType == 0 ? R.mipmap.bg_image_default : R.mipmap.bg_image_circle_default);
                } else {
                    iv.setImageResource(shapeType == 0 ? R.mipmap.bg_image_default : R.mipmap.bg_image_circle_default);
                }
            } else {
                // A rectangular shape always uses the background colour, even on a
                // CircleImageView. Only the circular shape on a CircleImageView uses the fill
                // colour.
                if (shapeType == 0) {
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    iv.setBackgroundColor(ResourceUtils.getColor(R.color.shape_default_image_bg));
                } else {
                    if (view instanceof CircleImageView) {
                        CircleImageView civ = (CircleImageView) view;
                        civ.setFillColorResource(R.color.shape_default_image_bg);
                    } else {
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iv.setBackgroundColor(ResourceUtils.getColor(R.color.shape_default_image_bg));
                    }
                }
                if (placeholderMode == 0) {
                    iv.setImageResource(shapeType == 0 ? R.mipmap.bg_image_default : R.mipmap.bg_image_circle_default);
                } else {
                    iv.setImageResource(shapeType == 0 ? R.mipmap.bg_image_default : R.mipmap.bg_image_circle_default);
                }
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view is not changed here, so it keeps the placeholder styling applied at start.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (listener != null) {
            listener.onLoadFailed(errorDrawable);
        }
        super.onLoadFailed(errorDrawable);
        setLoadingVisible(false);
    }

    /**
     * Glide's placeholder argument is not drawn; the view gets this target's own placeholder
     * first, and the argument is only passed to the listener and super.
     */
    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        showPlaceholder();

        if (listener != null) {
            listener.onLoadStarted(placeholder);
        }
        setLoadingVisible(true);
        super.onLoadStarted(placeholder);
    }
}
