/*
 * Carries the settings for one dialog as public fields with defaults set where they are declared.
 * These include type, message, button name and tag, title and icon resources, gravity, flags and
 * an anchor View. Both factory methods use the localized dialog_cancel string as the button text,
 * and createDefault passes type -5007.
 */
package app.model;

import android.view.View;

import com.app.client.R;
import com.dorrinia.core.tools.appNewTip.AppNewTipType;

import app.resources.ResourceUtils;

public class DialogOptions {
    public int type = 0;
    public String message = "";
    public String buttonName = "";
    public String buttonTag = "";
    public int titleRes = 0;
    public int iconRes = 0;
    public int gravity = 0;
    public int extra = 0;
    public boolean cancelable = false;
    public boolean visible = true;
    public boolean outsideTouch = true;
    public boolean dimBehind = false;
    public AppNewTipType newTipType = AppNewTipType.NONE;
    public View anchorView = null;

    /**
     * Delegates with a null button tag and an extra of zero.
     */
    public DialogOptions(int type, String buttonName) {
        this(type, buttonName, null, 0);
    }

    public static DialogOptions createDefault() {
        return create(-5007);
    }

    public static DialogOptions create(int type) {
        return new DialogOptions(type, ResourceUtils.getString(R.string.dialog_cancel));
    }

    /**
     * Only these four fields are set here; the rest keep their declared defaults, for example
     * visible and outsideTouch true and cancelable false.
     */
    public DialogOptions(int type, String buttonName, String buttonTag, int extra) {
        this.type = type;
        this.buttonName = buttonName;
        this.buttonTag = buttonTag;
        this.extra = extra;
    }
}
