/*
 * A dialog with a title, an optional icon, a replaceable content area and up to two buttons,
 * inflated from dialogs_select in the constructor. Callers choose the buttons and listener with
 * applyDialogType, fill the content with setMessage or setContentView, then call show(), which
 * sizes the button bar and its backgrounds to the visible buttons. A button click reports a
 * DialogPick to the pick listener and closes the dialog. A cancel goes through a proxy listener
 * that reports a cancel pick when callbackOnCancel is set and no button was picked. The picked
 * flag and pickListener are shared by click and cancel handling, and resetState clears them after
 * closing.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.enums.DialogsIco;
import com.dorrinia.platform.tools.AppLogs;

import app.state.AppState;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

public class SelectDialog extends BaseDialog {

    /**
     * The root layout of the full dialog
     */
    public LinearLayout contentLayout = null;

    /**
     * Button layout
     */
    public LinearLayout buttonLayout = null;

    /**
     * The view container of the message content
     */
    public LinearLayout contentContainer = null;

    /**
     * OK button text
     */
    public TextView okText = null;

    /**
     * Cancel button text
     */
    public TextView cancelText = null;

    /**
     * OK button container
     */
    public LinearLayout okLayout = null;

    /**
     * Cancel button container
     */
    public LinearLayout cancelLayout = null;


    /**
     * Receives the button picks
     */
    public OnPickListener pickListener = null;

    /**
     * Title text
     */
    public TextView titleView = null;

    /**
     * Icon shown before the title
     */
    public ImageView iconView = null;

    /**
     * Whether show() adapts the button bar to the visible buttons
     */
    public boolean autoAdjustButtons = true;

    /**
     * Whether a button click closes the dialog (the cancel button always does)
     */
    public boolean dismissOnClick = true;

    /**
     * Text view that shows the message
     */
    public TextView messageText = null;

    /**
     * Whether cancelling the dialog is reported to the pick listener as a cancel pick
     */
    public boolean callbackOnCancel = false;

    /**
     * Divider image between the two buttons; updateButtonBackgrounds shows it only when both
     * buttons are visible.
     */
    public ImageView cancelLinkView;

    /**
     * Listener set through setOnCancelListener
     */
    public DialogInterface.OnCancelListener cancelListener = null;
    /**
     * Proxy set once on the base dialog; it decides whether a cancel becomes a cancel pick or goes
     * to cancelListener.
     */
    public DialogInterface.OnCancelListener cancelListenerProxy = null;

    /**
     * Set true by a button click and reset by applyDialogType; while true the proxy does not
     * report a cancel pick.
     */
    public boolean picked = false;

    /**
     * Records the last value given to setTitleIconVisible; show() always sets it back to false.
     */
    public boolean titleIconVisible = false;

    /**
     * Callback for the dialog's buttons
     */
    public interface OnPickListener {
        /**
         * In this class arg1 and arg2 are always passed as null.
         */
        void onPick(DialogPick dp, SelectDialog dtd, Object arg1, Object arg2);
    }

    /**
     * Cancels the dialog, resetting its state when it is cancelable
     */
    @Override
    public void cancel() {
        // Uses the dialog's cancelable flag as the reset switch, so a non-cancelable dialog keeps
        // its listener, title and icon when cancelled.
        cancelDialog(cancelable);
    }

    /**
     * The reset runs before super.cancel; resetState keeps pickListener when callbackOnCancel is
     * true, so the proxy can still report the cancel pick.
     */
    public void cancelDialog(boolean reset) {
        if (reset) resetState();
        super.cancel();
    }

    /**
     * Maximum dialog width: the screen width minus a tenth
     */
    public int getMaxWidth() {
        // Integer division, so a 1080 px screen gives 1080 - 108 = 972.
        return ScreenUtil.screenWidth - (ScreenUtil.screenWidth / 10);
    }

    /**
     * Sets the width of the content area
     *
     * @param isMsg
     */
    public void adjustWidth(boolean isMsg) {
        // Without a message the width stays 0, so the first branch never applies and the screen
        // size alone decides.
        float width = 0;
        if (isMsg) {

            width = ScreenUtil.measureTextWidth(this.messageText.getText().toString(), this.messageText.getPaint());
        }

        // A measured width is kept only on screens under 480 px when it fits; for example, a 400
        // px screen has a max of 360, so a 200 px message stays 200. On a 1080 px screen the same
        // message gets 972 - 100 = 872.
        if (width > getMaxWidth()) {
            width = getMaxWidth();
        } else if (ScreenUtil.screenWidth >= 1080) {
            width = getMaxWidth() - 100;
        } else if (ScreenUtil.screenWidth >= 800) {
            width = 480;
        } else if (ScreenUtil.screenWidth >= 480) {
            width = getMaxWidth();
        } else {
            if (!isMsg) {
            width = getMaxWidth(); }
        }
        // The width is written into the container's current params, which must be
        // LinearLayout.LayoutParams for the cast to succeed.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        param.width = (int) width;
    }

    /**
     * Clears the pick listener (unless cancel callbacks are on), the title and the icon
     */
    public void resetState() {
        // With callbackOnCancel on, the listener is kept so a later cancel can still be reported
        // to it.
        if (!callbackOnCancel) pickListener = null;
        setCancelable(true);
        setTitle(null);
        setIcon(DialogsIco.None);
    }

    /**
     * Shows the buttons for the given type
     *
     * @param type
     */
    public void setDialogType(DialogType type) {
        applyDialogType(type, null);
    }

    public void applyDialogType(DialogType type, SelectDialog.OnPickListener listener) {
        // With no inflated layout there are no button views, so nothing is changed, not even the
        // listener.
        if (contentLayout == null) return;
        // Clearing picked lets a cancel of this new setup be reported as a cancel pick.
        picked = false;
        pickListener = listener;
        // Both buttons are hidden first and each switch re-shows only its own button, so ok_cancel
        // shows both and None shows neither.
        okLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        if (type == DialogType.None) return;

        // Two separate switches let ok_cancel match in both; any type not listed leaves its button
        // hidden.
        switch (type) {
            case ok:
            case ok_cancel:
                okLayout.setVisibility(View.VISIBLE);
                okLayout.setOnClickListener(clickListener);
                break;
        }
        switch (type) {
            case cancel:
            case ok_cancel:
                cancelLayout.setVisibility(View.VISIBLE);
                cancelLayout.setOnClickListener(clickListener);
                break;
        }
    }

    /**
     * Sets the button texts from string resources
     *
     * @param okStr
     * @param cancelStr
     */
    public void setButtonTextRes(int okStr, int cancelStr) {
        okText.setText(okStr);
        cancelText.setText(cancelStr);
    }

    /**
     * Set button text
     *
     * @param okStr
     * @param cancelStr
     */
    public void setButtonTexts(String okStr, String cancelStr) {
        // A null argument keeps the current text of that button.
        if (okStr != null) {
            okText.setText(okStr);
        }
        if (cancelStr != null) {
            cancelText.setText(cancelStr);
        }
    }

    /**
     * The proxy is created and registered once; later calls do nothing.
     */
    public void installCancelListener() {
        if (cancelListenerProxy == null) {
            super.setOnCancelListener(cancelListenerProxy = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // For example, with callbackOnCancel on, a listener set and no click, a
                    // back-press cancel produces onPick(cancel); if a button was clicked first,
                    // cancelListener is called instead.
                    if (callbackOnCancel && pickListener != null && !picked) {
                        // No button was picked: report the cancel as a cancel pick
                        pickListener.onPick(DialogPick.cancel, SelectDialog.this, null, null);
                    } else if (cancelListener != null) {
                        // Normal callback
                        cancelListener.onCancel(dialog);
                    }
                }
            });
        }
    }

    /**
     * Stores the listener, which is called through the proxy cancel listener
     *
     * @param l
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        // The listener is only stored, and the base dialog keeps the proxy, which forwards to it.
        cancelListener = l;
        installCancelListener();
    }

    public SelectDialog(Context context) {
        super(context, R.style.dialogs_base);
        this.context = context;
        // The window is captured here because applyWindowAttributes below reads it.
        window = getWindow();
        // With a null context nothing is inflated and all the view fields stay null.
        if (this.contentLayout == null && this.context != null) {
            this.contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialogs_select, null);
            this.okText = (TextView) this.contentLayout.findViewById(R.id.dialogs_btn_ok);
            this.cancelText = (TextView) this.contentLayout.findViewById(R.id.dialogs_btn_cancel);
            this.okLayout = (LinearLayout) this.contentLayout.findViewById(R.id.dialogs_btn_ok_layout);
            this.cancelLayout = (LinearLayout) this.contentLayout.findViewById(R.id.dialogs_btn_cancel_layout);
            this.buttonLayout = (LinearLayout) this.contentLayout.findViewById(R.id.dialogs_button_layout);
            this.contentContainer = (LinearLayout) this.contentLayout.findViewById(R.id.dialogs_switch_layout);
            this.titleView = (TextView) this.contentLayout.findViewById(R.id.dialogs_title);
            this.iconView = (ImageView) this.contentLayout.findViewById(R.id.dialogs_ico);
            this.cancelLinkView = (ImageView) this.contentLayout.findViewById(R.id.dialogs_btn_cancel_link);
            // Starts with a default title and the logo icon, but with the title icon hidden.
            this.setTitle(R.string.diao_title_string);
            this.setIcon(DialogsIco.Logo);
            this.setTitleIconVisible(false);
        }
        // A width of 0 leaves the window width unchanged.
        this.applyWindowAttributes(0);
    }

    /**
     * Set whether the cancel event triggers a callback, the default is false; pickListener will be called when it is true and the cancel event is triggered;
     *
     * @param callback_on_cancel
     */
    public void setCallbackOnCancel(boolean callback_on_cancel) {
        this.callbackOnCancel = callback_on_cancel;
        // Turning the flag off later leaves the proxy in place, and it then forwards cancels to
        // cancelListener.
        if (callback_on_cancel && cancelListenerProxy == null) {
            installCancelListener();
        }
    }

    /**
     * Create dialog
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole layout is sized to the maximum width, for example 972 px wide on a 1080 px
        // screen.
        super.setContentView(contentLayout,
                new ViewGroup.LayoutParams(getMaxWidth(),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /***
     * Give the dialog box some content
     * @param layoutId
     */
    public void inflateContent(int layoutId, ViewGroup.LayoutParams params) {
        // Inflated with no parent, so the root's XML layout params are not applied; the given
        // params, or adjustWidth when they are null, set the size.
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        // Goes to the overridden two-argument setContentView, which replaces whatever the content
        // area held.
        setContentView(content, params);
    }


    public void setIconImage(Object iconImg) {
        if (this.iconView != null) {
            // The icon is shown only if the loader reports success; a null image or a failed load
            // hides it.
            if (iconImg != null && IconLoader.loadInto(iconView, iconImg)) {
                this.iconView.setVisibility(View.VISIBLE);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the ico icon of the title according to the type
     *
     * @param ico
     */
    public void setIcon(DialogsIco ico) {
        if (this.iconView != null) {

            // The four icon types all load the same image, taken from the connector's layout id;
            // None and any other type hide the icon.
            switch (ico) {
                case General:
                case Warning:
                case Error:
                case Logo:
                    setIconImage(AppState.getInstance().connector.getLayoutId());
                    break;
                default:
                    this.iconView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A pick is reported only when a listener is set, but the closing step below runs
            // either way.
            if (pickListener != null) {
                // Report the clicked button to the pick listener
                DialogPick pick = null;

                // OK button clicked
                if (v.getId() == R.id.dialogs_btn_ok_layout) {
                    pick = DialogPick.ok;
                    // picked is set before the callback, so if the listener cancels the dialog the
                    // proxy does not report a second cancel pick.
                    picked = true;
                    pickListener.onPick(pick, SelectDialog.this, null, null);
                }
                // Cancel button clicked
                else if (v.getId() == R.id.dialogs_btn_cancel_layout) {
                    pick = DialogPick.cancel;
                    picked = true;
                    pickListener.onPick(pick, SelectDialog.this, null, null);
                }
            }
            // Close when clicks dismiss the dialog, and always for the cancel button
            if (dismissOnClick || v.getId() == R.id.dialogs_btn_cancel_layout) {
                // The cancel button goes through cancel, so the proxy runs; since picked is true,
                // it calls cancelListener. The OK button uses dismiss, which does not run the
                // cancel listener.
                if (v.getId() == R.id.dialogs_btn_cancel_layout) cancelDialog(false);
                else dismiss();
                // The reset happens here, after closing, because cancelDialog was called with
                // reset false.
                if (cancelable) resetState();
            }
        }
    };


    /**
     * Inflates the layout into the content area
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layout goes into the content area instead of replacing the whole dialog view.
        inflateContent(layoutResID, null);
    }

    /**
     * Set title
     *
     * @param titleStr
     */
    @Override
    public void setTitle(CharSequence titleStr) {
        // Without an inflated layout the title view does not exist.
        if (this.contentLayout == null) return;
        if (titleStr != null) {
            this.titleView.setText(titleStr.toString());
        } else {
            this.titleView.setText("");
        }
    }

    /**
     * 显示消息--消息部分的宽度限制为max_width并且是垂直居中，允许多行显示，高度默认为最小的可以显示所有文本
     *
     * @param messageRes
     */
    public void setMessageRes(int messageRes) {
        setMessage(ResourceUtils.getString(messageRes));
    }

    public void setMessage(String message) {
        // Makes sure a plain message TextView is the content before setting its text.
        if (ensureMessageView()) {
            messageText.setText(message == null ? "" : message);
            // The threshold is a character count: a 1080 px screen allows 22, so a 30-character
            // message is left-aligned and a 10-character one is centred.
            int zoomInLimit = 14;
            if (ScreenUtil.screenWidth >= 1080) {
                zoomInLimit = 22;
            } else if (ScreenUtil.screenWidth >= 800) {
                zoomInLimit = 18;
            }
            if (message != null && message.length() > zoomInLimit) {
                messageText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                messageText.setGravity(Gravity.CENTER);
            }
            // Width is computed after the text is set, because adjustWidth measures that text.
            adjustWidth(true);
        }
    }

    public final boolean ensureMessageView() {
        // Returns false only when no layout was inflated.
        if (this.contentContainer == null) return false;
        // The view is rebuilt when it is missing, is a TextView subclass, or was removed from the
        // container, for example after setContentView replaced the content.
        if (messageText == null || messageText.getClass() != TextView.class
                || messageText.getParent() != this.contentContainer) {
            if (this.contentContainer.getChildCount() > 0) {
                this.contentContainer.removeAllViews();
            }
            this.messageText = new TextView(context);
            // Web URLs become links, and the scrolling movement method lets long text scroll
            // inside the view.
            this.messageText.setAutoLinkMask(Linkify.WEB_URLS);
            this.messageText.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            this.messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
            this.messageText.setGravity(Gravity.CENTER);
            this.messageText.setTextSize(15);
            this.messageText.setMaxEms(10);
            if (ScreenUtil.screenWidth >= 800) {
                // The arguments are extra spacing in pixels and a line-height multiplier.
                this.messageText.setLineSpacing(2.5f, 1.2f);
            } else if (ScreenUtil.screenWidth >= 480) {
                this.messageText.setLineSpacing(1.5f, 1.2f);
            } else {
                this.messageText.setLineSpacing(1.2f, 1.2f);
            }

            this.messageText.setPadding(1, 0, 1, 0);
            ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.contentContainer.addView(messageText, parms);
        }
        // Colour and visibility are set again even when an existing view is reused.
        this.messageText.setTextColor(ResourceUtils.getColor(R.color.app_dialog_body));
        this.messageText.setVisibility(View.VISIBLE);
        return true;
    }

    public void applyWindowAttributes(int windowDisplayWidth) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER;
        // Zero means keep the window's current width.
        if (windowDisplayWidth != 0) {
            lp.width = windowDisplayWidth;
        }
        applyAttributes(lp);
    }

    /**
     * Sets the button backgrounds according to which buttons are visible
     */
    public void updateButtonBackgrounds() {
        // With both buttons visible, each gets a half-rounded background and the divider is shown;
        // with one button, it gets the fully rounded background.
        if (okLayout.getVisibility() == View.VISIBLE && cancelLayout.getVisibility() == View.VISIBLE) {

            okLayout.setBackgroundResource(R.drawable.dialog_round_buttom_right_bg);
            cancelLayout.setBackgroundResource(R.drawable.dialog_round_buttom_left_bg);
            cancelLinkView.setVisibility(View.VISIBLE);
        } else {
            if (cancelLayout.getVisibility() == View.VISIBLE) {
                cancelLayout.setBackgroundResource(R.drawable.dialog_round_buttom_bg);
            } else if (okLayout.getVisibility() == View.VISIBLE) {
                okLayout.setBackgroundResource(R.drawable.dialog_round_buttom_bg);
            }
            cancelLinkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Showing always hides the title icon, even after setTitleIconVisible(true).
        this.setTitleIconVisible(false);
        if (this.autoAdjustButtons) {
            if (this.okLayout != null && this.cancelLayout != null && this.buttonLayout != null) {
                // With no visible button, the bar becomes INVISIBLE rather than GONE, so it still
                // takes up space.
                if (okLayout.getVisibility() != View.VISIBLE && cancelLayout.getVisibility() != View.VISIBLE) {
                    this.buttonLayout.setVisibility(View.INVISIBLE);
                } else {
                    this.buttonLayout.setVisibility(View.VISIBLE);
                    updateButtonBackgrounds();
                }
            } else {
                this.buttonLayout.setVisibility(View.INVISIBLE);
            }
        }
        // An Exception thrown while showing is logged instead of being passed to the caller.
        try {
            super.show();
        } catch (Exception e) {
            AppLogs.c(e);
        }
    }

    /**
     * Set whether the icon before the title is displayed
     *
     * @param v
     */
    public void setTitleIconVisible(boolean v) {
        titleIconVisible = v;
        // The title is placed to the right of the icon; the anchor 0 below clears that rule when
        // the icon is hidden.
        if (v) {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(
                    RelativeLayout.RIGHT_OF, R.id.dialogs_ico);
            iconView.setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(
                    RelativeLayout.RIGHT_OF, 0);
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Existing content is cleared first, so passing a null view just empties the content area.
        if (this.contentContainer == null) return;
        if (this.contentContainer.getChildCount() > 0) {
            this.contentContainer.removeAllViews();
        }
        if (view == null) return;
        // With no params the width comes from the screen-size rules in adjustWidth, since no
        // message text is measured.
        if (params == null) {
            this.adjustWidth(false);
            this.contentContainer.addView(view);
        } else {
            this.contentContainer.addView(view, params);
        }
    }

    /**
     * Sets the title from a string resource
     *
     * @param titleId
     */
    @Override
    public void setTitle(int titleId) {
        if (this.contentLayout == null) return;
        this.titleView.setText(ResourceUtils.getString(titleId));
    }

    @Override
    public void setContentView(View view) {
        // Passing null params applies the screen-based width from adjustWidth.
        setContentView(view, null);
    }
}
