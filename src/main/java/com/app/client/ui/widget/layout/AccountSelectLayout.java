package com.app.client.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.events.IntCallback;

/**
 * The account switch of the trade screen: shows whether trades go to the real (1) or the demo (2) account.
 * A tap asks for the chooser (callback 2); a chosen or refreshed account is reported with callback 1.
 */
public class AccountSelectLayout extends LinearLayout {

    public TextView accountText;
    public IntCallback callBack;

    public AccountSelectLayout(Context context) {
        this(context, null);
    }

    public AccountSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountText = new TextView(context);
        addView(accountText);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onInt(2, null);
                }
            }
        });
    }

    public void setCallBack(IntCallback callBack) {
        this.callBack = callBack;
    }

    public void setAccountType(int type) {
        AppConfig.accountType = type;
        refresh();
    }

    public void refresh() {
        accountText.setText(AppConfig.isDemoAccount() ? "Demo" : "Real");
        if (callBack != null) {
            callBack.onInt(1, AppConfig.accountType);
        }
    }
}
