/*
 * Static string helpers: lenient conversions to boolean and numbers that fall back to defaults,
 * character trimming, a XOR transform, number extraction, random strings, MAC placeholder checks,
 * clipboard reading and a user-agent string. The integer and long parsers first call
 * ResourceUtils.parseBoolean(value, true) and parse only when it returns true. The clipboard and
 * user-agent helpers read application state through AppState and depend on it.
 */
package app.util.storage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.dorrinia.platform.tools.AppLogs;

import app.resources.ResourceUtils;
import app.state.AppState;
import app.config.AppConfig;
import app.config.FeatureFlags;

import java.util.Random;

/**
 * 字符串工具 StringUtils
 */
public class StringUtils {

    /**
     * 是否为空
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        try {
            return TextUtils.isEmpty(str);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 转 Boolean 类型
     * @param s
     * @return
     */
    public static Boolean toBoolean(String s) {
        boolean b = false;
        // Only the exact lowercase strings "1" and "true" count; "TRUE", "yes" and null all give
        // false.
        if (s != null && (s.equals("1") || s.equals("true"))) {
            b = true;
        }
        return b;
    }

    /**
     * 转 Double 类型
     * @param s
     * @param defaultVal
     * @return
     */
    public static double toDouble(String s, double defaultVal) {
        double b = defaultVal;
        // Null, empty or unparsable input returns defaultVal; parseDouble ignores whitespace
        // around the number.
        if (s != null && !"".equals(s)) {
            try {
                b = Double.parseDouble(s);
            } catch (final NumberFormatException nfe) {
                return defaultVal;
            }
        }
        return b;
    }

    /**
     * 转 Float 类型
     * @param s
     * @param defaultVal
     * @return
     */
    public static float toFloat(String s, float defaultVal) {
        float b = defaultVal;
        if (s != null && !"".equals(s)) {
            try {
                b = Float.parseFloat(s);
            } catch (final NumberFormatException nfe) {
                return defaultVal;
            }
        }
        return b;
    }

    /**
     * 转 Int 类型
     * @param s
     * @return
     */
    public static Integer toInteger(String s) {
        // -1 marks missing or invalid input, so a result of -1 can't be told apart from a parsed
        // "-1".
        return toIntegerOr(s, -1);
    }

    /**
     * 转 Int 类型
     * @param s
     * @param defaultVal
     * @return
     */
    public static Integer toIntegerOr(String s, Integer defaultVal) {
        if (s == null) {
            return defaultVal;
        }
        String s2;
        if ((s2 = s.trim()).length() == 0) {
            return defaultVal;
        }
        // Parsing runs only when this check returns true; otherwise, and when parsing fails (which
        // is logged), defaultVal is returned.
        if (ResourceUtils.parseBoolean(s2, true)) {
            try {
                return Integer.parseInt(s2);
            } catch (Exception e) {
                AppLogs.c(e);
            }
        }
        return defaultVal;
    }

    /**
     * 转 long 类型
     * @param s
     * @return
     */
    public static long toLong(String s) {
        return toLongOr(s, 0L);
    }

