/*
 * Looks up the views of an amount tile once from its layout, namely the clickable container and
 * the amount text, so BuyMoneyAdapter can set them directly on every bind.
 */
package com.app.client.ui.adapter.buy.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BuyMoneyViewHolder extends BaseViewHolder {
    public RelativeLayout m_layout_content;
    public TextView m_tv_profit;

    public BuyMoneyViewHolder(View itemView) {
        super(itemView);
        m_layout_content = itemView.findViewById(R.id.layout_content);
        m_tv_profit = itemView.findViewById(R.id.tv_profit);
    }

    public void onDestroy() {
    }
}
