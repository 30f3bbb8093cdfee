/*
 * Static helpers that read and write single typed values in named, app-private SharedPreferences
 * files, taking the Context from the application held by AppState. Each setter opens the file,
 * edits one key and calls commit, so the write finishes before it returns and the boolean reports
 * whether it was saved. Each getter returns the stored value only when the key exists and
 * otherwise falls back to the supplied default. Failures are logged through AppLogs and not
 * rethrown, so callers see false from setters and the default from getters.
 */
package app.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.state.AppState;

import com.dorrinia.platform.tools.AppLogs;

/**
 * 偏好设置 Preferences
 */
public abstract class Preferences {

    /**
     * 上下文
     * @return
     */
    public static Context getContext() {
        // Every helper below gets its Context here, so each one depends on AppState already
        // holding the application.
        return AppState.getApplication();
    }

    public static boolean putBoolean(String cfg, String key, boolean value) {
        try {
            // putBoolean and putString open the file even for an empty name, while the other
            // setters return false for it.
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean(key, value);
                // commit writes synchronously and returns false if the write failed.
                return ed.commit();
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return false;
    }

    public static boolean getBoolean(String cfg, String key, boolean def) {
        try {
            // An empty or null file name skips storage entirely and yields the default.
            if(TextUtils.isEmpty(cfg)) {
                return def;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                // contains makes a missing key return def; a key stored under another type makes
                // the typed getter throw, which is caught and also yields def.
                if(sp.contains(key)) {
                    return sp.getBoolean(key, def);
                }
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return def;
    }

    public static boolean putFloat(String cfg, String key, float value) {
        try {
            // The float, int and long setters reject an empty file name and return false without
            // writing.
            if(TextUtils.isEmpty(cfg)) {
                return false;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putFloat(key, value);
                return ed.commit();
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return false;
    }

    public static float getFloat(String cfg, String key, float def) {
        try {
            if(TextUtils.isEmpty(cfg)) {
                return def;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                if(sp.contains(key)) {
                    return sp.getFloat(key, def);
                }
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return def;
    }

    public static boolean putInt(String cfg, String key, int value) {
        try {
            if(TextUtils.isEmpty(cfg)) {
                return false;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(key, value);
                return ed.commit();
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return false;
    }

    public static int getInt(String cfg, String key, int def) {
        try {
            if(TextUtils.isEmpty(cfg)) {
                return def;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                if(sp.contains(key)) {
                    return sp.getInt(key, def);
                }
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return def;
    }

    public static boolean putLong(String cfg, String key, long value) {
        try {
            if(TextUtils.isEmpty(cfg)) {
                return false;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putLong(key, value);
                return ed.commit();
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return false;
    }

    public static long getLong(String cfg, String key, long def) {
        try {
            if(TextUtils.isEmpty(cfg)) {
                return def;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                if(sp.contains(key)) {
                    return sp.getLong(key, def);
                }
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return def;
    }

    public static boolean putString(String cfg, String key, String value) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                SharedPreferences.Editor ed = sp.edit();
                // Passing a null value removes the key, so later getString calls return the
                // default.
                ed.putString(key, value);
                return ed.commit();
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return false;
    }

    public static String getString(String cfg, String key, String def) {
        try {
            if(TextUtils.isEmpty(cfg)) {
                return def;
            }
            SharedPreferences sp = getContext().getSharedPreferences(cfg, Context.MODE_PRIVATE);
            if(sp != null) {
                if(sp.contains(key)) {
                    return sp.getString(key, def);
                }
            }
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return def;
    }

}
