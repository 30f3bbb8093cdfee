/*
 * Two string tests: one checks for a length of exactly ten characters, the other is a regex check
 * for whole or decimal numbers that may be negative.
 */
package app.util.storage;

/**
 * 字符串检测 StringChecks
 */
public class StringChecks {

    /**
     * 是否为十位
     * @param phoneNum
     * @return
     */
    public static boolean isTenChars(String phoneNum) {
        if (phoneNum.length() != 10) {
            return false;
        }
        return true;
    }

    /**
     * 是否匹配数字
     * @param value
     * @param mustInteger
     * @return
     */
    public static boolean matchesNumber(String value, boolean mustInteger) {
        if (value == null || "".equals(value)) {
            return false;
        }
        if (mustInteger) {
            return value.matches("-?\\d+$");
        } else {
            // Accepts "-12" and "3.5" but rejects "+1", ".5" and "1.", because a dot needs digits
            // on both sides.
            return value.matches("-?\\d+(\\.\\d+)?$");
        }
    }

}
