/*
 * A vertical TableLayout that rebuilds its rows from a list of ButtonStyle entries. Each entry
 * becomes a SettingListViewItem set up from this view's padding fields and click listener, so
 * those fields must be set before setItems. Every row is stored in itemMap under button.type,
 * which lets later calls update a row's subtitle or tip by that key.
 */
package com.app.client.ui.widget.layout;

import app.events.IntCallback;
import app.model.ButtonStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;

//图文列表
public class SettingListView extends TableLayout {

    public Context context;

    public IntCallback itemClickListener = null;

    public boolean showFirstDivider = true;
    public boolean showNewTip = true;
    public int defaultPaddingStart = 10; //传入的dps
    public int defaultPaddingEnd = 10;

    public int arrowPaddingStart = 0; //传入的dps
    public int arrowPaddingEnd = 0;
    /**
     * Keyed by button.type in insertion order; when two buttons share a type, both rows are added
     * but only the later one stays reachable through the map.
     */
    public LinkedHashMap<Integer, SettingListViewItem> itemMap = null;

    public SettingListView(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(TableLayout.VERTICAL);
    }

    public SettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(TableLayout.VERTICAL);
    }

    public void setItems(ArrayList<ButtonStyle> buttonList, int type) {
        this.removeAllViews();

        if (buttonList != null) {
            itemMap = new LinkedHashMap<>(buttonList.size());
            ButtonStyle button;
            for (int x = 0; x < buttonList.size(); x++) {
                button = buttonList.get(x);

                SettingListViewItem item = new SettingListViewItem(context);
                item.setAttchView(button.view);
                // The attached view and model are set before bind.
                item.setModel(button.styleId);

                item.setContentPadding(defaultPaddingStart, defaultPaddingEnd);
                // The arrow padding fields are passed on through setIconPadding.
                item.setIconPadding(arrowPaddingStart, arrowPaddingEnd);

                item.clickIndex = button.type;
                item.listener = itemClickListener;

                // bind runs only for type 1 or 2; for any other type, the title, icon and tip are
                // not set by this method.
                if (type == 1 || type == 2) {
                    // A tip is requested only when the list-wide showNewTip flag and the button's
                    // checked flag are both true.
                    item.bind(button.text, button.iconRes, showNewTip && button.checked);
                }

                item.setRightContext(button.label);
                item.setContext(button.hint);

                itemMap.put(item.clickIndex, item);
                // Each row is added with MATCH_PARENT in both directions.
                addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    //设置指定item的subtitle
    public void setItemContext(int itemSubTag, String subtitle) {
        // Keys that are not in the map are ignored, and any exception raised while updating the
        // row is caught and dropped.
        if (itemMap != null) {
            try {
                if (itemMap.containsKey(itemSubTag)) {
                    SettingListViewItem item = itemMap.get(itemSubTag);
                    item.setContext(subtitle);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same lookup as setItemContext; is_show is passed to the item's setNewTipVisible unchanged.
     */
    public void setItemNewTipVisible(int itemSubTag, Boolean is_show) {
        if (itemMap != null) {
            try {
                if (itemMap.containsKey(itemSubTag)) {
                    SettingListViewItem item = itemMap.get(itemSubTag);
                    item.setNewTipVisible(is_show);
                }
            } catch (Exception e) {

            }
        }
    }
}
