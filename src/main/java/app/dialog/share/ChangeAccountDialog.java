package app.dialog.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.client.R;

import java.text.DecimalFormat;

import app.events.IntCallback;
import app.http.response.ViewConfig;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

/**
 * Lets the trade screen switch between the real (1) and the demo (2) account; shows both balances.
 * The choice is reported as IntCallback(1, Integer account).
 */
public class ChangeAccountDialog extends BaseDialog {
    public View rootLayout;
    public TextView realBalanceText;
    public TextView demoBalanceText;
    public IntCallback resultListener;

    public ChangeAccountDialog(Context context) {
        super(context);
        rootLayout = LayoutInflater.from(context).inflate(R.layout.dialog_change_account, null);
        realBalanceText = rootLayout.findViewById(R.id.realBalanceText);
        demoBalanceText = rootLayout.findViewById(R.id.demoBalanceText);
        rootLayout.findViewById(R.id.realAccountLayout).setOnClickListener(v -> choose(1));
        rootLayout.findViewById(R.id.demoAccountLayout).setOnClickListener(v -> choose(2));
    }

    public void setAccountViews(ViewConfig real, ViewConfig demo) {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        realBalanceText.setText(real != null ? "₹" + format.format(real.scaleX) : "");
        demoBalanceText.setText(demo != null ? "₹" + format.format(demo.scaleX) : "");
    }

    public void setResultListener(IntCallback listener) {
        this.resultListener = listener;
    }

    public final void choose(int account) {
        if (resultListener != null) {
            resultListener.onInt(1, account);
        }
        cancel();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int w = ScreenUtil.screenWidth;
        setContentView(rootLayout, new ViewGroup.LayoutParams(w - w / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
