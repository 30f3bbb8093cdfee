/*
 * Supplies a ViewPager with a caller-provided list of ViewGroup pages and picks tab titles by a
 * mode fixed at construction. setItems stores the list and triggers a refresh; instantiateItem
 * then attaches the page at a position to the container and returns that same view as the page
 * key, which isViewFromObject matches by identity and destroyItem detaches again. Mode 1 labels
 * time intervals, mode 2 account kinds and mode 3 balance history, where a feature flag decides
 * whether a second tab gets a title.
 */
package com.app.client.ui.adapter.viewGroupPaper;

import app.resources.ResourceUtils;
import app.config.FeatureFlags;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import com.app.client.R;

public class TabCardPaperAdapter extends PagerAdapter {
    public boolean m_isLoginUser = false;
    public List<ViewGroup> superViews;
    public int m_model = 0;
    public Context context;
    public TabCardPaperAdapter(Context context, int model) {
        this.context = context;
        this.m_model = model;
    }

    @Override
    public int getCount() {
        // Until setItems is called the list is null, so the pager sees no pages and never asks
        // instantiateItem for one.
        return superViews == null ? 0 : superViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(superViews.get(position));
        return superViews.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (m_model) {
            case 1:
                return marketInfo(position);
            case 2:
                return tradeHistory(position);
            case 3:

                // With the flag on, position 1 is titled from a string resource; with it off, only
                // position 0 has a title and every later tab gets an empty string.
                if (FeatureFlags.isEnabled()) {
                    // 功能已开启
                    return balanceHistory(position);
                } else {
                    // 功能未开启
                    return balanceHistory2(position);
                }
            default:
                return "";
        }
    }

    public void setItems(List<ViewGroup> views) {
        this.superViews = views;
        notifyDataSetChanged();
    }


    private String marketInfo(int position){
        switch (position){
            case 0:
                return "1H";
            case 1:
                return "30m";
            case 2:
                return "15m";
            case 3:
                return "5m";
            default:
                return "";
        }
    }
    private String tradeHistory(int position){
        switch (position){
            case 0:
                return "Real";
            case 1:
                return "Demo";
            default:
                return "";
        }
    }
    private String balanceHistory(int position){
        switch (position){
            case 0:
                return "Deposit";
            case 1:
                return ResourceUtils.getString(R.string.withdraw_text);
            default:
                return "";
        }
    }

    private String balanceHistory2(int position){
        switch (position){
            case 0:
                return "Deposit";
            default:
                return "";
        }
    }
}
