/*
 * Renders FilterConfig entries as asset rows with an icon, a name and a rate label. The rate label
 * shows the first scale as a highlighted percentage only when the entry is open and has at least
 * one scale. In every other case the label reads "Close" with no background. The list passed to
 * the constructor is shared with the superclass and kept in m_data for getSize.
 */
package com.app.client.ui.adapter.dialogs;

import app.events.QuadCallback;
import app.image.target.ImageLoaderUtils;
import app.model.filter.FilterConfig;
import app.resources.ResourceUtils;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.app.client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class DialogAssetsAdapter extends BaseQuickAdapter<FilterConfig, BaseViewHolder> {
    public List<FilterConfig> m_data = null;
    public QuadCallback m_eventCallBackListener = null;

    public DialogAssetsAdapter(@Nullable List<FilterConfig> data) {
        super(R.layout.adapter_dialog_assets_item, data);
        m_data = data;
    }

    public int getSize() {
        // Counts the list given at construction and returns 0 when that list was null.
        return m_data == null ? 0 : m_data.size();
    }

    public void setItemChildClickListener(QuadCallback listener) {
        m_eventCallBackListener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, FilterConfig item) {
        // While the icon at iconUrl loads, or if it fails, the app icon resource is shown.
        ImageLoaderUtils.loadWithPlaceholder(getContext(), (ImageView)helper.getView(R.id.iv_icon), item.iconUrl, R.mipmap.app_iocn);
        helper.setText(R.id.tv_name, item.name);

        if (item.isOpen == 1) {
            // item.scales must be non-null here when isOpen is 1; only its first element is shown,
            // e.g. scales [8, 10] gives "8%".
            if (item.scales.size() > 0) {
                helper.setText(R.id.tv_profit, item.scales.get(0) + "%");
                helper.setBackgroundResource(R.id.tv_profit, R.drawable.year_finance_rate_select_item_bg);
                helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.colorPrimary));
            } else {
                helper.setText(R.id.tv_profit, "Close");
                helper.setTextColor(R.id.tv_profit, ResourceUtils.getColor(R.color.black));
                helper.setBackgroundResource(R.id.tv_profit, 0);
            }
        } else {
            helper.setText(R.id.tv_profit, "Close");
            helper.setBackgroundResource(R.id.tv_profit, 0);
        }
    }
}