    /**
     * 转 long 类型
     * @param s
     * @param defaultVal
     * @return
     */
    public static long toLongOr(String s, long defaultVal) {
        long b = defaultVal;
        try {
            if (s != null && !"".equals(s)) {
                // Unlike toIntegerOr, the value is not trimmed and failures are swallowed without
                // logging, so " 5" gives defaultVal.
                if (ResourceUtils.parseBoolean(s, true)) {
                    b = Long.valueOf(s);
                }
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * xor 加密
     * @param xor
     * @param msg
     * @return
     */
    public static String xorString(char xor, String msg) {
        char[] key = msg.toCharArray();
        for (int i = 0, len = key.length; i < len; i++) {
            // XOR with the same char undoes itself, so calling this twice with one key restores
            // msg.
            key[i] ^= xor;
        }
        return String.valueOf(key);
    }

    /**
     * 修剪特殊字符串
     * @param msg
     * @param chars
     * @param trimSide
     * @return
     */
    public static String trimChars(String msg, char[] chars, int trimSide) {
        int start = 0;
        int end = msg.length() - 1;
        // trimSide 0 trims only the front, 1 only the back, and any other value both ends.
        if (trimSide != 1) {
            for (; start < msg.length(); ++start) {
                char ch = msg.charAt(start);
                int index = 0;
                while (index < chars.length) {
                    if (chars[index] == ch) {
                        break;
                    }
                    ++index;
                }
                if (index == chars.length) {
                    break;
                }
            }
        }
        if (trimSide != 0) {
            // The back scan stops at start, so the two scans never cross; trimming both sides of
            // "\n\nab\n" gives start 2, end 3 and "ab".
            for (end = msg.length() - 1; end >= start; --end) {
                char ch = msg.charAt(end);
                int index = 0;
                while (index < chars.length) {
                    if (chars[index] == ch) {
                        break;
                    }
                    ++index;
                }
                if (index == chars.length) {
                    break;
                }
            }
        }
        // A fully trimmed string gives length 0 and "": with front-only trimming of "\n\n", start
        // is 2 while end stays at 1, so the length is 0.
        int length = end - start + 1;
        if (length == msg.length()) {
            return msg;
        } else if (length == 0) {
            return "";
        } else {
            return msg.substring(start, length + start);
        }
    }

    public static final char[] NEWLINE_CHARS = new char[]{'\n'};

    /**
     * 修剪换行字符串
     * @param msg
     * @param trimSide
     * @return
     */
    public static String trimNewlines(String msg, int trimSide) {
        return trimChars(msg, NEWLINE_CHARS, trimSide);
    }

    /**
     * 是否为有效的 mac
     *
     * @param mac
     * @return
     */
    public static boolean isValidMac(String mac) {
         if (isEmpty(mac)) {
            return false;
         } else {
             // Rejects empty input and four fixed placeholder values; the comparison is
             // case-sensitive, which is why both spellings of unknown are listed.
             return !mac.equals("unknown") && !mac.equals("UNKNOWN") && !mac.equals("00:00:00:00:00:00") && !mac.equals("02:00:00:00:00:00");
        }
    }

    /**
     * 随机数字符串
     * @param length
     * @return
     */
    public static String randomString(int length) {
        String val = "";
        Random r = new Random();
        //参数length，表示生成几位随机数
        // 源串
        String srcSource = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer stringBuffer = new StringBuffer();
        // Each character is drawn uniformly from the 62-character alphabet; a length of 0 or less
        // gives "".
        for (int i = 0; i < length; i++) {
            stringBuffer.append(srcSource.charAt(r.nextInt(srcSource.length())));
        }
        val = stringBuffer.toString();
        return val;
    }

    /**
     * 粘贴板内容
     * @return
     */
    public static CharSequence getClipboardText() {
        CharSequence txt = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) AppState.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    // Only the first item is read; an item whose getText is null throws here, and
                    // the catch leaves the result null.
                    txt = clip.getItemAt(0).getText().toString();
                }
            }
        } catch (Exception e) {
        }
        return txt;
    }

    /**
     * 提取字符串中的第一个数字
     * @param s
     * @return
     */
    public static double parseNumberPrefix(String s) {
        if (s == null || s.length() == 0) {
            return 0;
        }
        double value = 0;
        StringBuffer dataBuffer = new StringBuffer();
        char[] code = s.toCharArray();
        for (int i = 0; i < code.length; i++) {
            char ch = code[i];
            // 48 to 57 are the ASCII codes for '0' to '9'.
            if (ch >= 48 && ch <= 57) {
                dataBuffer.append(ch);
                continue;
            }
            // Leading dots and other characters are skipped until a digit appears; after that, the
            // first non-digit other than a single dot ends the scan, so "abc12.5kg" gives 12.5,
            // "v1.2.3" gives 1.2 and "-3" gives 3.
            if (ch == '.') {
                if (dataBuffer.length() == 0) {
                    continue;
                } else if (dataBuffer.indexOf(".") == -1) {
                    dataBuffer.append(ch);
                    continue;
                } else {
                    break;
                }
            } else {
                if (dataBuffer.length() == 0) {
                    continue;
                } else {
                    break;
                }
            }
        }
        try {
            // Input with no digits leaves the buffer empty, so parsing throws and 0 is returned.
            value = Double.parseDouble(dataBuffer.toString());
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 标准请求 ua
     * @return
     */
    public static String getUserAgent() {
        String brand = "Brand/" + FeatureFlags.getBrand();
        String version = "Version/" + AppState.getVersionName();
        String channel = "Channel/" + AppConfig.getChannel();
        // Before CryptoUtils.encodeOnly processes it, the text has the form "Brand/x; Version/y;
        // Channel/z".
        return CryptoUtils.encodeOnly(brand + "; " + version + "; " + channel);
    }


}
