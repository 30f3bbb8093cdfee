package app.data.dao;

import app.config.AppConfig;
import app.http.response.ViewConfig;
import app.util.storage.Preferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Balances by account key: the user id for the real wallet (wallet/getBaseAccounts), "demo" for the practice one.
 */
public class SessionManager {
    public static final String PREF_NAME = "app_session";
    public static final double DEMO_BALANCE = 10000;

    /** Keeps the wallet just read for the current user. */
    public static boolean updateViewConfig(ViewConfig viewConfig, JSONObject json) {
        return Preferences.putString(PREF_NAME, String.valueOf(AppConfig.userId), JSON.toJSONString(viewConfig));
    }

    public static ViewConfig getAccountView(String key) {
        ViewConfig view = null;
        try {
            view = JSON.parseObject(Preferences.getString(PREF_NAME, key, null), ViewConfig.class);
        } catch (Exception e) {
        }
        if (view == null && "demo".equals(key)) {
            view = new ViewConfig();
            view.scaleX = DEMO_BALANCE;
        }
        return view;
    }

    /** Adds delta to the balance kept under key. */
    public static void addToBalance(String key, double delta) {
        ViewConfig view = getAccountView(key);
        if (view == null) {
            view = new ViewConfig();
        }
        view.scaleX += delta;
        Preferences.putString(PREF_NAME, key, JSON.toJSONString(view));
    }

    /** The practice balance back to its start. */
    public static void reset() {
        Preferences.putString(PREF_NAME, "demo", null);
    }

    /** Forgets the stored balances. */
    public static void logout() {
        Preferences.getContext().getSharedPreferences(PREF_NAME, 0).edit().clear().commit();
    }
}
