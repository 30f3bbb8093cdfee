package app.image.target;

import com.dorrinia.core.tools.ImageLoader.UserHeaderImageSize;

import app.ui.base.ScreenUtil;

/**
 * The type Image size provider.
 * @param <T> the type parameter
 */
public abstract class ImageSizeProvider<T> {
    public static UserHeaderImageSize headerImageSize;

    /**
     * Get header image size user header image size.
     *
     * @return the user header image size
     */
    public static synchronized UserHeaderImageSize getHeaderImageSize() {
        // Created lazily once. Synchronized so concurrent first callers share one instance.
        if (headerImageSize == null) {
            headerImageSize = new UserHeaderImageSize();
        }
        return headerImageSize;
    }

    /**
     * Gets max image size.
     *
     * @return the max image size
     */
    public int getMaxImageSize() {
        // Metrics are refreshed once if the width is unknown. The fallback is 800 pixels while the
        // width is still not positive.
        if (ScreenUtil.screenWidth <= 0) {
            ScreenUtil.updateScreenMetrics(null);
        }

        return ScreenUtil.screenWidth > 0 ? ScreenUtil.screenWidth : 800;
    }
}
