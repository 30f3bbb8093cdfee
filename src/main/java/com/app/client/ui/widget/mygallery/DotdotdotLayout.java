/*
 * Draws the banner's page indicator as a tab strip in which every tab gets a custom dot view. In
 * loop mode the first and last tabs stand for the pager's padding pages and keep the empty dot.
 * The other tabs switch between a selected and an unselected solid dot as the selection changes.
 * itemCount, set through setNum, must be in place before tabs are added, because createTabView
 * reads it when each tab gets its view.
 */
package com.app.client.ui.widget.mygallery;

import app.resources.ResourceUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.client.R;
import com.google.android.material.tabs.TabLayout;

public class DotdotdotLayout extends TabLayout {

    public int itemCount = 0;
    public boolean loopPager = true;

    public DotdotdotLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Relies on the custom view attached in addTab. Padding tabs keep the empty dot
                // even when selected, and real tabs switch to ad_bg_indicator_solid.
                View view = tab.getCustomView().findViewById(R.id.tab_view);
                if (isLoopPager(DotdotdotLayout.this)) {
                    if (tab.getPosition() == getTabCount() - 1 || tab.getPosition() == 0) {
                        view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_empty));
                    } else {
                        view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_solid));
                    }
                } else {
                    view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_solid));
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                View view = tab.getCustomView().findViewById(R.id.tab_view);
                if (isLoopPager(DotdotdotLayout.this)) {
                    if (tab.getPosition() == getTabCount() - 1 || tab.getPosition() == 0) {
                        view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_empty));
                    } else {
                        // Unselected real tabs use ad_bg_indicator_solid1, the counterpart to the
                        // selected drawable.
                        view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_solid1));
                    }
                } else {
                    view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_solid1));
                }
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }



    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // The dot view is attached after super.addTab so that tab.getPosition() already gives the
        // tab's index.
        applyCustomView(tab);
    }

    public final View createTabView(@NonNull final Tab tab, int resId) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view_tab;
        // A custom view the tab already has is reused rather than inflated again.
        if (tab.getCustomView() == null) {
            view_tab = inflater.inflate(resId, null, false);
        } else {
            view_tab = tab.getCustomView();
        }
        
        if (loopPager) {
            // Uses itemCount rather than getTabCount(). With the default of 0 only position 0 is
            // marked, and after setNum(5) positions 0 and 4 are marked. Only the empty dot is set
            // here; other tabs keep their inflated background until the selection listener
            // restyles them.
            if (tab.getPosition() == itemCount-1 || tab.getPosition() == 0) {
                View view = view_tab.findViewById(R.id.tab_view);
                view.setBackground(ResourceUtils.getDrawable(R.drawable.ad_bg_indicator_empty));
            }
        }
        view_tab.setPadding(0, 0, 0, 0);
        return view_tab;
    }

    public void applyCustomView(@Nullable Tab tab) {

        if (tab == null) {
            return;
        }

        View customView = createTabView(tab, R.layout.tab_home_ad_dotdotdot);

        tab.setCustomView(customView);
    }

    public void setLoopPager(boolean loopPager) {
        this.loopPager = loopPager;
    }

    public void setNum(int num) {
        this.itemCount = num;
    }

    /**
     * Static accessor that the anonymous selection listener uses to read loopPager.
     */
    public static boolean isLoopPager(DotdotdotLayout layout) {
        return layout.loopPager;
    }

}
