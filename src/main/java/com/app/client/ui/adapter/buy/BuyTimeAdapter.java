/*
 * Shows a list of Measure items as selectable duration tiles, each with a unit label and a profit
 * percentage. At most one tile is selected at a time, and its index is kept in m_selectPostition,
 * where -1 means none. Each bind paints the tile from that index and sets a click listener that
 * changes the selection through setSelectPostion. When the selection changes, the listener passes
 * the position to m_simpleCallBack.
 */
package com.app.client.ui.adapter.buy;

import app.events.IntCallback;
import app.model.stat.Measure;
import app.resources.ResourceUtils;

import android.content.Context;
import android.view.View;

import com.app.client.R;
import com.app.client.ui.adapter.buy.viewHolder.BuyTimeViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyTimeAdapter extends BaseQuickAdapter<Measure, BuyTimeViewHolder>{
    public IntCallback m_simpleCallBack;
    /**
     * Index of the highlighted tile in the adapter data, or -1 when none is highlighted;
     * getSelectItem returns null in that case.
     */
    public int m_selectPostition = -1;

    public BuyTimeAdapter(Context context) {
        super(R.layout.adapter_buy_time_item, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        List<Measure> data = getData();
        int count = 0;

        if (data != null) {
            count = data.size();
        }

        return count;
    }

    public Measure getSelectItem() {
        if (m_selectPostition == -1)
            return null;

        return getItem(m_selectPostition);
    }

    public void setDataList(ArrayList<Measure> data) {
        setNewData(data);
    }

    /**
     * A tap on the already selected tile returns false, so no callback fires. Otherwise the old
     * row (if any) and the new row are both marked changed before the index is stored, and their
     * rebind then reads the updated value.
     */
    public boolean setSelectPostion(int position) {
        if (m_selectPostition == position)
            return false;

        if (m_selectPostition != -1)
            notifyItemChanged(m_selectPostition);

        notifyItemChanged(position);

        m_selectPostition = position;

        return true;
    }

    @Override
    public void convert(BuyTimeViewHolder helper, Measure item) {
        // Tagging the view with the current position lets the click listener find which tile was
        // tapped after recycling.
        helper.m_layout_content.setTag(helper.getAdapterPosition());

        helper.m_tv_time.setText("" + item.unit);

        // Builds the label from the prefix string and item.value; e.g. a value of 12 gives the
        // prefix followed by "12%".
        helper.m_tv_profit.setText("收益" + item.value + "%");

        if (m_selectPostition == helper.getAdapterPosition()) {
            helper.m_layout_content.setBackground(ResourceUtils.getDrawable(R.drawable.adapter_buy_money_item_selected));
            helper.m_tv_profit.setTextColor(ResourceUtils.getColor(R.color.colorWhite));
        } else {
            helper.m_layout_content.setBackground(ResourceUtils.getDrawable(R.drawable.adapter_buy_money_item_bg));
            helper.m_tv_profit.setTextColor(ResourceUtils.getColor(R.color.colorAccent));
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int)v.getTag();

                // Code 1 and the position are sent only when the tap moved the selection.
                if (setSelectPostion(position)) {
                    if (m_simpleCallBack != null)
                        m_simpleCallBack.onInt(1, position);
                }
            }
        };

        helper.m_layout_content.setOnClickListener(onClickListener);
    }
}
