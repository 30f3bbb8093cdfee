/*
 * Implements a five-tab bottom bar. initViews must run before the other methods: it inflates the
 * tab layout into this view, sizes the bar, caches each tab's icon, label, container and badge
 * views, and wires one shared click listener. A tab click hides that tab's badge, then
 * trySelectTab and selectTab notify tabListener and either restyle this bar, when it sits on the
 * main tab screen, or route the choice to the main screen through AppInitializer.mainTab and close
 * the current activity and the activity stack. selectedIndex records the styled tab so
 * resetTabStyle can revert just that one before setTabStyle highlights the next.
 */
package com.app.client.ui.widget;

import app.analytics.FirebaseTracker;
import app.base.runtime.ActivityStackBase;
import app.config.AppConfig;
import app.config.FeatureFlags;
import app.events.IntCallback;
import app.lifecycle.AppInitializer;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.app.client.ui.MainTabUI;
import com.dorrinia.core.model.overt.ClientShieldInfo;
import com.dorrinia.core.tools.appNewTip.AppNewTipType;

public class MainBarMenu extends LinearLayout
{
    public Context context;
    /**
     * Host activity finished when a tab is chosen away from the main screen; null when set up
     * through init.
     */
    public Activity activity = null;

    public ImageView tab0Icon;
    public ImageView tab1Icon;
    public ImageView tab2Icon;
    public ImageView tab3Icon;
    public ImageView tab4Icon;

    public TextView tab0Label;
    public TextView tab1Label;
    public TextView tab2Label;
    public TextView tab3Label;
    public TextView tab4Label;

    public RelativeLayout tab0Container;
    public RelativeLayout tab1Container;
    public RelativeLayout tab2Container;
    public RelativeLayout tab3Container;
    public RelativeLayout tab4Container;
    // 中间tab的背景布局
    public RelativeLayout  tab2Highlight;
    public ImageView tab0NewTip;
    public ImageView tab1NewTip;
    public ImageView tab2NewTip;
    public ImageView tab3NewTip;
    public ImageView tab4NewTip;

    /**
     * -1 means no tab is styled yet, so the first resetTabStyle changes nothing.
     */
    public int selectedIndex = -1;
    
    // 表示当前是否在主界面
    public boolean inMainTab = false;

    public void setDialPanelEvent(IntCallback listener) {
    	
    }

    // tab点击事件的监听
    public IntCallback tabListener = null;
    
    
    /**
     * Picks a bar height by screen-height bucket before scaling: up to 480 gives 56, up to 800
     * gives 59, below 1024 gives 62, and 1024 or more gives 66; for example a height of 900 falls
     * into the third branch and returns scaleInt(62).
     */
    public static int getTabBarHeight() {
        if (ScreenUtil.screenHeight <= 480) {
            return ScreenUtil.scaleInt(56);
        } else if (ScreenUtil.screenHeight <= 800) {
            return ScreenUtil.scaleInt(59);
        } else if (ScreenUtil.screenHeight < 1024) {
            return ScreenUtil.scaleInt(62);
        } else if (ScreenUtil.screenHeight >= 1024) {
            return ScreenUtil.scaleInt(66);
        }

        return ScreenUtil.scaleInt(66);
    }

    /**
     * A tab is 8 scaled units shorter than the bar; for a screen height of 900 that is
     * scaleInt(62) minus scaleInt(8).
     */
    public static int getTabHeight() {
        return getTabBarHeight() - ScreenUtil.scaleInt(8);
    }

    public MainBarMenu(Context context) {
        super(context);
        this.context = context;
    }

    public MainBarMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets up the bar without a host activity, so choosing a tab away from the main screen closes
     * only the activity stack.
     */
    public void init(Context c) {
        initViews(c, null);
    }

