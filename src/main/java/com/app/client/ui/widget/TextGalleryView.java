/*
 * A ViewPager that cycles automatically through a list of Badge text items, one page per timer
 * tick, with pages sliding vertically instead of horizontally. setItems copies the list, builds a
 * fresh adapter with the current text colour and marquee flag, then starts auto-play when there
 * are at least two items and stops it otherwise. AutoPic creates the Handler on first use. Each
 * message advances the page by one, reports the shown item's c value to the click listener and
 * schedules the next tick while m_play is true. stopPlay, onDestroy and rePlay clear or re-arm the
 * same Handler, and rePlay does nothing until AutoPic has created it.
 */
package com.app.client.ui.widget;

import app.model.Badge;
import app.events.QuadCallback;
import app.events.ServerTagCallback;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.client.R;
import com.app.client.ui.adapter.TextGalleryViewAdpager;

import java.util.ArrayList;
import java.util.List;

public class TextGalleryView extends ViewPager {
	public Context m_context;
	public List<Badge> m_dataList = new ArrayList<Badge>();
	public boolean m_play = false;
	/**
	 * Delay between pages in milliseconds; setIsMarquee(true) raises it to 5000, and turning
	 * marquee off leaves whatever value is current.
	 */
	public int m_playTime = 4000;
	public Handler mHandler;
	public TextGalleryViewAdpager m_adpager;
	public QuadCallback m_simpleExtCallBack;
	public boolean m_isMarquee = false;
	public int m_color;

	public TextGalleryView(Context context) {
		super(context);
		m_context = context;
		initView();
	}

