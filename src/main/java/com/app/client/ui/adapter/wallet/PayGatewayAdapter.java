/*
 * Binds a list of payment-gateway entries into selectable rows where at most one position is
 * highlighted at a time. The selected index lives in m_selectPostition, starting at -1 for none. A
 * click on a row reads the position stored in the row's tag, updates the selection so the old and
 * new rows rebind, and then reports the position through m_simpleCallBack if one is set.
 * getSelectItem reads the same index back for the caller.
 */
package com.app.client.ui.adapter.wallet;

import app.http.response.PageInfo;
import app.util.storage.StringUtils;
import app.resources.ResourceUtils;
import app.image.target.ImageLoaderUtils;
import app.events.IntCallback;

import android.content.Context;
import android.view.View;

import com.app.client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayGatewayAdapter extends BaseQuickAdapter<PageInfo, PayGatewayViewHolder> {

    public int m_selectPostition = -1;
    public IntCallback m_simpleCallBack;

    public PayGatewayAdapter(Context context) {
        super(R.layout.adapter_pay_gateway_item, null);
    }

    public void SetItems(ArrayList<PageInfo> adapterList) {
        setNewData(adapterList);
    }

    public int getCount() {
        List<PageInfo> adapterList = getData();
        if (adapterList != null) {
            return adapterList.size();
        }
        return 0;
    }

    public PageInfo getSelectItem() {
        if (m_selectPostition == -1) {
            return null;
        }
        return getItem(m_selectPostition);
    }

    public int getSelectPostition() {
        return m_selectPostition;
    }

    public boolean setSelectPostion(int postion) {
        int oldPostion = m_selectPostition;
        m_selectPostition = postion;
        // Only the two affected rows are redrawn: moving the selection from 0 to 2 rebinds rows 0
        // and 2 and leaves the rest untouched.
        notifyItemChanged(oldPostion);
        notifyItemChanged(m_selectPostition);
        return true;
    }

    @Override
    public void convert(final PayGatewayViewHolder holder, PageInfo item) {
        // The position is stored on the view so the click listener, created on each bind, knows
        // which row it belongs to after the view is recycled and rebound.
        holder.m_layout_adapter_bg.setTag(holder.getAdapterPosition());
        if (m_selectPostition == holder.getAdapterPosition()) {
            holder.m_layout_adapter_bg.setBackground(ResourceUtils.getDrawable(R.drawable.bg_pay_gateway_selected));
            holder.m_iv_adapter_ico.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.gateway_radio_on));
            holder.m_tv_adapter_num.setTextColor(ResourceUtils.getColor(R.color.money_text_yellow_color));
        } else {
            holder.m_layout_adapter_bg.setBackground(ResourceUtils.getDrawable(R.drawable.bg_pay_gateway));
            holder.m_iv_adapter_ico.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.gateway_radio_off));
            holder.m_tv_adapter_num.setTextColor(ResourceUtils.getColor(R.color.paygateway_no_select_text_color));
        }

        ImageLoaderUtils.loadWithPlaceholder(getContext(), holder.m_tv_adapter_paygateway_status, item.thumbnail, R.mipmap.gateway_default);
        holder.m_tv_adapter_num.setText(item.title);

        // Only the first two rows can show the link as a second text line, and only when it is
        // non-empty; row 3 with a link still hides it.
        if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == 1) {
            if (!StringUtils.isEmpty(item.link)) {
                holder.m_tv_adapter_num2.setText(item.link);
                holder.m_tv_adapter_num2.setVisibility(View.VISIBLE);
            } else {
                holder.m_tv_adapter_num2.setVisibility(View.GONE);
            }
        } else {
            holder.m_tv_adapter_num2.setVisibility(View.GONE);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int postion = (int) v.getTag();
                PayGatewayAdapter.this.setSelectPostion(postion);
                //回调上面事件对象-点击事件。
                if (setSelectPostion(postion) && m_simpleCallBack != null) {
                    m_simpleCallBack.onInt(postion, null);
                }
            }
        };
        holder.m_layout_adapter_bg.setOnClickListener(onClickListener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
