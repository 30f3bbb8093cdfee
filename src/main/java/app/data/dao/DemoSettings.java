package app.data.dao;

import app.util.storage.Preferences;

/**
 * Practice-account settings: when the practice win dialog was last shown (ms); nothing in the app records it yet.
 */
public class DemoSettings {
    public static long getLastDemoTime() {
        return Preferences.getLong(ConfigManager.PREF_NAME, "last_demo_time", 0);
    }
}