	public TextGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		initView();
	}

	private void initView() {
		this.setPageTransformer(true, new AlphaSlideTransformer());
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		m_color = ResourceUtils.getColor(R.color.black);
	}

	public void setTextGravityCenter() {
		if (m_adpager != null)
			m_adpager.setGravityCenter();
	}

	public class AlphaSlideTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			// Pages more than one page away are hidden.
			if (position < -1) { // [-Infinity,-1)
				page.setAlpha(0);
			} else if (position <= 1) { // [-1,1]: slide vertically instead of horizontally
				page.setAlpha(1);
				// This offsets exactly the ViewPager's horizontal placement, so the page stays put
				// on X; at position 0.5 the page moves half its height down instead.
				page.setTranslationX(page.getWidth() * -position);

				float yPosition = position * page.getHeight();
				page.setTranslationY(yPosition);
			} else { // (1,+Infinity]
				page.setAlpha(0);
			}
		}
	}

	/**
	 * stop Auto Timer is play of true
	 */
	public void stopPlay() {
		m_play = false;
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy(){
		stopPlay();
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	public void rePlay(){
		m_play = true;
		// m_play is set before this check, so a handler created later by AutoPic still sees
		// playback as on.
		if(mHandler == null || m_dataList.isEmpty()){
			return;
		}

		if(m_isMarquee){
			int index = getCurrentItem() % m_dataList.size();
			Badge info = m_dataList.get(index);
			int textContentCount = info.text.length();
			// The text width is estimated at 12 unscaled px per character before scaling to the
			// screen.
			int textPx = ScreenUtil.scaleInt(textContentCount * 12);
			// text wider than the screen gets extra time for the marquee to run through
			if(textPx > ScreenUtil.screenWidth){
				// Integer math, one extra second per 12 px of overflow: textPx 1200 on a 1080 px
				// screen gives 120 / 12 * 1000 = 10000 ms added; an overflow of 119 px gives only
				// 9000.
				int adjustTime = (textPx - ScreenUtil.screenWidth) / 12 * 1000;
				mHandler.sendEmptyMessageDelayed(0, m_playTime + adjustTime);
			}else{
				mHandler.sendEmptyMessageDelayed(0, m_playTime);
			}
		}else{
			mHandler.sendEmptyMessageDelayed(0, m_playTime);
		}



	}

	public void setIsMarquee(boolean isMarquee) {
		if(m_adpager != null)
			m_adpager.setIsMarquee(isMarquee);

		m_isMarquee = isMarquee;
		if(m_isMarquee)
			m_playTime = 5000;
	}

	public void setDataItemBtnType(int index, int btntype){
		// This changes the Badge object in the list; setItems copied references, so the caller's
		// Badge changes too.
		Badge info = m_dataList.get(index);
		info.c = btntype;
	}

	/**
	 * start auto play
	 */
	public void startAuto() {
		if (getCount() > 0) {
			// Starts far into the page range at a multiple of the item count, so currentItem %
			// size is 0 and the first item shows; with 3 items this is page 3000.
			setCurrentItem(getCount() * 1000);
			m_play = true;
			AutoPic();
			return;
		}
		m_play = false;
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * set Call Back Listener
	 */
	public void setClickListener(QuadCallback listener) {
		this.m_simpleExtCallBack = listener;
	}

	public void setItems(List<Badge> dataList) {
		setItems(dataList, null);
	}

	public void setTextColor(int color){
		this.m_color = color;
		if(m_adpager != null)
			m_adpager.setTextColor(m_color);
	}

	public void setItems(List<Badge> dataList, ServerTagCallback callback) {
		// The list is copied, so the caller can change its own list afterwards without affecting
		// the pager.
		m_dataList.clear();;
		m_dataList.addAll(dataList);

		m_adpager = new TextGalleryViewAdpager(m_context, callback);
		m_adpager.setTextColor(m_color);
		m_adpager.setIsMarquee(m_isMarquee);
		setAdapter(m_adpager);
		m_adpager.setItems(m_dataList);
		setAdapter(m_adpager);
		// A single item gets no timer and stays at page 0.
		if (m_dataList.size() > 1)
			startAuto();
		else {
			setCurrentItem(0);
			stopPlay();
		}

		if(m_simpleExtCallBack != null && !m_dataList.isEmpty()){
			// The listener hears about the first item right away, matching the report each tick
			// makes for the page it shows.
			m_simpleExtCallBack.onQuad(1, m_dataList.get(0).c, null, null);
		}

	}

	public int getCount() {
		// Locks on the view itself, so it is serialised with any other code that synchronises on
		// this instance.
		synchronized (this) {
			if (m_dataList == null)
				return 0;
			return m_dataList.size();
		}
	}

	/**
	 * use handler to send message
	 */
	private void AutoPic() {
		if (mHandler == null) {
			// The no-argument Handler binds to the calling thread's Looper, so setCurrentItem runs
			// on the thread that started auto-play.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The page advances before m_play is checked, so a message already queued
					// still moves one page after m_play is cleared.
					int currentItem = getCurrentItem() + 1;
					setCurrentItem(currentItem);

					if (m_play) {
						if(m_isMarquee){
							int currentIndex = currentItem % m_dataList.size();
							if(m_simpleExtCallBack != null){

								m_simpleExtCallBack.onQuad(1, m_dataList.get(currentIndex).c, null, null);
							}
							// Later ticks in either mode use plain m_playTime; only the first
							// delay scheduled here or in rePlay adds the long-text extension.
							mHandler.sendEmptyMessageDelayed(0, m_playTime);

						}else{

							int currentIndex = currentItem % m_dataList.size();

							if(m_simpleExtCallBack != null){
								m_simpleExtCallBack.onQuad(1, m_dataList.get(currentIndex).c, null, null);
							}
							mHandler.sendEmptyMessageDelayed(0, m_playTime);
						}
					}
				}
			};
		}
		// Clears any pending tick so that repeated startAuto calls never leave two timers running.
		mHandler.removeCallbacksAndMessages(null);

			if (m_play) {
				if(m_isMarquee){
					int index = getCurrentItem() % m_dataList.size();
					Badge info = m_dataList.get(index);
					int textContentCount = info.text.length();
					int textPx = ScreenUtil.scaleInt(textContentCount * 12);
					if(textPx > ScreenUtil.screenWidth){
						int adjustTime = (textPx - ScreenUtil.screenWidth) / 12 * 1000;
						mHandler.sendEmptyMessageDelayed(0, m_playTime + adjustTime);
					}else{
						mHandler.sendEmptyMessageDelayed(0, m_playTime);
					}

				}else{
					mHandler.sendEmptyMessageDelayed(0, m_playTime);
				}

			}
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();

		// Maps the touch's vertical fraction onto the width and its horizontal fraction onto the
		// height; the passed event is changed in place and returned.
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;

		ev.setLocation(newX, newY);

		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches are neither intercepted nor consumed, so users cannot swipe; pages change only
		// through the Handler.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
