/*
 * Holds the background, icon and amount text of one recharge-goods row, found by id once when the
 * holder is built; RechargeGoodsAdapter's convert switches the background, text colour and icon
 * visibility on them.
 */
package com.app.client.ui.adapter.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RechargeGoodsViewHolder extends BaseViewHolder {
    public RelativeLayout m_layout_adapter_bg;
    public ImageView m_iv_adapter_ico;
    public TextView m_tv_adapter_num;

    public RechargeGoodsViewHolder(View itemView) {
        super(itemView);
        m_layout_adapter_bg = itemView.findViewById(R.id.layout_adapter_bg);
        m_iv_adapter_ico = itemView.findViewById(R.id.iv_adapter_ico);
        m_tv_adapter_num = itemView.findViewById(R.id.tv_adapter_num);
    }
    public void onDestroy() {

    }
}
