/*
 * Builds an ad banner from an inflated layout that holds a container and a dot indicator, and puts
 * a looping AdBannerViewPager into that container on the first setItems call. Later calls reuse
 * the same pager. Each call sizes the indicator to the pager's padded list before passing the
 * items to the pager.
 */
package com.app.client.ui.widget.mygallery;

import app.permission.model.PermissionData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.client.R;

import java.util.ArrayList;

public class AdBannerView extends RelativeLayout {

    public AdBannerViewPager pager;

    public RelativeLayout container;

    public DotdotdotLayout indicator;

    public AdBannerView(Context context) {
        super(context);
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        View root = inflate(getContext(), R.layout.widget_ad_banner_view, this);
        container = root.findViewById(R.id.container);
        indicator = root.findViewById(R.id.tl_indicator);
    }

    public void setItems(ArrayList<PermissionData> items, boolean autoRun) {
        // The pager is created and linked to the indicator only once. On later calls its existing
        // page views are removed before the new items arrive.
        if (pager == null) {
            pager = new AdBannerViewPager(getContext());
            indicator.setupWithViewPager(pager);
            container.addView(pager);
        } else {
            pager.removeAllViews();
        }

        // The indicator count is items.size() + 2 because the pager adds a wrapped copy at each
        // end; 3 items give 5 pages and 5 dots. setNum runs before pager.setItems so that the
        // count is already set when the indicator rebuilds its tabs from the new adapter.
        if (items != null && items.size() > 1) {
            indicator.setNum(items.size() + 2);
        }

        pager.setItems(items, autoRun);
    }

    public AdBannerViewPager getAdBannerViewPager() {
        if (pager != null) {
            return pager;
        }
        return null;
    }
}
