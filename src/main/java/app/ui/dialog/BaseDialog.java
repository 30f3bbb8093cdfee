package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.app.client.R;

import app.request.queue.RequestQueue;

/** Base of the app's dialogs: no title, transparent background. */
public class BaseDialog extends Dialog {

    public Context context;

    public Window window;

    public boolean cancelable = true;

    public BaseDialog(Context context) {
        this(context, R.style.dialogs_base);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        window = getWindow();
    }

    @Override
    public void show() {
        super.show();
        if (RequestQueue.instance != null && RequestQueue.instance.asking) {
            RequestQueue.instance.showing = true; // the queue's dialog: it wakes the queue when it closes
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    /** Whether a touch outside the dialog closes it. */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void applyAttributes(WindowManager.LayoutParams lp) {
        window.setAttributes(lp);
    }
}
