/*
 * Caches the views of one payment-gateway row, looked up once by id from the inflated item layout
 * so PayGatewayAdapter's convert can restyle and refill them without repeated searches. The
 * background layout also carries the row's position as its tag and receives the click listener.
 */
package com.app.client.ui.adapter.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PayGatewayViewHolder extends BaseViewHolder {
    public RelativeLayout m_layout_adapter_bg;
    public ImageView m_iv_adapter_ico;
    public TextView m_tv_adapter_num;
    public TextView m_tv_adapter_num2;
    public ImageView m_tv_adapter_paygateway_status;

    public PayGatewayViewHolder(View itemView) {
        super(itemView);
        m_layout_adapter_bg = itemView.findViewById(R.id.layout_adapter_bg);
        m_iv_adapter_ico = itemView.findViewById(R.id.iv_adapter_ico);
        m_tv_adapter_num = itemView.findViewById(R.id.tv_adapter_num);
        m_tv_adapter_num2 = itemView.findViewById(R.id.tv_adapter_num2);
        m_tv_adapter_paygateway_status = itemView.findViewById(R.id.tv_adapter_paygateway_status);

    }

    public void onDestroy() {

    }
}
