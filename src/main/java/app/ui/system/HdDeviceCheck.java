/*
 * Decides whether the app should run as an HD build. The AppConfig state must be one of a fixed
 * set of codes, the screen must be at least 768 pixels wide, and the package name must contain
 * "_hd".
 */
package app.ui.system;

import app.config.AppConfig;
import app.state.AppState;
import app.ui.base.ScreenUtil;

public class HdDeviceCheck {
    public static boolean isHdDevice() {
        // Any state outside the listed codes gives false without looking at the screen or the
        // package.
        int state = AppConfig.getState();
        if (state == 2000 || state == 2002 || state == 2013 || state == 2017 || state == 2020 || 
            state == 2030 || state == 2034 || state == 2026 || state == 2027) {
            return isHdPackage();
        }
        return false;
    }

    public static boolean isHdPackage() {
        // ScreenUtil.screenWidth must already be filled in; a width of 767 gives false. If the
        // package name cannot be read, the result is true.
        if (ScreenUtil.screenWidth < 768) {
            return false;
        }
        try {
            return AppState.getApplication().getPackageName().lastIndexOf("_hd") != -1;
        } catch (Exception e) {
            return true;
        }
    }

    // Always false; the state and HD checks are still evaluated.
    public static boolean shouldSkipHd() {
        if (AppConfig.getState() != 2034) {
            if (AppConfig.getState() != 2031 && isHdDevice()) {
                return false;
            }
            return false;
        }
        return false;
    }
}
