/*
 * Renders trade orders, with item.size as the start time and item.modified as the end time, both
 * in seconds. Each row shows title, icon, times, direction, stake, outcome and open price. While
 * the current corrected time is before the end time, a progress bar runs from start to end. After
 * the end time, the row shows either a close price and time when id is 1, or a pending label.
 * refresh repeats only the time-dependent part for a row that is on screen, so a caller can
 * advance the bar without a full rebind.
 */
package com.app.client.ui.adapter.history;

import app.http.model.ResourceInfo;
import app.image.target.ImageLoaderUtils;
import app.resources.ResourceUtils;
import app.chart.util.NumberFormatter;
import app.util.storage.DateUtils;
import app.util.storage.NumberUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.client.R;
import com.app.client.ui.widget.ExpProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

public class TransactionHistoryListAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> implements LoadMoreModule {
    public List<ResourceInfo> m_data;

    public TransactionHistoryListAdapter(@Nullable List<ResourceInfo> data) {
        super(R.layout.adapter_transaction_history_list_item, data);
        m_data = data;
    }

    public int getSize() {
        return m_data == null ? 0 : m_data.size();
    }

    /**
     * Finds the row's views by position, and does nothing unless all four are present, as when the
     * row is not currently laid out.
     */
    public void refresh(int position, ResourceInfo item) {
        ExpProgressBar progressBar = (ExpProgressBar) getViewByPosition(position, R.id.progress_bar);
        TextView tvPending = (TextView) getViewByPosition(position, R.id.tv_pending);
        TextView tvClosePrice = (TextView) getViewByPosition(position, R.id.tv_close_price);
        TextView tvTimer = (TextView) getViewByPosition(position, R.id.tv_history_time);

        if (progressBar != null && tvPending != null && tvClosePrice != null && tvTimer != null) {
            // Times are in seconds; the order is still running until its end time.
            if (DateUtils.getCorrectedTime() / 1000L < item.modified) {
                tvClosePrice.setText("");
                long now = DateUtils.getCorrectedTime() / 1000L;
                long startTime = item.size;
                // Before the start time, start is passed as the current value, so the current
                // value never precedes start; e.g. start 1000, now 990, end 1060 passes (1000,
                // 1000, 1060).
                if (now < startTime) {
                    progressBar.updateProgress(startTime, startTime, item.modified);
                } else {
                    progressBar.updateProgress(startTime, DateUtils.getCorrectedTime() / 1000L, item.modified);
                }
                progressBar.setVisibility(View.VISIBLE);
                tvPending.setVisibility(View.GONE);
                tvTimer.setVisibility(View.GONE);
            } else {
                // Once the order has ended, id 1 shows the time label; any other id shows the
                // pending label.
                if (item.id == 1) {
                    tvTimer.setVisibility(View.VISIBLE);
                    tvPending.setVisibility(View.GONE);
                } else {
                    tvTimer.setVisibility(View.GONE);
                    tvPending.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, ResourceInfo item) {
        helper.setText(R.id.tv_title, item.title);
        ImageLoaderUtils.loadWithPlaceholder(getContext(), (ImageView) helper.getView(R.id.iv_icon), item.cover, R.mipmap.app_iocn);
        helper.setText(R.id.tv_acct_log_name, item.author);
        // Start and end times are both formatted from the raw second values by NumberFormatter.
        helper.setText(R.id.tv_open_time, NumberFormatter.format(item.size));
        helper.setText(R.id.tv_end_time, NumberFormatter.format(item.modified));

        int direction = item.direction;
        // Direction 2 gets the put icon and 1 the call icon; any other value leaves the image
        // unchanged.
        if (direction == 2) {
            helper.setImageDrawable(R.id.iv_direction, ResourceUtils.getDrawable(R.mipmap.put_icon));
        } else if (direction == 1) {
            helper.setImageDrawable(R.id.iv_direction, ResourceUtils.getDrawable(R.mipmap.call_icon));
        }

        helper.setText(R.id.tv_amount, "\u20b9" + item.price);
        helper.setText(R.id.tv_profit_rate, item.ratePercent + "% Profit");

        int result = item.state;
        // State 1 shows stake plus profit, e.g. price 100 and profit 85 show the formatTrimmed
        // form of 185. State 2 shows zero. Every other state shows the stake alone.
        if (result == 1) {
            helper.setText(R.id.tv_profit, "\u20b9 " + NumberUtils.formatTrimmed(item.price + item.profit));
            helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.amount_green_color));
        } else if (result == 2) {
            helper.setText(R.id.tv_profit, "\u20b90.0");
            helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.lose_color));
        } else if (result == 3) {
            helper.setText(R.id.tv_profit, "\u20b9 " + item.price);
            helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.amount_green_color));
        } else {
            helper.setText(R.id.tv_profit, "\u20b9 " + item.price);
            helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.amount_green_color));
        }

        helper.setText(R.id.tv_open_price, NumberUtils.formatSixDecimals(item.limitPrice));

        ExpProgressBar progressBar = helper.getView(R.id.progress_bar);
        // Hidden first, and made visible again only in the ended branch when id is 1.
        helper.getView(R.id.tv_history_time).setVisibility(View.GONE);

        // The same running-or-ended split as in refresh, but this branch also sets the close price
        // text: empty while running, and the six-decimal current price once ended with id 1.
        if (DateUtils.getCorrectedTime() / 1000L < item.modified) {
            helper.setText(R.id.tv_close_price, "");
            long now = DateUtils.getCorrectedTime() / 1000L;
            long startTime = item.size;
            if (now < startTime) {
                progressBar.updateProgress(startTime, startTime, item.modified);
            } else {
                progressBar.updateProgress(startTime, DateUtils.getCorrectedTime() / 1000L, item.modified);
            }
            progressBar.setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_pending).setVisibility(View.GONE);
        } else {
            if (item.id == 1) {
                helper.getView(R.id.tv_history_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_close_price, NumberUtils.formatSixDecimals(item.currentPrice));
                helper.getView(R.id.tv_pending).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tv_close_price, "");
                helper.getView(R.id.tv_pending).setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }

        // Set on every bind whether the label is visible or not, so refresh can reveal it later
        // without rebinding.
        helper.setText(R.id.tv_history_time, DateUtils.formatTimeAndDate(item.size));
    }
}
