/*
 * Plain holder of a button's look and state: type, text, hint, tag, icon, checked and enabled
 * flags, label, style id, three optional tint lists and a View. The constructors chain: the
 * four-argument form passes a null hint and false to the six-argument form, which runs the
 * no-argument defaults and then overwrites type, text, hint, icon and checked.
 */
package app.model;

import android.content.res.ColorStateList;
import android.view.View;

public class ButtonStyle {
    public int type;
    public String text;
    public String hint;
    public String tag;
    public int iconRes;
    public Boolean checked;
    public boolean enabled;
    public String label;
    public int styleId;
    public ColorStateList backgroundTint;
    public ColorStateList textTint;
    public ColorStateList strokeTint;
    public View view;

    public ButtonStyle() {
        this.styleId = 0;
        this.text = "";
        this.hint = null;
        this.tag = null;
        this.iconRes = 0;
        this.checked = false;
        this.enabled = true;
        this.backgroundTint = null;
        this.textTint = null;
        this.strokeTint = null;
    }

    public ButtonStyle(int type, String text, int iconRes, boolean checked) {
        this(type, text, null, iconRes, checked, false);
    }

    public ButtonStyle(int type, String text, String hint, int iconRes, boolean checked, boolean reserved) {
        // Runs the defaults first, so enabled stays true and the tints stay null unless set later.
        this();
        this.type = type;
        this.text = text;
        this.hint = hint;
        this.iconRes = iconRes;
        this.checked = checked;
    }

}
