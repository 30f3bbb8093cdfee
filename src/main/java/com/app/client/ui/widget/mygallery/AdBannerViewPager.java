/*
 * Runs an endlessly looping banner that can also advance on its own. setItems copies the items,
 * pads them with the last item at the front and the first item at the end, and installs a fresh
 * adapter; a page-change listener jumps from either padding page to its real twin, so swiping
 * appears to wrap around. Auto-play is a Handler message loop in which each message advances one
 * page and, while m_play is set, schedules the next message after bannerTime milliseconds.
 * startAuto, stopPlay, rePlay and the touch listener start, clear or restart that loop.
 */
package com.app.client.ui.widget.mygallery;

import app.permission.model.PermissionData;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class AdBannerViewPager extends ViewPager {

    public Context m_context;
    public AdBannerViewAdpager m_adpager;
    public ArrayList<PermissionData> m_adBannerList;
    public boolean m_play = false;
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    public int bannerTime = 5000;
    public Handler mHandler;

    public AdBannerViewPager(Context context) {
        super(context);
        m_context = context;
        initListener();
    }

    public AdBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        initListener();
    }

    private void AutoPic() {

        // The Handler is created once, on the first AutoPic call, and is bound to the calling
        // thread's Looper. Later calls only reset its queue to a single pending tick.
        if (mHandler == null) {
            mHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // Moves to the next page unless that page is the trailing padding copy, in
                    // which case it returns to page 1. With a padded size of 5 ([C,A,B,C,A]) the
                    // pages go 1, 2, 3 and then 1 again, so auto-play never lands on either copy.
                    int i = getCurrentItem() + 1;
                    if (m_adBannerList != null && i < m_adBannerList.size() - 1) {
                        setCurrentItem(i);
                    } else {
                        i = 1;
                        setCurrentItem(i);
                    }
                    if (m_play) {
                        // Clearing the queue before posting keeps only one tick pending at a time.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(0, bannerTime);
                    }
                }
            };

            if (m_play) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, bannerTime);
            }

        } else {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(0, bannerTime);
        }
    }

    private void initListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Wrapping applies only when the list was padded (size above 2). Posting the jump
                // delays it until the current selection callback has finished. For [C,A,B,C,A],
                // landing on 0 jumps to 3 (the real C) and landing on 4 jumps to 1 (the real A).
                if (m_adBannerList != null && m_adBannerList.size() > 2) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (position == 0) {
                                setCurrentItem(m_adBannerList.size() - 2);
                            } else if (position == m_adBannerList.size() - 1) {
                                setCurrentItem(1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public int getCount() {
        // Returns the padded size, so one real item gives 1 and two real items give 4.
        synchronized (this) {
            return m_adBannerList == null ? 0: m_adBannerList.size();
        }
    }

    /**
     * Re-enables looping and queues one tick. If AutoPic has never created the Handler, only the
     * flag is set.
     */
    public void rePlay() {
        m_play = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, bannerTime);
        }
    }

    public void setItems(ArrayList<PermissionData> objects, boolean autoRun) {
        // Padding is applied to this copy, so the caller's list is left unchanged; on a later call
        // it is this copy that gets cleared.
        ArrayList<PermissionData> items = objects == null ? null : new ArrayList<PermissionData>(objects);
        if (m_adBannerList != null) {
            synchronized (m_adBannerList) {
                m_adBannerList.clear();
                m_adBannerList = items;
            }
        } else {
            m_adBannerList = items;
        }

        // Padding needs at least two items. With one item the list stays [A], and neither wrapping
        // nor auto-play starts.
        if (m_adBannerList != null && m_adBannerList.size() > 1) {
            PermissionData start = m_adBannerList.get(0);
            PermissionData last = m_adBannerList.get(m_adBannerList.size() - 1);
            m_adBannerList.add(0 , last);
            m_adBannerList.add(start);
        }

        // A new adapter is installed on every call, so the whole page set is rebuilt.
        m_adpager = new AdBannerViewAdpager(m_context);
        setAdapter(m_adpager);

        m_adpager.setItems(m_adBannerList);

        if (autoRun) {
            startAuto();
        } else {
            // Page 1 is the first real item once padding is in place.
            setCurrentItem(1);
        }
    }

    public void startAuto() {
        int count = getCount();
        if (count > 1) {
            // Auto-play also installs the touch listener, which holds the loop while a finger is
            // down.
            setOnTouchListener(new AutoPlayTouchListener());
            setCurrentItem(1);
            m_play = true;
            AutoPic();
        } else {
            m_play = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void stopPlay() {
        m_play = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pauses auto-play while touched and resumes it on release.
     */
    public final class AutoPlayTouchListener implements View.OnTouchListener {

        public AutoPlayTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mHandler == null) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On release or cancel the full delay starts again. After that single tick,
                    // more ticks follow only while m_play is true.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, bannerTime);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    break;
            }
            // Returning false passes the event on to ViewPager, so swiping still works.
            return false;
        }
    }

}
