/*
 * Toggles visibility and text color for a subtitle view and a tip view that the caller supplies.
 * Nothing here assigns contextView or itemTipView. The subtitle setters do nothing while
 * contextView is null.
 */
package com.app.client.ui.widget.layout;

import app.events.IntCallback;
import app.face.FaceUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingItemViewItem extends LinearLayout {
    public int contextColor = 0;
    public TextView contextView;
    public View itemTipView;
    public IntCallback clickListener = null;

    public SettingItemViewItem(Context context) {
        super(context);
    }

    //设置subtitle，
    public void setContext(String subtitle) {
        if (contextView != null) {
            if (subtitle == null) {
                contextView.setVisibility(View.GONE);
            } else {
                FaceUtil.setFaceText(contextView, subtitle);

                contextView.setVisibility(View.VISIBLE);
            }
        }
    }

    //设置subTitleColor
    public void setContextColor(int subTitleColor) {
        if (contextView != null) {
            // Color.TRANSPARENT is 0, so a zero color hides the subtitle instead of drawing
            // invisible text.
            if (subTitleColor == Color.TRANSPARENT) {
                contextView.setVisibility(View.GONE);
            } else {
                contextView.setTextColor(subTitleColor);
                contextView.setVisibility(View.VISIBLE);
            }
        }
    }

    //拉伸部分是否显示item提示
    public void setItemTips(boolean isVisible) {
        // Unlike the subtitle setters, there is no null check here: itemTipView must be set before
        // this is called.
        if (isVisible) {
            itemTipView.setVisibility(View.VISIBLE);
        } else {
            itemTipView.setVisibility(View.GONE);
        }
    }
}
