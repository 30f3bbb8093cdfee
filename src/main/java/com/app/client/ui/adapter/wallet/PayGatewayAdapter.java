package com.app.client.ui.adapter.wallet;

import app.http.response.PageInfo;
import app.util.storage.StringUtils;
import app.resources.ResourceUtils;
import app.image.target.ImageLoaderUtils;
import app.events.IntCallback;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayGatewayAdapter extends BaseQuickAdapter<PageInfo, PayGatewayViewHolder> {

    public int m_selectPostition = -1;
    public IntCallback m_simpleCallBack;

    public PayGatewayAdapter(Context context) {
        super(2131492909, null);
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
        notifyItemChanged(oldPostion);
        notifyItemChanged(m_selectPostition);
        return true;
    }

    @Override
    public void convert(final PayGatewayViewHolder holder, PageInfo item) {
        holder.m_layout_adapter_bg.setTag(holder.getAdapterPosition());
        if (m_selectPostition == holder.getAdapterPosition()) {
            holder.m_layout_adapter_bg.setBackground(ResourceUtils.getDrawable2(2131230839));
            holder.m_iv_adapter_ico.setImageDrawable(ResourceUtils.getDrawable2(2131623960));
            holder.m_tv_adapter_num.setTextColor(ResourceUtils.getColor(2131099947));
        } else {
            holder.m_layout_adapter_bg.setBackground(ResourceUtils.getDrawable2(2131230838));
            holder.m_iv_adapter_ico.setImageDrawable(ResourceUtils.getDrawable2(2131623958));
            holder.m_tv_adapter_num.setTextColor(ResourceUtils.getColor(2131100006));
        }

        ImageLoaderUtils.loadWithPlaceholder(getContext(), holder.m_tv_adapter_paygateway_status, item.thumbnail, 2131623944);
        holder.m_tv_adapter_num.setText(item.title);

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
