/*
 * Works out once per process which vendor ROM family the device runs, then styles the status bar
 * to suit. The static initialiser calls detectRom, which first trusts a result cached in
 * AppInfoPrefs and otherwise probes system properties in the order miui, emui, flyme, then saves
 * the outcome. The public static flags and versions are shared state read by
 * setStatusBarColorAndMode and DialogUtils. setStatusBarColorAndMode chooses between reflective
 * vendor routes and the stock API 21+/23+ routes; bar heights and a navigation-bar check are also
 * provided.
 */
package app.ui.system;

import app.device.SystemPropertyReader;
import app.prefs.AppInfoPrefs;
import app.resources.ResourceUtils;
import app.util.storage.DateUtils;
import app.util.storage.StringUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.app.client.R;
import com.dorrinia.platform.tools.AppLogs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * Written only by the detect methods and loadCachedRom, and only ever set true here. The
     * version fields stay 0 when no version was found.
     */
    public static boolean miui;
    public static float miuiVersion;
    public static boolean flyme;
    public static float flymeVersion;
    public static boolean emui;
    public static float emuiVersion;
 
    /**
     * -1 means not yet measured. The first successful lookup in getNavigationBarHeight is cached
     * here.
     */
    public static int navigationBarHeight = -1;

    static {
        // Runs on first use of the class, so that first caller pays for the property reads and the
        // prefs write.
        detectRom();
    }

    /**
     * Only a non-empty version property gives emuiVersion. When the property is missing, either of
     * two other keys marks emui without a version.
     */
    public static boolean detectEmui(SystemPropertyReader properties) {
        String versionName = properties.getValue("ro.build.version.emui");
        if (!TextUtils.isEmpty(versionName)) {
            emui = true;
            int versionIndex = versionName.lastIndexOf("_");
            if (versionIndex > 0) {
                versionName = versionName.substring(versionIndex);
                if (!TextUtils.isEmpty(versionName)) {
                    emuiVersion = StringUtils.toFloat(versionName, 0f);
                }
            }
        }
        if (!emui) {
            if (properties.containsKey("ro.build.hw_emui_api_level")) {
                emui = true;
            } else if (properties.containsKey("ro.confg.hw_systemversion")) {
                emui = true;
            }
        }
        return emui;
    }

    public static boolean detectFlyme(SystemPropertyReader properties) {
        try {
            // Only the presence of a public Build.hasSmartBar method is tested; its absence throws
            // and is ignored.
            final Method method = Build.class.getMethod("hasSmartBar");
            if (null != method) {
                flyme = true;
            }
        } catch (final Exception e) {
        }
        if (!flyme) {
            if (properties.containsKey("persist.sys.use.flyme.icon")) {
                flyme = true;
            } else if (properties.containsKey("ro.meizu.setupwizard.flyme")) {
                flyme = true;
            } else if (properties.containsKey("ro.flyme.published")) {
                flyme = true;
            }
            // This check runs even when an earlier key has already matched, and it is the only
            // path that sets flymeVersion, taken from the display id by
            // StringUtils.parseNumberPrefix.
            if (properties.containsKey("ro.build.display.id")) {
                String displayId = properties.getValue("ro.build.display.id");
                if (!TextUtils.isEmpty(displayId)) {
                    if (displayId.contains("Flyme")) {
                        flyme = true;
                        if (!TextUtils.isEmpty(displayId)) {
                            flymeVersion = (float) StringUtils.parseNumberPrefix(displayId);
                        }
                    }
                }
            }
        }
        return flyme;
    }

    public static boolean detectMiui(SystemPropertyReader properties) {
        // A positive version code or a non-empty version name marks miui. Failing both, the
        // internal-storage key alone marks it, with version 0.
        miuiVersion = StringUtils.toFloat(properties.getValue("ro.miui.ui.version.code"), 0f);
        String name = properties.getValue("ro.miui.ui.version.name");
        if (miuiVersion > 0 || !TextUtils.isEmpty(name)) {
            miui = true;
        }
        if (!miui) {
            if (properties.containsKey("ro.miui.internal.storage")) {
                miui = true;
            }
        }
        return miui;
    }

    /**
     * Returns true when the cached answer can be used so that detectRom skips probing. A known
     * family sets its flag and version, with 0 when no version was stored. "none" is trusted only
     * while DateUtils.getCorrectedTime() minus the saved stamp is at most 43200; an empty, unknown
     * or expired value returns false.
     */
    public static boolean loadCachedRom() {
        String typeName = AppInfoPrefs.getString("system_os", "");
        if (TextUtils.isEmpty(typeName)) {
            return false;
        }

        switch (typeName) {
            case "miui":
                miui = true;
                miuiVersion = AppInfoPrefs.readFloat("system_os_version", 0f);
                return true;
            case "flyme":
                flyme = true;
                flymeVersion = AppInfoPrefs.readFloat("system_os_version", 0f);
                return true;
            case "emui":
                emui = true;
                emuiVersion = AppInfoPrefs.readFloat("system_os_version", 0f);
                return true;
            case "none": {
                long time = AppInfoPrefs.readLong("system_osT", 0L);
                if (time > 0) {
                    long differ = DateUtils.getCorrectedTime() - time;
                    if (differ <= 43200) {
                        return true;
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * Uses the same priority as detection. Returns false only for "none", which also stamps
     * System.currentTimeMillis() for loadCachedRom's expiry check.
     */
    public static boolean saveRomType() {
        if (miui) {
            AppInfoPrefs.putString("system_os", "miui");
            if (miuiVersion > 0) {
                AppInfoPrefs.putFloat("system_os_version", miuiVersion);
            }
        } else if (emui) {
            AppInfoPrefs.putString("system_os", "emui");
            if (emuiVersion > 0) {
                AppInfoPrefs.putFloat("system_os_version", emuiVersion);
            }
        } else if (flyme) {
            AppInfoPrefs.putString("system_os", "flyme");
            if (flymeVersion > 0) {
                AppInfoPrefs.putFloat("system_os_version", flymeVersion);
            }
        } else {
            AppInfoPrefs.putString("system_os", "none");
            AppInfoPrefs.putLong("system_osT", System.currentTimeMillis());
            return false;
        }
        return true;
    }

    public static int getDimenByName(Resources r, String name) {
        // Looks the name up among the framework's "android" dimens; 0 when no such resource
        // exists.
        int id = r.getIdentifier(name, "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // A failed lookup or a missing resource returns 0 without caching, so the next call tries
        // again.
        if (navigationBarHeight >= 0) {
            return navigationBarHeight;
        }
        int mResourceId = 0;
        try {
            mResourceId = context.getResources().getIdentifier(
                    "navigation_bar_height", "dimen", "android");
            if (mResourceId > 0) {
                navigationBarHeight = context.getResources()
                        .getDimensionPixelSize(mResourceId);
                return navigationBarHeight;
            }
        } catch (Exception e) {
            AppLogs.c(e);
        } 
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources r = context.getResources();
        int defHeight = getDimenByName(r, "status_bar_height");
        // Both paths look up the same resource, so the result equals defHeight, and is 0 when the
        // resource is absent.
        int resId = r.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? r.getDimensionPixelSize(resId) : defHeight;
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        // On 17 and later, any shortfall of the usable display against the real display in either
        // dimension counts as a navigation bar. For example, a real 1080x2340 against a usable
        // 1080x2214 gives true.
        if (Build.VERSION.SDK_INT >= 17) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasNavigationBar = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else if (Build.VERSION.SDK_INT >= 14) {
            // On API 14 to 16 there is a bar only when the device has neither a permanent menu key
            // nor a back key; below 14 it is assumed present.
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = !hasMenuKey && !hasBackKey;
        } else {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }
 
    public static boolean isMiui() {
        return miui;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarTint(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setSystemUiVisibility replaces all earlier visibility flags, so any light-icon flag
            // must be applied after this call, which is the order setStatusBarColorAndMode uses.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            activity.getWindow().setStatusBarColor(color);


        } else {
            // Below 21, a plain View of status-bar height is added to the decor view as a fake
            // bar; every call adds another view.
            int statusBarHeight = getStatusBarHeight(activity);
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(color);
            decorViewGroup.addView(statusBarView, lp);
        }
    }

    // Darkens the RGB channels by alpha/255 and returns a fully opaque color.
    public static int blendColor(@ColorInt int color, int alpha) {
        // Alpha 0 returns the color untouched, including its own alpha byte. For example,
        // 0xFF336699 with alpha 51 gives a scale of 0.8 and channels 40.8, 81.6 and 122.4, which
        // round to 0xFF29527A.
        if (alpha == 0) {
            return color;
        }
        final float scale = 1 - alpha / 255f;
        double r = ((color >> 16) & 0xff) * scale,
                g = ((color >> 8) & 0xff) * scale,
                b = (color & 0xff) * scale;
        // << binds tighter than |, so each channel is shifted before the OR. Adding 0.5 before the
        // cast rounds to the nearest value.
        return 0xff000000 | (int) (r + 0.5) << 16 | (int) (g + 0.5) << 8 | (int) (b + 0.5);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setLightStatusBar(Window window, boolean isLightMode) {
        if (Build.VERSION.SDK_INT < 21) return;
        int vis = window.getDecorView().getSystemUiVisibility();
        if (isLightMode) {
            // Light mode also forces the fullscreen and stable layout flags. Non-light mode clears
            // only the light-icon bit and leaves the layout flags as they were.
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | 0x80000000;
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
        // The bar is made transparent here, so callers that want a color paint it afterwards, as
        // setStatusBarColorAndMode does.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Toggles a vendor bit in the hidden meizuFlags field through reflection. Returns false when
     * the window is null or those fields do not exist, since the exception is ignored.
     */
    public static boolean setFlymeDarkIcons(Window window, boolean isDarkIcons) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isDarkIcons) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static boolean setDarkStatusIcons(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < 21) return false;
        // Acts only when miui is set. API 23 and later uses the stock light-status-bar flag; API
        // 21 and 22 use the reflective extra flag.
        if (miui) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setAndroidDarkStatusBar(activity, darkIcons);
            } else {
                setMiuiDarkStatusBar(activity, darkIcons);
            }
        }
        return false;
    }

    public static boolean setMiuiDarkStatusBar(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // setExtraFlags takes the value and then the mask. With the dark-mode flag as the
            // mask, only that bit changes: it is set for dark mode and cleared otherwise.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            AppLogs.c(e);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setAndroidDarkStatusBar(Activity activity, boolean isFontColorDark) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (isFontColorDark) {
            // Dark icons replace every visibility flag with these two, dropping LAYOUT_STABLE that
            // applyStatusBarTint set. Light icons clear just the one bit.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setDefaultStatusBar(Activity activity){
        // A white bar with dark icons.
        setStatusBarColorAndMode(activity, R.color.white,true);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColorAndMode(Activity activity, int col, boolean darkIcons) {
        // col is a color resource id, resolved here to a color value. On miui the tint is applied
        // first because it overwrites the visibility flags. In the other branches the icon mode
        // comes first because setLightStatusBar sets the bar transparent, and applyStatusBarColor
        // then paints it.
        int color=ResourceUtils.getColor(col);
        if (miui) {
            applyStatusBarTint(activity, color);
            setDarkStatusIcons(activity, darkIcons);
        } else {
            if (flyme) {
                setFlymeDarkIcons(activity.getWindow(), darkIcons);
                applyStatusBarColor(activity, color);
            } else {
                    setLightStatusBar(activity.getWindow(), darkIcons);
                    applyStatusBarColor(activity, color);
            }
        }
    }

    public static void detectRom() {
        // A usable cached result skips probing. Otherwise emui is probed only if miui did not
        // match, and flyme only if neither matched, and the outcome is saved either way.
        if (loadCachedRom()) {
            return;
        }
        SystemPropertyReader properties = SystemPropertyReader.create();
        if (detectMiui(properties)) {
        } else if (detectEmui(properties)) {
        } else {
            detectFlyme(properties);
        }
        saveRomType();
    }

    /** The status bar in the colour darkened by alpha/255 (web pages set their title bar colour here). */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        applyStatusBarColor(activity, blendColor(color, alpha));
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // blendColor with alpha 0 returns the color as given. Below API 21 this method does
            // nothing, unlike applyStatusBarTint.
            activity.getWindow().setStatusBarColor(blendColor(color, 0));
        }
    }
}
