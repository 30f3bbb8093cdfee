/*
 * Supplies the banner pages, building each one on demand as a vertical stack of two white text
 * views: the item's name in bold 20sp, with its value in 14sp below it. The page view itself is
 * the key returned to the pager, so isViewFromObject compares by identity and destroyItem removes
 * that same view. The list is swapped in through setItems, which then asks the pager to refresh.
 */
package com.app.client.ui.widget.mygallery;

import app.permission.model.PermissionData;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.client.R;

import java.util.ArrayList;

public class AdBannerViewAdpager extends PagerAdapter {

    public Context context;
    public ArrayList<PermissionData> dataList;

    public AdBannerViewAdpager(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts every entry, including any wrapped copies the pager added, so each entry becomes
        // its own page.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The pager only requests positions below getCount(), so this index always equals
        // position.
        int index = position % dataList.size();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView textView = new TextView(context);
        textView.setTextColor(ResourceUtils.getColor(R.color.white));
        textView.setText(dataList.get(index).name);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(20);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linearLayout.addView(textView);

        TextView textView2 = new TextView(context);
        textView2.setTextColor(ResourceUtils.getColor(R.color.white));
        textView2.setText(dataList.get(index).value);
        textView2.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtil.scaleInt(20);
        textView2.setLayoutParams(params);
        linearLayout.addView(textView2);

        // The page is attached to the container here, and the same view is returned as the page
        // key.
        container.addView(linearLayout);

        return linearLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setItems(ArrayList<PermissionData> items) {
        if (dataList != null) {
            // The previous list object is emptied in place before the reference moves to items, so
            // any other holder of that list sees it cleared. The lock serialises this with other
            // code that synchronises on the same list.
            synchronized (dataList) {
                dataList.clear();
                dataList = items;
            }
        } else {
            dataList = items;
        }
        // Makes the pager query getCount again and rebuild its pages from the new list.
        notifyDataSetChanged();
    }
}
