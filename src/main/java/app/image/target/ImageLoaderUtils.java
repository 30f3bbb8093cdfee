package app.image.target;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.client.R;
import com.dorrinia.platform.tools.AppLogs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.io.IOException;

import app.cache.key.DataCacheKey;
import app.state.AppState;

/**
 * Image loader utils
 */
public class ImageLoaderUtils {
    /**
     * Clear glide memory
     *
     * @param context context
     */
    public static void clearGlideMemory(Context context) {
        try {
            // Glide only allows clearMemory on the main thread. Calls from other threads are
            // skipped without any log.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            AppLogs.logException(e);
        }
    }

    /**
     * Gets disk cache file.
     *
     * @param context  the context
     * @param imageUrl the image url
     * @return the disk cache file
     */
    public static File getDiskCacheFile(Context context, String imageUrl) {
        // A null or empty URL returns null without opening the cache.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        DiskLruCache diskLruCache = null;
        try {
            // The key is the URL with an empty signature, hashed by SafeKeyGenerator. Only entries
            // stored under that same pair are found.
            DataCacheKey dataCacheKey = new DataCacheKey(new GlideUrl(imageUrl), EmptySignature.obtain());
            SafeKeyGenerator keyGenerator = new SafeKeyGenerator();
            String safeKey = keyGenerator.getSafeKey(dataCacheKey);
            // Directory, app version 1, one value per entry and 250 * 1000 * 1000 = 250,000,000
            // bytes. These must agree with the cache that wrote the entries, or the lookup misses.
            diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1,
                    1, 250 * 1000 * 1000);
            DiskLruCache.Value value = diskLruCache.get(safeKey);
            if (value != null) {
                // Only the path is returned. The cache is closed before the caller reads the file.
                return value.getFile(0);
            }
        } catch (IOException e) {
            AppLogs.logException(e);
        } finally {
            // Closed on every path, hits included, so the journal is not left open.
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (IOException e) {
                    AppLogs.logException(e);
                }
            }
        }
        return null;
    }

    /**
     * Build request request builder.
     *
     * @param context the context
     * @param model   the model
     * @return the request builder
     */
    public static RequestBuilder buildRequest(Context context, Object model) {
        return ImageLoaderUtils.getRequestManager(context).load(model);
    }

    /**
     * Gets request manager.
     *
     * @param context the context
     * @return the request manager
     */
    public static RequestManager getRequestManager(Context context) {
        RequestManager requestManager = null;
        try {
            // Glide.with throws for a destroyed Activity. The fallback uses the application
            // context, so the request is no longer tied to that screen's lifecycle.
            requestManager = Glide.with(context);
        } catch (Exception e) {
            requestManager = Glide.with(AppState.getApplication());
        }
        return requestManager;
    }

    /**
     * Create image target image load target.
     *
     * @param view the view
     * @return the image load target
     */
    public static ImageLoadTarget createImageTarget(View view) {
        ImageLoadTarget target = new ImageLoadTarget(view);
        // 0 selects the rectangular placeholder.
        target.shapeType = 0;
        return target;
    }

    /**
     * Create default target placeholder image target.
     *
     * @param type the type
     * @param view the view
     * @return the placeholder image target
     */
    public static PlaceholderImageTarget createDefaultTarget(int type, View view) {
        PlaceholderImageTarget target = new PlaceholderImageTarget(view);
        target.type = type;
        return target;
    }

    /**
     * Load with size.
     *
     * @param context   the context
     * @param imageView the image view
     * @param source    the source
     * @param width     the width
     * @param height    the height
     */
    public static void loadWithSize(Context context, ImageView imageView, Object source, int width, int height) {
        RequestBuilder builder = ImageLoaderUtils.buildRequest(context, source);
        // The size is overridden only when both sides are positive; otherwise Glide sizes from the
        // view.
        if (width > 0 && height > 0) {
            builder = (RequestBuilder) builder.override(width, height);
        }
        builder.into(ImageLoaderUtils.createImageTarget(imageView));
    }

    /**
     * Load url with size.
     *
     * @param context   the context
     * @param imageView the image view
     * @param url       the url
     * @param width     the width
     * @param height    the height
     */
    public static void loadUrlWithSize(Context context, ImageView imageView, String url, int width, int height) {
        RequestBuilder builder = buildRequest(context, url);
        if (width > 0 && height > 0) {
            builder = (RequestBuilder) builder.override(width, height);
        }
        builder.into(createImageTarget(imageView));
    }

    /**
     * Load with loading view.
     *
     * @param context     the context
     * @param view        the view
     * @param url         the url
     * @param loadingView the loading view
     */
    public static void loadWithLoadingView(Context context, ImageView view, String url, View loadingView) {
        ImageLoadTarget target = createImageTarget(view);
        // The loading view shows from load start until success or failure.
        target.placeholderMode = 1;
        target.setLoadingView(loadingView);
        buildRequest(context, url)
                .into(target);
    }

    /**
     * Load image.
     *
     * @param context        the context
     * @param type           the type
     * @param headImageView  the head image view
     * @param networkUrlPath the network url path
     */
    public static void loadImage(Context context, int type, ImageView headImageView, Object networkUrlPath) {
        ImageLoaderUtils.loadImageWithOptions(context, type, headImageView, networkUrlPath, 0);
    }


    /**
     * Load image with options.
     *
     * @param context        the context
     * @param type           the type
     * @param headImageView  the head image view
     * @param networkUrlPath the network url path
     * @param roundRadius    the round radius
     */
    public static void loadImageWithOptions(Context context, int type, ImageView headImageView, Object networkUrlPath, int roundRadius) {
        RequestBuilder builder = null;
        // A null model loads the default photo. An Integer is taken as a resource id and loaded
        // unchanged.
        if (networkUrlPath == null) {
            builder = ImageLoaderUtils.buildRequest(context, R.mipmap.default_photo4);
        } else if (networkUrlPath instanceof Integer) {
            builder = ImageLoaderUtils.buildRequest(context, networkUrlPath);
        } else {
            // -1 loads the path as given, without a sized variant
            if (type == -1) {
                builder = ImageLoaderUtils.buildRequest(context, networkUrlPath);
            } else {
                builder = ImageLoaderUtils.buildRequest(context, ImageSizeProvider.getHeaderImageSize().buildImageUrl(type, networkUrlPath.toString()));
            }
        }

        // The radius is in dp. 0 or less adds no transformation.
        if (roundRadius > 0) {
            BaseRequestOptions builder1 = new RequestOptions().transform(new RoundedBitmapTransformation(roundRadius));
            builder.apply(builder1);
        }
        // The target picks its placeholder from the same type.
        builder.into(ImageLoaderUtils.createDefaultTarget(type, headImageView));
    }


    /**
     * Load with placeholder.
     *
     * @param context       the context
     * @param headImageView the head image view
     * @param networkPath   the network path
     * @param picRes        the pic res
     */
    public static void loadWithPlaceholder(Context context, ImageView headImageView, String networkPath, int picRes) {
        // Even with 0, constructing the transformation resets the shared static radius. This load
        // uses Glide's own ImageView target with picRes as placeholder, not
        // PlaceholderImageTarget.
        BaseRequestOptions builder1 = new RequestOptions().transform(new RoundedBitmapTransformation(0));
        builder1.placeholder(picRes);
        RequestBuilder builder = ImageLoaderUtils.buildRequest(context, networkPath);
        builder.apply(builder1);
        builder.into(headImageView);

    }

}
