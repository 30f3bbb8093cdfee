package app.resources;

import app.state.AppState;
import app.util.storage.StringChecks;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Static getters for color state lists, colors, drawables, strings and string arrays from resources.
 */
public class ResourceUtils {
    public static ColorStateList getColorStateList(int resId) {
        try {
            XmlResourceParser xml = AppState.getApplication().getResources().getXml(resId);
            ColorStateList colors = ColorStateList.createFromXml(AppState.getApplication().getResources(), xml);
            return colors;
        } catch (Exception e) {
            // Any failure reading or parsing the XML yields a plain black list.
            return ColorStateList.valueOf(Color.BLACK);
        }
    }

    /**
     * Gets the int value of a specified color resource
     *
     * @param resId color resource
     * @return int color representation, if the resource does not exist or it can not
     * be loaded, a -1 = white should be return
     */
    public static int getColor(int resId) {
        // -1 is 0xFFFFFFFF as an ARGB int, opaque white.
        return getColorOrDefault(resId, -1);
    }

    /**
     * Gets the int value of a specified color resource
     *
     * @param resId        color resource
     * @param def_int_Color default value when resource loading fails
     * @return int color representation, if the resource does not exist or it can not
     * be loaded, def_int_Color is returned
     */
    public static int getColorOrDefault(int resId, int def_int_Color) {
        // -1 is treated as "no resource" and returns the default without a lookup.
        if (resId == -1)
            return def_int_Color;

        if (AppState.getApplication() != null) {
            try {
                // Only NotFoundException is caught; with no application the default is returned.
                return ContextCompat.getColor(AppState.getApplication(), resId);
            } catch (Resources.NotFoundException ex) {
                return def_int_Color;
            }
        } else {
            return def_int_Color;
        }
    }

    /**
     * Gets the Drawable value of a specified resource
     *
     * @param resid drawable resource
     * @return the loaded image, if the resource does not exist or it can not
     * be loaded, null should be return
     */
    public static Drawable getDrawable(int resid) {
        if (resid == -1)
            return null;

        if (AppState.getApplication() != null) {
            try {
                return AppState.getApplication().getResources().getDrawable(resid);
            } catch (Resources.NotFoundException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Loads and gets the string based resource
     *
     * @param resId string resource
     * @return the specified string, if the resource does not exist, an empty
     * string should be returned instead
     */
    public static String getString(int resId) {
        if (resId == -1)
            return "";

        if (AppState.getApplication() != null) {
            try {
                return AppState.getApplication().getResources().getString(resId);
            } catch (Resources.NotFoundException ex) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * A missing resource gives an empty template, so the result is "" whatever args are passed.
     * Example: template "%d items" with 3 gives "3 items".
     */
    public static String getFormattedString(int id, Object... args) {
        String template = ResourceUtils.getString(id);
        return String.format(template, args);
    }

    /**
     * Hides the keyboard
     *
     * @param mActivity the Main Activity
     */
    public static void hideKeyboard(Activity mActivity) {
        if (mActivity != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Only an EditText holding focus gets its keyboard hidden; other focused views are
            // left alone.
            if (inputManager != null && inputManager.isActive()) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = mActivity.getCurrentFocus();
                if (currentFocus instanceof android.widget.EditText) {
                    EditText view = (EditText) currentFocus;
                    if (view != null && view.getWindowToken() != null)
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * boolean Convert value
     */
    public static Boolean toBoolean(Object value) {
        return parseBoolean(value, false);
    }

    /**
     * boolean Convert value; null or empty values give FALSE
     */
    public static Boolean parseBoolean(Object value, boolean defaultBoolean) {
        // Null or empty input gives FALSE even when defaultBoolean is true.
        if (value == null || value.toString().equals(""))
            return Boolean.FALSE;

        return StringChecks.matchesNumber(value.toString(), defaultBoolean);
    }

    public static String[] getStringArray(int resId) {
        // Returns null, not an empty array, on a -1 id, missing resource or absent application.
        if (resId == -1)
            return null;

        if (AppState.getApplication() != null) {
            try {
                return AppState.getApplication().getResources().getStringArray(resId);
            } catch (Resources.NotFoundException ex) {
                return null;
            }
        } else {
            return null;
        }
    }
}
