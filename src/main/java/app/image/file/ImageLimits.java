package app.image.file;

/**
 * 图片限制 ImageLimits
 */
public class ImageLimits {

    // Maximum width
    public int width = 0;
    // Maximum height
    public int height = 0;
    // Maximum size (bytes)
    public int maxBytes = 0;

    /**
     * Defaults are 1600 by 1600 pixels and 2000000 bytes. A plain instance starts at zero.
     */
    public static ImageLimits createDefault() {
        ImageLimits lim = new ImageLimits();
        lim.width = 1600;
        lim.height = 1600;
        lim.maxBytes = 2000000;
        return lim;
    }

}
