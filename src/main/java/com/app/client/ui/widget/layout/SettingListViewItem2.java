/*
 * Manages the subtitle, red new-item dot and attached view of a list row; nothing is inflated
 * here, so contextView, newTipView and attachView are public fields the caller assigns. The
 * setters act only once those views are set. setNewTipVisible re-anchors the attached view after
 * each change to the dot.
 */
package com.app.client.ui.widget.layout;

import app.events.IntCallback;
import app.face.FaceUtil;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingListViewItem2 extends LinearLayout {

	public TextView contextView;
	public ImageView newTipView;

	public int padding = 0;
	public View attachView = null;
	public IntCallback clickListener = null;

	public SettingListViewItem2(Context context) {
		super(context);
	}

	/**
	 * Places attachView left of iv_red_spot while the dot takes space (VISIBLE or INVISIBLE), else
	 * at the parent's right edge; both horizontal rules are removed first so they never combine.
	 */
	public void layoutAttachView() {
		if (attachView != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachView.getLayoutParams();
			if (params == null) {
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.removeRule(RelativeLayout.LEFT_OF);
			if (newTipView.getVisibility() == View.VISIBLE || newTipView.getVisibility() == View.INVISIBLE) {
				params.addRule(RelativeLayout.LEFT_OF, com.app.client.R.id.iv_red_spot);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}

	public void setAttchView(View attachView) {
		this.attachView = attachView;
	}

	/**
	 * null hides the subtitle; other text is rendered through FaceUtil.setFaceText and shown.
	 */
	public void setContext(String context) {
		if (contextView != null) {
			if (context == null) {
				contextView.setVisibility(View.GONE);
			} else {
				FaceUtil.setFaceText(contextView, context);
				contextView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setContextColor(int contextColor) {
		if (contextView != null) {
			// Zero hides the subtitle rather than being applied as a colour.
			if (contextColor == 0) {
				contextView.setVisibility(View.GONE);
			} else {
				contextView.setTextColor(contextColor);
				contextView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setNewTipVisible(Boolean visible) {
		if(newTipView != null){
			newTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
			layoutAttachView();
		}
	}
}
