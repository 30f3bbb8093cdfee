/*
 * Turns integer order status codes into English labels and a numeric category. Type 1 uses the pay
 * table, type 2 the generic table, and any other type gives an empty string. getStatusCategory
 * follows the pay table case by case: 1 for "Success", 0 for "Failed", 3 for the single-space
 * label and 2 for "Processing".
 */
package app.ui.system;

public class OrderStatusText {
    public static String getStatusText(int type, int code) {
        String text;
        switch (type) {
            case 1: {
                text = OrderStatusText.getPayStatusText(code);
                break;
            }
            case 2: {
                text = OrderStatusText.getGenericStatusText(code);
                break;
            }
            default: {
                text = "";
                break;
            }
        }
        return text;
    }

    public static String getGenericStatusText(int code) {
        String text;
        switch (code) {
            // The empty case 1 falls through to case 9, so both give "Success". For example, 19
            // gives "Failed", 22 "Refunded" and 5 "Processing".
            case 1: {
            }
            case 9: {
                text = "Success";
                break;
            }
            case 2:
            case 16:
            case 18:
            case 19:
            case 21: {
                text = "Failed";
                break;
            }
            case 22: {
                text = "Refunded";
                break;
            }
            default: {
                text = "Processing";
                break;
            }
        }
        return text;
    }

    public static String getPayStatusText(int code) {
        String text;
        switch (code) {
            // The empty blocks fall through, so 1, 11, 12 and 13 all give "Success". Codes 23 and
            // 24 give a single space, not an empty string; an unlisted code such as 10 gives
            // "Processing".
            case 1: {
            }
            case 11: {
            }
            case 12: {
            }
            case 13: {
                text = "Success";
                break;
            }
            case 2:
            case 7:
            case 8:
            case 9: {
                text = "Failed";
                break;
            }
            case 14:
            case 15:
            case 16: {
                text = "Failed";
                break;
            }
            case 23:
            case 24: {
                text = " ";
                break;
            }
            default: {
                text = "Processing";
                break;
            }
        }
        return text;
    }

    /**
     * Must be kept in step with getPayStatusText, or a code's label and category will disagree.
     * Examples: 13 gives 1, 15 gives 0, 24 gives 3, 10 gives 2.
     */
    public static int getStatusCategory(int code) {
        int category;
        switch (code) {
            case 1: {
            }
            case 11: {
            }
            case 12: {
            }
            case 13: {
                category = 1;
                break;
            }
            case 2:
            case 7:
            case 8:
            case 9: {
                category = 0;
                break;
            }
            case 14:
            case 15:
            case 16: {
                category = 0;
                break;
            }
            case 23:
            case 24: {
                category = 3;
                break;
            }
            default: {
                category = 2;
                break;
            }
        }
        return category;
    }
}
