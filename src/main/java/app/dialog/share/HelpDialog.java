/*
 * Shows a small menu dialog whose actions all end by cancelling it. The confirm label and icon
 * report 1 to an optional IntCallback, the help entry opens a ShareDialog2, and the clear-cache
 * entry runs SdkInitializer. The constructor inflates the layout and wires one shared click
 * listener. onCreate later attaches that layout at a width derived from the screen.
 */
package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.events.IntCallback;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.ui.misc.SdkInitializer;

public class HelpDialog extends BaseDialog {
    /**
     * Optional; when it is null, the confirm actions only cancel the dialog and report nothing.
     */
    public IntCallback callback;
    public RelativeLayout rootLayout = null;
    public ImageView callbackIcon;
    public TextView callbackLabel;
    /**
     * Kept so the help entry can open ShareDialog2 with the same context.
     */
    public Context context;
    public RelativeLayout helpButton;
    public RelativeLayout clearButton;

    public HelpDialog(Context context) {
        super(context);

        if (rootLayout == null) {
            if (context != null) {
                this.context = context;
                rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_help_layout, null);
                callbackIcon = (ImageView) rootLayout.findViewById(R.id.callback_btn_icon);
                callbackLabel = (TextView) rootLayout.findViewById(R.id.btn_confirm);

                helpButton = (RelativeLayout) rootLayout.findViewById(R.id.menu_help);
                clearButton = (RelativeLayout) rootLayout.findViewById(R.id.menu_clear_cache);
            }

            // Runs after the four views are looked up, because it attaches the listener to each of
            // them.
            setupClickListeners();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Returns four fifths of the screen width using integer division: for 1080 px, 1080/5 = 216,
     * so the result is 864.
     */
    public int getButtonWidth() {
        int padding = (ScreenUtil.screenWidth) / 5;
        int paddingHorizontal = ScreenUtil.screenWidth - padding;
        return paddingHorizontal;
    }

    public final void setupClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four views and dispatches on view id; the icon and the
                // label share the confirm branch.
                switch (v.getId()) {
                    case R.id.callback_btn_icon:
                    case R.id.btn_confirm:
                        if (callback != null) {
                            // Always passes 1 with a null payload.
                            callback.onInt(1, null);
                        }
                        cancel();
                        break;
                    case R.id.menu_help:
                        new ShareDialog2(context).show();
                        cancel();
                        break;
                    case R.id.menu_clear_cache:
                        // Any exception from SdkInitializer is swallowed, so the dialog still
                        // cancels.
                        try {
                            SdkInitializer.init(getContext());
                            SdkInitializer.reportToken(getContext());
                        } catch (Exception e) {
                        }
                        cancel();
                        break;
                }
            }
        };

        callbackLabel.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        callbackIcon.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attaches the layout inflated in the constructor, so this depends on construction having
        // had a non-null context.
        super.setContentView(rootLayout, new ViewGroup.LayoutParams(getButtonWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
    }
}
