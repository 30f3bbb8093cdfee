package app.data.dao;

import app.util.storage.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Deposits waiting for their success to be reported: order number -> amount.
 */
public class OrderNotificationStore {
    public static final String PREF_NAME = "app_order_notify";

    public static List<String> getPendingKeys() {
        return new ArrayList<>(Preferences.getContext().getSharedPreferences(PREF_NAME, 0).getAll().keySet());
    }

    public static int getPendingCount(String orderSn) {
        return Preferences.getInt(PREF_NAME, orderSn, 0);
    }

    public static void removePending(String orderSn) {
        Preferences.getContext().getSharedPreferences(PREF_NAME, 0).edit().remove(orderSn).commit();
    }
}
