/*
 * Renders account withdrawal and deposit records, some of which carry a date header above the row.
 * updateSpaceTimer walks the whole list once and passes each index to checkShowTimer.
 * checkShowTimer keeps the position and time of the last header in two fields and decides whether
 * the current record needs its own header, and the chosen indexes are collected in
 * m_dateTimerList. convert shows the header only on rows whose adapter position is in that list,
 * so updateSpaceTimer has to run again after the data changes for the headers to match.
 */
package com.app.client.ui.adapter.history;

import app.http.model.RequestStats;
import app.resources.ResourceUtils;
import app.ui.system.OrderStatusText;
import app.util.storage.DateUtils;
import app.util.storage.NumberUtils;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.ArrayList;
import java.util.List;

public class TradeHistoryItemAdapter extends BaseQuickAdapter<RequestStats, BaseViewHolder> implements LoadMoreModule {
    /**
     * Positions that get a date header, filled by updateSpaceTimer; while it is null, no header is
     * shown.
     */
    public ArrayList<Integer> m_dateTimerList = null;
    public List<RequestStats> m_data = null;
    /**
     * Position of the last record that got a header, with -1 meaning none yet; it works together
     * with the start time stored in the next field, where 0 means none.
     */
    public int m_LastShowTimerPostion = -1;
    public long m_lstShowTimerPostionDate = 0;

    public TradeHistoryItemAdapter(@Nullable List<RequestStats> data) {
        super(R.layout.adapter_trade_history_list_item, data);
        m_data = data;
    }

    // A time header is shown on a new day or when the gap to the last shown header reaches 600.
    public boolean checkShowTimer(int position, RequestStats item) {
        // A null item resets the header state, so the next record starts a new header.
        if (item == null) {
            m_LastShowTimerPostion = -1;
            m_lstShowTimerPostionDate = 0;

            return false;
        }

        boolean isShow = true;

        // The first record, or a repeat of the last header position, falls to the else branch,
        // always shows a header and becomes the new reference.
        if (position != m_LastShowTimerPostion
            && m_LastShowTimerPostion != -1
            && m_lstShowTimerPostionDate != 0) {
            isShow = false;

            // Walking upward from the last header, a header is needed on a new day or when the gap
            // is at least 600. For example, a gap of 599 divides to 0 and gives no header, 600
            // divides to 1 and gives a header, and a negative gap also gives no header.
            if (m_LastShowTimerPostion > position) {
                if (DateUtils.isSameDay(m_lstShowTimerPostionDate, item.startTime)) {
                    long spaceDateMinutes = (m_lstShowTimerPostionDate - item.startTime) / 600;
                    if (spaceDateMinutes > 0)
                        isShow = true;
                } else {
                    isShow = true;
                }
            } else if(m_LastShowTimerPostion < position) {
                // Walking downward, the same rule applies, with the gap measured from the last
                // header's time forward to this record.
                if (DateUtils.isSameDay(m_lstShowTimerPostionDate, item.startTime)) {
                    long spaceDateMinutes = (item.startTime - m_lstShowTimerPostionDate) / 600;
                    if (spaceDateMinutes > 0)
                        isShow = true;
                } else {
                    isShow = true;
                }
            }

            // Each new header becomes the reference, so later gaps are measured from it and not
            // from the first record.
            if (isShow) {
                m_LastShowTimerPostion = position;
                m_lstShowTimerPostionDate = item.startTime;
            }
        } else {
            m_LastShowTimerPostion = position;
            m_lstShowTimerPostionDate = item.startTime;
        }

        return isShow;
    }

    public int getSize() {
        return m_data == null ? 0 : m_data.size();
    }
    public void updateSpaceTimer() {
        // Resets the reference state so results from an earlier pass do not carry into this one.
        m_LastShowTimerPostion = -1;
        m_lstShowTimerPostionDate = 0;

        if (m_dateTimerList != null)
            m_dateTimerList.clear();
        else
            m_dateTimerList = new ArrayList<>();

        if (m_data != null && m_data.size() > 0) {
            for (int i = 0; i < m_data.size(); i++) {
                if (checkShowTimer(i, m_data.get(i)))
                    m_dateTimerList.add(i);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, RequestStats item) {
        // Only kinds 1 and 2 set the name, icon and amount; kind 1 shows the amount with a minus
        // sign in the error color, and kind 2 shows it without a sign in green.
        switch (item.kind) {
            case 1:
                helper.setText(R.id.tv_acct_log_name, ResourceUtils.getString(R.string.withdraw_text));
                helper.setImageDrawable(R.id.iv_icon,  ResourceUtils.getDrawable(R.mipmap.my_account_withdraw_icon));
                helper.setText(R.id.tv_profit, "- \u20b9 " + NumberUtils.formatTrimmed(item.totalMoney));
                helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.err_desc_color));
                break;
            case 2:
                helper.setText(R.id.tv_acct_log_name,"Deposit");
                helper.setImageDrawable(R.id.iv_icon,  ResourceUtils.getDrawable(R.mipmap.income_icon));
                helper.setText(R.id.tv_profit, "\u20b9 " + NumberUtils.formatTrimmed(item.totalMoney));
                helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.amount_green_color));
                break;
        }

        helper.setText(R.id.tv_transact_time, DateUtils.formatSeconds(item.startTime));
        helper.setText(R.id.tv_status, OrderStatusText.getStatusText(item.kind, item.status));

        TextView tvTimer = helper.getView(R.id.tv_history_time);

        // The header appears only when this row's adapter position was selected by the last
        // updateSpaceTimer pass; contains does a linear scan of the list.
        if (m_dateTimerList != null && m_dateTimerList.contains(helper.getAdapterPosition())) {
            tvTimer.setText(DateUtils.formatDateLong(item.startTime));
            tvTimer.setVisibility(View.VISIBLE);
        } else {
            tvTimer.setVisibility(View.GONE);
        }
    }
}
