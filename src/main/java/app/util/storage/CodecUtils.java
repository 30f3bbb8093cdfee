package app.util.storage;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a string's UTF-8 bytes; flags as android.util.Base64 (2 = NO_WRAP).
 */
public class CodecUtils {
    public static String encode(String str, int flags) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), flags);
    }
}
