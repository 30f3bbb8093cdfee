/*
 * Supplies a pager with text pages, one per Badge, and reports a huge page count so that swiping
 * seems endless; positions wrap back onto the list by modulo. Each page is a LinearLayout holding
 * a plain or marquee TextView. Its text is rendered through FaceUtil with a shared face getter and
 * a server-tag handler, and a click opens the badge's link. The marquee, centering and color
 * settings are read in instantiateItem, so they affect only pages created after they change.
 * setItems replaces the list and notifies the pager.
 */
package com.app.client.ui.adapter;

import app.events.ServerTagCallback;
import app.face.FaceImageGetter;
import app.face.FaceUtil;
import app.model.Badge;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.text.tag.ServerTagHandler;
import app.util.storage.StringUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.app.client.R;
import com.app.client.tools.face.FaceType;
import com.app.client.ui.widget.MarqueeTextView;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

import java.util.ArrayList;
import java.util.List;

public class TextGalleryViewAdpager extends PagerAdapter {
	public Context context = null;
	public List<Badge> textList = new ArrayList<Badge>();
	public boolean m_isMarquee = false;
	public boolean m_isGravityCenter = false;
	public int m_textColor;
	public ServerTagHandler m_bodyTextTagHeaner = null;
	public FaceImageGetter m_faceGetter = null;

	public TextGalleryViewAdpager(Context context) {
		this(context, null);
	}

	public TextGalleryViewAdpager(Context context, ServerTagCallback listener) {
		this.context = context;
		// color resource ids
		m_textColor = ResourceUtils.getColor(R.color.black);
		if (m_bodyTextTagHeaner == null) {
			m_bodyTextTagHeaner = new ServerTagHandler(context);
			// Untagged text gets the violet color, and the callback listener is registered only
			// when one is passed.
			m_bodyTextTagHeaner.putTagColor(ServerTag.NONE,
					ResourceUtils.getColor(R.color.Violet));
			if (listener != null) {
				m_bodyTextTagHeaner.setListener(listener);
			}
		}
	}

	public FaceImageGetter getFaceGetter(FaceType tp) {
		if (m_faceGetter == null) {
			m_faceGetter = new FaceImageGetter(false);
		}
		// One getter is shared by every page and created on first use. Its size is reset to 25 by
		// 25 on each call.
		m_faceGetter.setSize(25, 25);
		return m_faceGetter;
	}

	private void textSetColor(TextView textView, String text) {
		FaceUtil.setFaceTextClickable(null, textView, text,
				getFaceGetter(FaceType.DefaultFace), m_bodyTextTagHeaner);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check matches
		// them.
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		// A non-empty list reports Integer.MAX_VALUE pages, and instantiateItem maps each position
		// back with modulo. An empty list reports zero pages, so no page is built and no modulo by
		// zero runs.
		return textList != null && textList.size() > 0 ? Integer.MAX_VALUE
				: 0;
	}

	public void setIsMarquee(boolean isMarquee) {
		this.m_isMarquee = isMarquee;
	}

	public void setGravityCenter() {
		this.m_isGravityCenter = true;
	}

	public void setTextColor(int color) {
		this.m_textColor = color;
	}

	/***
	 * 设置要滚动的文本信息
	 */
	public void setItems(final List<Badge> list) {
		// The adapter keeps its own copy of the badges, so later changes to the caller's list are
		// not shown until setItems is called again.
		textList.clear();
		textList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 badges, position 7 shows badge 7 % 3 = 1.
		final int p = position % textList.size();
		LinearLayout l = new LinearLayout(context);
		l.setGravity(Gravity.CENTER_VERTICAL);
		l.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		if (m_isGravityCenter) {
			// This replaces the vertical centering set above instead of adding to it.
			l.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		if (m_isMarquee) {
			MarqueeTextView tvView = new MarqueeTextView(context);
			tvView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			tvView.setTextColor(m_textColor);
			textSetColor(tvView, textList.get(p).text);
			tvView.setTextSize(12f);
			l.addView(tvView);
		} else {
			TextView tvView = new TextView(context);
			tvView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			tvView.setTextColor(m_textColor);
			textSetColor(tvView, textList.get(p).text);
			tvView.setTextSize(12f);
			l.addView(tvView);
		}
		// The link is captured per page. A click does nothing when the link is empty, and
		// otherwise the normalized link is handled.
		final String link = textList.get(p).link;
		l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!StringUtils.isEmpty(link)) {
					AppLinks.handleLink(context, LinkNormalizer.normalize(link),
							true, true, null);
				}
			}
		});
		// destroyItem removes this same view from the container.
		container.addView(l);
		return l;
	}
}
