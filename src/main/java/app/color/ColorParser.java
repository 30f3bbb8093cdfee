package app.color;

import android.graphics.Color;

/**
 * The ColorParser class provides functionality to convert color strings into
 * integer color representations.
 */
public class ColorParser {
    /**
     * Parses a color string and returns its corresponding integer representation.
     * If the provided color string cannot be parsed, the default color value is returned.
     *
     * @param colorString The color string to be parsed.
     * @param defValue    The default color value to be returned if parsing fails.
     * @return The integer representation of the parsed color, or the defValue if parsing fails.
     */
    public static int parseColor(String colorString, int defValue) {
        // Any exception from Color.parseColor, such as an unrecognised name or malformed hex
        // string, is swallowed and defValue is returned.
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            // Handle parsing exceptions and return the default value
            return defValue;
        }
    }
}