    public void initViews(Context c, Activity activity) {
        setActivity(activity);
        this.context = c;

        LayoutInflater infater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the tab views children of this bar, which the
        // findViewById calls below depend on.
        infater.inflate(R.layout.main_tab, this, true);
        // The cast requires bar_layout's parent in main_tab to be a LinearLayout; its height is
        // taken from getTabBarHeight.
        View barLayout = findViewById(R.id.bar_layout);
        ((LinearLayout.LayoutParams) barLayout.getLayoutParams()).height = getTabBarHeight();

        tab0Icon = findViewById(R.id.tab0_icon);
        tab1Icon = findViewById(R.id.tab1_icon);
        tab2Icon = findViewById(R.id.tab2_icon);
        tab3Icon = findViewById(R.id.tab3_icon);
        tab4Icon = findViewById(R.id.tab4_icon);

        tab0Label = findViewById(R.id.tab0_label);
        tab1Label = findViewById(R.id.tab1_label);
        tab2Label = findViewById(R.id.tab2_label);
        tab3Label = findViewById(R.id.tab3_label);
        tab4Label = findViewById(R.id.tab4_label);

        tab0Container = findViewById(R.id.tab0_layout);
        tab1Container = findViewById(R.id.tab1_layout);
        tab2Container = findViewById(R.id.tab2_layout);
        tab3Container = findViewById(R.id.tab3_layout);
        tab4Container = findViewById(R.id.tab4_layout);

        tab0NewTip = findViewById(R.id.tab0_tip);
        tab1NewTip = findViewById(R.id.tab1_tip);
        tab2NewTip = findViewById(R.id.tab2_tip);
        tab3NewTip = findViewById(R.id.tab3_tip);
        tab4NewTip = findViewById(R.id.tab4_tip);

        tab2Highlight = findViewById(R.id.tab2_highlight);

        // Must follow the lookups above, since it reads tab0Container and the listeners are
        // attached to the found containers.
        updateTab0Visibility();
        setTabClickListeners();
    }

    public void checkShieldInfo() {

        ClientShieldInfo info = AppInitializer.getShieldInfo();

        if (info == null) {
            return;
        }

        boolean visibility = info.m_showMoney;
    }

    /**
     * Re-reads the feature flag on every call, so calling it again later reflects a changed flag
     * by showing or removing tab 0.
     */
    public final void updateTab0Visibility() {
        if (FeatureFlags.isTab0Enabled()) {
            tab0Container.setVisibility(View.VISIBLE);
        } else {
            tab0Container.setVisibility(View.GONE);
        }

    }

