/*
 * Shows a trade result banner that hides itself. Each constructor inflates v_trade_result_layout
 * into this view, looks up its parts, runs the onInflateExtra hook and makes a tap on the content
 * hide it. setData fills the title, earnings text, colours and icon from a ResourceInfo and shows
 * the content. It then schedules message 1 on hideHandler to hide the content 3000 ms later.
 */
package com.app.client.ui.widget.layout;

import app.http.model.ResourceInfo;
import app.resources.ResourceUtils;
import app.util.storage.NumberUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TradeResultLayout extends LinearLayout {

    public LinearLayout inflatedView;
    public LinearLayout contentLayout;
    public ImageView iconView;
    public TextView titleText;
    public TextView earningsText;
    /**
     * Only message 1 hides the content; the handler is bound to the constructing thread's looper,
     * so the hide runs on that thread.
     */
    public Handler hideHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                contentLayout.setVisibility(View.GONE);
            }
            super.dispatchMessage(msg);
        }
    };

    public TradeResultLayout(Context context) {
        super(context);
        initLayout();
    }

    public TradeResultLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TradeResultLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Empty hook, called after findViews and before the click listener is set, so overrides can
     * already use the found views.
     */
    public void onInflateExtra(){

    }

    public final void initLayout(){
        findViews();
        onInflateExtra();
        setContentClickListener();
    }

    public final void setContentClickListener(){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping hides at once; a pending hide message still arrives later and just sets
                // GONE again.
                contentLayout.setVisibility(View.GONE);
            }
        };
        contentLayout.setOnClickListener(listener);
    }

    public final void findViews(){
        // With this view as root, View.inflate attaches the layout's contents here and returns
        // this view itself, which is why the cast to LinearLayout holds.
        inflatedView = (LinearLayout) View.inflate(getContext(), com.app.client.R.layout.v_trade_result_layout, this);
        contentLayout = inflatedView.findViewById(com.app.client.R.id.content_layout);
        iconView = inflatedView.findViewById(com.app.client.R.id.icon_image_view);
        titleText = inflatedView.findViewById(com.app.client.R.id.trade_result_text);
        earningsText = inflatedView.findViewById(com.app.client.R.id.earnings_text);
    }

    /**
     * null data is ignored and leaves the banner as it is. state 1 shows formatTrimmed of price +
     * profit, state 2 a fixed zero amount, and state 3 the price alone with the same positive
     * styling as state 1. Any other state keeps the previous styling and earnings text, but still
     * updates the title and shows the banner.
     */
    public void setData(ResourceInfo video) {
        if(video == null) return;
        if(video.state == 1) {//win
            earningsText.setText("Earnings: \u20b9" + NumberUtils.formatTrimmed(video.price + video.profit));
            contentLayout.setBackground(ResourceUtils.getDrawable(com.app.client.R.drawable.pnl_positive));
            iconView.setImageDrawable(ResourceUtils.getDrawable(com.app.client.R.mipmap.ic_bullish_white));
            titleText.setTextColor(ResourceUtils.getColor(com.app.client.R.color.colorUpsGreenDark));
        } else if (video.state == 2) {//lose
            earningsText.setText("\u20b90.0");
            contentLayout.setBackground(ResourceUtils.getDrawable(com.app.client.R.drawable.pnl_negative));
            iconView.setImageDrawable(ResourceUtils.getDrawable(com.app.client.R.mipmap.ic_bearish_white));
            titleText.setTextColor(ResourceUtils.getColor(com.app.client.R.color.colorDownRedDark));
        } else if (video.state == 3) {
            earningsText.setText("Earnings: \u20b9" + video.price);
            contentLayout.setBackground(ResourceUtils.getDrawable(com.app.client.R.drawable.pnl_positive));
            iconView.setImageDrawable(ResourceUtils.getDrawable(com.app.client.R.mipmap.ic_bullish_white));
            titleText.setTextColor(ResourceUtils.getColor(com.app.client.R.color.colorUpsGreenDark));
        }
        titleText.setText("Trade Result - " + video.author);
        contentLayout.setVisibility(View.VISIBLE);
        // Removing any pending message first restarts the timer, so a second result inside the
        // window stays up a full 3000 ms from its own call.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 3000);
    }
}
