/*
 * Builds a vertical list of label/value rows, one per ItemInfo, each inflated from a row layout,
 * styled from the fields set beforehand and appended to this layout. The styling setters only
 * affect rows built after they are called. The row layout params are created once, when the first
 * row is built, and shared by every later row.
 */
package com.app.client.ui.widget;

import app.image.target.ImageLoaderUtils;
import app.model.ItemInfo;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.ui.base.ScreenUtil;
import app.util.storage.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

public class LabelTextViewGoup extends LinearLayout {

	public Context context;

	public LayoutInflater inflater = null;

	public View itemView=null;
	
	public int count = 0;

	public LinearLayout.LayoutParams layoutParams;

	/**
	 * Zero means keep the row layout's own label color, since a row only applies a nonzero value.
	 */
	public int labelTextColor = 0;

	/**
	 * Zero keeps the layout's value color; for rows with a URL the selected/unselected color set
	 * later replaces this one anyway.
	 */
	public int contextColor = 0;
	
	public boolean showLine = false;
	
	/**
	 * Zero or negative keeps the layout's sizes; a positive value goes to both the label and the
	 * value TextView.
	 */
	public float textSize = 0;
	
	/**
	 * Scaled through ScreenUtil.scaleInt and used as both top and bottom margin of each row, but
	 * only read once when the shared layout params are first created.
	 */
	public int marginSize = 3;

	public LabelTextViewGoup(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public LabelTextViewGoup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setShowLine(boolean showLine) {
		this.showLine = showLine;
	}

	public void setLabelTextColor(int labelTextColor) {
		this.labelTextColor = labelTextColor;
	}

	public void setContextColor(int contextColor) {
		this.contextColor = contextColor;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public int getCount() {
		return count;
	}
	
	/**
	 * Has no effect on rows after the first one is built, because the layout params holding the
	 * margin are already cached.
	 */
	public void setMarginSize(int marginSize) {
		this.marginSize = marginSize;
	}

	/**
	 * Inflates one row, applies the styling fields, fills it from item and appends it as the last
	 * child of this layout.
	 */
	private void setItemView(final ItemInfo item) {
		// The inflater and the shared LayoutParams are created together on the first row; the
		// margins are therefore fixed from marginSize at that moment.
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, ScreenUtil.scaleInt(marginSize), 0,ScreenUtil.scaleInt(marginSize));
		}
		// Inflated with no parent, so the row is only attached by the addView call at the end.
		itemView = inflater.inflate(R.layout.item_label_textview, null);
		LinearLayout labelTextLayout = (LinearLayout) itemView.findViewById(R.id.labelLayout);
		labelTextLayout.setLayoutParams(layoutParams);
		TextView lable = (TextView) itemView.findViewById(R.id.label);
		TextView labletext = (TextView) itemView.findViewById(R.id.labletext);
		View line = (View) itemView.findViewById(R.id.line);
		
		if(showLine){
			line.setVisibility(View.VISIBLE);
		}
		
		if(labelTextColor!=0){
			lable.setTextColor(labelTextColor);
		}

		if(contextColor!=0){
			labletext.setTextColor(contextColor);
		}
		
		// Tagging the row with the item id lets callers locate a row by id among the children.
		itemView.setTag(item.id);
		lable.setText(item.title);
		// A non-empty url becomes the value text; a null or empty url shows a dash instead and
		// keeps whatever contextColor applied.
		if (item.url != null && !StringUtils.isEmpty(item.url)) {
			labletext.setText(item.url);
			// Selected rows get the active color and open the URL on tap; unselected rows get the
			// main text color, so both branches override contextColor.
			if (item.selected) {
				labletext.setTextColor(ResourceUtils.getColor(R.color.main_tab_icon_active));
				labletext.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The URL travels to the open_url tag handler as the "url" extra.
						intent.putExtra("url", item.url);
						((AppLinks) null).dispatchTag(getContext(), ServerTag.open_url, intent);
					}
				});
				
			} else {
				labletext.setTextColor(ResourceUtils.getColor(R.color.main_text_color));
			}
		} else {
			labletext.setText("—");
		}
		// 显示图标
		if (!StringUtils.isEmpty(item.subtitle)) {
			ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
			ImageLoaderUtils.loadWithPlaceholder(getContext(), iconView, item.subtitle, R.mipmap.ic_image_default);
			iconView.setVisibility(View.VISIBLE);
		}
		
		// 设置文本的大小
		if(textSize >0){
			lable.setTextSize(textSize);
			labletext.setTextSize(textSize);
		}
		addView(itemView);
	}
	

}
