/*
 * Shows a list of Count items as amount tiles where at most one tile is selected at a time. The
 * selected index is kept in m_selectPostition, and -1 means no tile is selected. convert paints
 * each tile from that index and attaches a click listener that moves the selection through
 * setSelectPostion. The listener then reports the new position to m_simpleCallBack. clearSelect
 * drops the selection and redraws every tile.
 */
package com.app.client.ui.adapter.buy;

import app.events.IntCallback;
import app.model.stat.Count;
import app.resources.ResourceUtils;

import android.content.Context;
import android.view.View;

import com.app.client.R;
import com.app.client.ui.adapter.buy.viewHolder.BuyMoneyViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class BuyMoneyAdapter extends BaseQuickAdapter<Count, BuyMoneyViewHolder> {
    public IntCallback m_simpleCallBack;
    /**
     * Index into the adapter data of the highlighted tile, or -1 for none; setDataList does not
     * change it.
     */
    public int m_selectPostition = -1;

    public BuyMoneyAdapter(Context context) {
        // Starts with no data, so items arrive later through setDataList.
        super(R.layout.adapter_buy_money_item, null);
    }

    public void clearSelect() {
        m_selectPostition = -1;

        // A full redraw is needed because the previously highlighted tile must be repainted in the
        // unselected style, and its index is already gone.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        List<Count> data = getData();
        int count = 0;

        // Returns 0 when getData yields null, instead of throwing.
        if (data != null) {
            count = data.size();
        }

        return count;
    }

    public Count getSelectItem() {
        if (m_selectPostition == -1)
            return null;

        return getItem(m_selectPostition);
    }

    public void setDataList(ArrayList<Count> data) {
        setNewData(data);
    }

    /**
     * Returns false when the tile is already selected, so a repeated tap fires no callback.
     * Otherwise the old and new rows are both invalidated; e.g. moving from 2 to 5 notifies 2 and
     * 5, then stores 5, and the later rebind paints both from the new value.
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
    public void convert(BuyMoneyViewHolder helper, Count item) {

        // The bound position is stored as the tag because holders are recycled and the click
        // listener reads the tapped position back from it.
        helper.m_layout_content.setTag(helper.getAdapterPosition());

        helper.m_tv_profit.setText("" + item.count);

        // Only the tile whose current position equals the stored selection gets the selected
        // background and white text.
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
                int position = (int) v.getTag();

                if (setSelectPostion(position)) {
                    // Sends code 1 with the new position, and only when the selection actually
                    // changed.
                    if (m_simpleCallBack != null)
                        m_simpleCallBack.onInt(1, position);
                }
            }
        };

        helper.m_layout_content.setOnClickListener(onClickListener);
    }
}