    /**
     * One listener serves all five containers and dispatches on the clicked view id; each branch
     * hides that tab's badge, selects the tab and logs an analytics view event.
     */
    public void setTabClickListeners() {
        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tab0_layout:
                        setNewTipVisible(AppNewTipType.Tab_0, false);
                        trySelectTab(0);
                        FirebaseTracker.logViewItem(MainBarMenu.this.getContext(), "Vabout");
                        break;
                    case R.id.tab1_layout:
                        setNewTipVisible(AppNewTipType.Tab_1, false);
                        trySelectTab(1);
                        FirebaseTracker.logViewItem(MainBarMenu.this.getContext(), "VHelp");
                        break;
                    case R.id.tab2_layout:
                        setNewTipVisible(AppNewTipType.Tab_2, false);
                        trySelectTab(2);
                        FirebaseTracker.logViewItem(MainBarMenu.this.getContext(), "VTrade");
                        break;
                    case R.id.tab3_layout:
                        setNewTipVisible(AppNewTipType.Tab_3, false);
                        trySelectTab(3);
                        FirebaseTracker.logViewItem(MainBarMenu.this.getContext(), "VDeals");
                        break;
                    case R.id.tab4_layout:
                        // Tab 4 is gated by a login check; when it fails, the badge, selection and
                        // analytics event are all skipped.
                        if (AppConfig.checkLogin(
                                AppInitializer.mainTab, true, true, 3)
                        ) {
                            setNewTipVisible(AppNewTipType.Tab_4, false);
                            trySelectTab(4);
                            FirebaseTracker.logViewItem(MainBarMenu.this.getContext(), "VMe");
                        }
                        break;
                }
            }
        };

        tab0Container.setOnClickListener(listener);

        tab1Container.setOnClickListener(listener);
        tab2Container.setOnClickListener(listener);
        tab3Container.setOnClickListener(listener);

        tab4Container.setOnClickListener(listener);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Notifies tabListener first, whatever happens next; then styles this bar if it is on the main
     * screen, passing enable true only for tab 0 there.
     */
    public final void selectTab(int index) {
        if (this.tabListener != null) {
            this.tabListener.onInt(index, null);
        }

        if (navigateToMainTab(index)) {
            setTabStyle(index, (index == 0 && inMainTab));
        } else { // finish current page
            // Reached when this bar is not on the main screen: navigateToMainTab has already
            // started or updated the main screen, so the host activity and the whole stack are
            // closed.
            if (activity != null) {
                ActivityStackBase.getInstance().contains(activity);
                activity.finish();
            }

            ActivityStackBase.getInstance().finishAll(false);
        }
    }


    /**
     * Returns false and does nothing when the tab is already selected on the main screen, so
     * repeated taps do not re-fire tabListener; outside the main screen the same index still
     * navigates.
     */
    public boolean trySelectTab(int index) {
        if (this.selectedIndex == index && this.inMainTab) {
            return false;
        }

        selectTab(index);
        return true;
    }
    
    // tab切换
    public final boolean navigateToMainTab(int index)
    {
        // Returns true only when this bar is itself on the main screen, telling selectTab to style
        // this bar.
        if (this.inMainTab) { // already in MainTabUI page
            return true;
        }

        // With no main screen alive, one is started with the tab index as the "index" extra;
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not an
        // Activity.
        if (AppInitializer.mainTab == null) { // there is no MainTabUI page
            Intent intent = new Intent();
            intent.setClass(getContext(), MainTabUI.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("index", index);
            getContext().startActivity(intent);
        } else if (AppInitializer.mainTab != null && AppInitializer.mainTab.getMainMainBar() != null) {
            // With a main screen alive, its own bar is styled and its listener told, while this
            // bar is left as is because selectTab will close the current page.
            AppInitializer.mainTab.getMainMainBar().setTabStyle(index, true);

            if (AppInitializer.mainTab.getMainMainBar().tabListener != null) {
                AppInitializer.mainTab.getMainMainBar().tabListener.onInt(index, null);
            }
        }

        return false;
    }

    /**
     * Styles a tab without notifying tabListener or navigating.
     */
    public void highlightTab(int index) {
        setTabStyle(index, false);
    }

    /**
     * Reverts the previously styled tab, then applies the active style and records the new
     * selectedIndex; an index outside 0 to 4 only reverts the old tab and leaves selectedIndex
     * unchanged.
     */
    public void setTabStyle(int index, boolean enable) {
        resetTabStyle();

        switch (index) {
            case 0:
                selectedIndex = 0;
                setTabBackground(tab0Icon, R.mipmap.main_tab0_a, context);
                setTabTextColor(tab0Label, R.color.main_tab_icon_active, context);
                break;
           
            case 1:
                selectedIndex = 1;
                setTabBackground(tab1Icon, R.mipmap.main_tab1_a, context);
                setTabTextColor(tab1Label, R.color.main_tab_icon_active, context);
                break;
            case 2:
                selectedIndex = 2;
                setTabBackground(tab2Icon, R.mipmap.main_tab_trade_a, context);
                // Tab 2 uses a red label and a highlight background instead of the shared active
                // color.
                setTabTextColor(tab2Label, R.color.red, context);
                // 高亮
                tab2Highlight.setBackground(ResourceUtils.getDrawable(R.drawable.main_tab_trade_bg_a));
                break;
                
            case 3:
                selectedIndex = 3;
                setTabBackground(tab3Icon, R.mipmap.main_tab3_a, context);
                setTabTextColor(tab3Label, R.color.main_tab_icon_active, context);
                break;
           
            case 4:
                selectedIndex = 4;
                setTabBackground(tab4Icon, R.mipmap.main_tab4_a, context);
                setTabTextColor(tab4Label, R.color.main_tab_icon_active, context);
                break;
        }
    }

    /**
     * Reverts only the tab recorded in selectedIndex to its inactive icon and color and clears its
     * container background; tab 2 also restores its highlight background. selectedIndex itself is
     * not changed here.
     */
    public final void resetTabStyle() {
        switch (selectedIndex) {
            case 0:
                setTabBackground(tab0Icon, R.mipmap.main_tab0_b, context);
                setTabTextColor(tab0Label, R.color.main_tab_icon_normal, context);
                tab0Container.setBackgroundResource(0);
                break;
            case 1:
                setTabBackground(tab1Icon, R.mipmap.main_tab1_b, context);
                setTabTextColor(tab1Label, R.color.main_tab_icon_normal, context);
                tab1Container.setBackgroundResource(0);
                break;
            case 2:
            	setTabBackground(tab2Icon, R.mipmap.main_tab_trade_b, context);
                setTabTextColor(tab2Label, R.color.main_tab_icon_normal, context);
                tab2Container.setBackgroundResource(0);
                // 恢复
                tab2Highlight.setBackground(ResourceUtils.getDrawable(R.drawable.main_tab_trade_bg_b));
                break;
            
            case 3:
                setTabBackground(tab3Icon, R.mipmap.main_tab3_b, context);
                setTabTextColor(tab3Label, R.color.main_tab_icon_normal, context);
                tab3Container.setBackgroundResource(0);
                break;

            case 4:
                setTabBackground(tab4Icon, R.mipmap.main_tab4_b, context);
                setTabTextColor(tab4Label, R.color.main_tab_icon_normal, context);
                tab4Container.setBackgroundResource(0);
                break;
        }
    }

    /**
     * The icon resource is set as the view background, not as the ImageView image.
     */
    public static void setTabBackground(View icon, int resId, Context context) {

        icon.setBackgroundResource(resId);

    }

    /**
     * The color resource is resolved through the given context's resources.
     */
    public static void setTabTextColor(View label, int resId, Context context) {
        ((TextView)label).setTextColor(context.getResources().getColor(resId));
    }

    public void setNewTipVisible(AppNewTipType type, boolean visible)
    {
        // Only a null type fails this test, so the switch below never receives null.
        if (!(type instanceof AppNewTipType)) {
            return;
        }

        switch (type) {
            case Tab_0:
                // Hiding a badge that is already GONE returns early without touching the view.
                if (tab0NewTip.getVisibility() == View.GONE && !visible) {
                    return;
                }
                tab0NewTip.setVisibility(visible? View.VISIBLE : View.GONE);
                break;
            case Tab_1:
                if (tab1NewTip.getVisibility() == View.GONE && !visible) {
                    return;
                }
                tab1NewTip.setVisibility(visible? View.VISIBLE : View.GONE);
                break;
            case Tab_2:
                if (tab2NewTip.getVisibility() == View.GONE && !visible) {
                    return;
                }
                tab2NewTip.setVisibility(visible? View.VISIBLE : View.GONE);
                break;
            case Tab_3:
                if (tab3NewTip.getVisibility() == View.GONE && !visible) {
                    return;
                }
                tab3NewTip.setVisibility(visible? View.VISIBLE : View.GONE);
                break;
            case Tab_4:
                if (tab4NewTip.getVisibility() == View.GONE && !visible) {
                    return;
                }
                tab4NewTip.setVisibility(visible? View.VISIBLE : View.GONE);
                break;
        }
    }

}
