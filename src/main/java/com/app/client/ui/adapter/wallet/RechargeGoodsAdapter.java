/*
 * Shows recharge options as selectable rows, each labelled with the item's message, with one
 * selected index in m_selectPostition starting at -1. Clicking a row reads its position from the
 * tag on the row background, records it as the selection, redraws every row and passes the
 * position to m_simpleCallBack when one is set. getSelectItem returns null while nothing is
 * selected.
 */
package com.app.client.ui.adapter.wallet;

import app.http.response.ResultHeader;
import app.events.IntCallback;
import app.resources.ResourceUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeGoodsAdapter extends BaseQuickAdapter<ResultHeader, RechargeGoodsViewHolder> {

    public int m_selectPostition = -1;
    public IntCallback m_simpleCallBack;

    public RechargeGoodsAdapter(Context context) {
        super(R.layout.adapter_recharge_goods_item, null);
    }

    public void SetItems(ArrayList<ResultHeader> adapterList) {
        setNewData(adapterList);
    }


    public int getCount() {
        List<ResultHeader> adapterList = getData();
        if (adapterList != null) {
            return adapterList.size();
        }
        return 0;
    }

    public ResultHeader getSelectItem() {
        if (m_selectPostition == -1) {
            return null;
        }
        // Any index other than -1 is passed straight to getItem, so the selection must stay within
        // the current data.
        return getItem(m_selectPostition);
    }

    public boolean setSelectPostion(int postion) {
        m_selectPostition = postion;
        // Rebinding all rows clears the previous highlight wherever it was, without tracking the
        // old index.
        notifyDataSetChanged();
        return true;
    }

    @Override
    public void convert(final RechargeGoodsViewHolder holder, ResultHeader item) {
        holder.m_layout_adapter_bg.setTag(holder.getAdapterPosition());
        if (m_selectPostition == holder.getAdapterPosition()) {
            holder.m_layout_adapter_bg.setBackground(ResourceUtils.getDrawable(R.drawable.bg_goods_item_selected));
            holder.m_tv_adapter_num.setTextColor(ResourceUtils.getColor(R.color.money_text_yellow_color));
            holder.m_iv_adapter_ico.setVisibility(View.VISIBLE);
        } else {
            holder.m_layout_adapter_bg.setBackground(ResourceUtils.getDrawable(R.drawable.bg_goods_item));
            holder.m_tv_adapter_num.setTextColor(ResourceUtils.getColor(R.color.white));
            // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows
            // keep the same layout.
            holder.m_iv_adapter_ico.setVisibility(View.INVISIBLE);
        }

        holder.m_tv_adapter_num.setText(item.message);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag was set in convert from the holder's adapter position, so a click on a
                // recycled view yields its current row.
                int postion = (int) v.getTag();
                setSelectPostion(postion);
                //回调上面事件对象-点击事件。
                if (setSelectPostion(postion) && m_simpleCallBack != null) {
                    m_simpleCallBack.onInt(postion, null);
                }
            }
        };
        holder.m_layout_adapter_bg.setOnClickListener(onClickListener);
    }

    public void createShowTitle(ResultHeader item, TextView view) {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
