package app.login.loading;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.client.R;

import app.ui.dialog.BaseDialog;

/**
 * Progress dialog: a spinner with its title, or (style 2) a progress bar, or (style 3) a progress bar with its percentage.
 */
public class LoadingDialog extends BaseDialog {

    public ProgressBar spinner;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView percentView;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        spinner = findViewById(R.id.loading_spinner);
        progressBar = findViewById(R.id.loading_progress);
        titleView = findViewById(R.id.loading_title);
        percentView = findViewById(R.id.loading_percent);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setStyle(int style) {
        spinner.setVisibility(style == 2 || style == 3 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(style == 2 || style == 3 ? View.VISIBLE : View.GONE);
        percentView.setVisibility(style == 3 ? View.VISIBLE : View.GONE);
    }

    public void setGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setProgress(int step, int percent) {
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }
}
