package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.platform.enums.DialogsIco;

import app.resources.ResourceUtils;

/**
 * Small message dialog: a spinner while loading (icon LoadIng), otherwise a toast that closes itself.
 */
public class IconLoader extends BaseDialog {

    public static final long TOAST_MILLIS = 2000;

    public ProgressBar progressView;
    public TextView messageView;
    public DialogsIco icon = DialogsIco.None;

    public IconLoader(Context context, boolean cancelable) {
        super(context);
        setContentView(R.layout.dialog_icon_loader);
        progressView = findViewById(R.id.icon_loader_progress);
        messageView = findViewById(R.id.icon_loader_text);
        setCancelable(cancelable);
        setIcon(DialogsIco.None);
    }

    /** Puts a resource id, Drawable or Bitmap into the view; false when the icon is none of these. */
    public static boolean loadInto(ImageView view, Object icon) {
        if (icon instanceof Integer && (Integer) icon != 0) {
            view.setImageResource((Integer) icon);
        } else if (icon instanceof Drawable) {
            view.setImageDrawable((Drawable) icon);
        } else if (icon instanceof Bitmap) {
            view.setImageBitmap((Bitmap) icon);
        } else {
            return false;
        }
        return true;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setIcon(DialogsIco ico) {
        icon = ico;
        progressView.setVisibility(ico == DialogsIco.LoadIng ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Shows the dialog with the string resource as its message (0: no message). */
    public void setMessageRes(int messageRes) {
        setMessage(messageRes == 0 ? "" : ResourceUtils.getString(messageRes));
        show();
    }

    @Override
    public void show() {
        super.show();
        if (icon != DialogsIco.LoadIng) {
            messageView.postDelayed(this::dismiss, TOAST_MILLIS);
        }
    }
}
