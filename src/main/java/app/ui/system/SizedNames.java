/*
 * Adds a "_WxH" suffix to a name. For example, ("icon", 48) gives "icon_48x48". A width or height
 * of zero or less returns baseName unchanged.
 */
package app.ui.system;

public class SizedNames {
    public static String appendSquareSize(String baseName, int sizePx) {
        return appendSize(baseName, sizePx, sizePx);
    }

    public static String appendSize(String baseName, int widthPx, int heightPx) {
        if (widthPx <= 0 || heightPx <= 0) {
            return baseName;
        }
        return baseName + '_' + widthPx + 'x' + heightPx;
    }
}
