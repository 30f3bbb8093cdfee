/*
 * Base activity that records its state on creation, pushes itself onto the shared activity stack,
 * and reports resume and pause to the analytics tracker. Each onCreate overload ends in a single
 * setCreateInit call. The class can finish the activity after a delay, on the UI thread either
 * way. It sets the window's or a given view's background from a resource, bitmap, drawable or
 * local image file, and falls back to a resource when the file yields no drawable.
 */
package com.dorrinia.core.uiBase.activity;

import app.base.runtime.ActivityStackBase;
import app.analytics.FirebaseTracker;
import app.image.file.BitmapUtils;
import app.ui.base.ScreenUtil;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.app.client.R;
import com.dorrinia.platform.enums.ActivityStatus;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.ui.SuperActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: BaseActivity @Description:基础页面控件类，只包含基础方法以及部分基础属性和方法...
 */
public class BaseActivity extends SuperActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCreateInit(savedInstanceState, false, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		FirebaseTracker.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		FirebaseTracker.onPause(this);
	}

	public void onCreate(Bundle savedInstanceState, boolean isHasHeadBar)
	{
		onCreate(savedInstanceState, false, isHasHeadBar);
	}

	/**
	 * This calls SuperActivity's onCreate directly, not this class's one-argument override, so
	 * setCreateInit runs once rather than twice.
	 */
	public void onCreate(Bundle savedInstanceState, boolean saveInstanceEnabled, boolean isHasHeadBar)
	{
		super.onCreate(savedInstanceState);
		setCreateInit(savedInstanceState, saveInstanceEnabled, isHasHeadBar);
	}

	/**
	 * Marks the status as Create and pushes this instance onto the activity stack, once per
	 * creation.
	 */
	public void setCreateInit(Bundle savedInstanceState, boolean saveInstanceEnabled, boolean isHasHeadBar)
	{
		firstActivity = saveInstanceEnabled;
		ScreenUtil.ensureScreenSize();
		ActivityIsRuning = ActivityStatus.Create;
		ActivityStackBase.getInstance().push(BaseActivity.this);
	}

	/**
	 * With no m_handler this falls back to a Timer, whose task runs on a background thread, so it
	 * posts finish back to the UI thread.
	 */
	public void finishWait(final long waitMilSecond)
	{
		try
		{
			if (m_handler != null)
			{
				m_handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						BaseActivity.this.finish();
					}
				}, waitMilSecond);
				return;
			}

			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							finish();
						}
					});
				}
			}, waitMilSecond);
		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}
	}

	public void SetActivityBackBound(int resid, View target)
	{
		if (target == null)
		{
			getWindow().setBackgroundDrawableResource(resid);
		}
		else
		{
			target.setBackgroundResource(resid);
		}
	}

	/**
	 * @param backboundURL 本地图片文件地址，如果没有则用默认
	 * @param defaultResId 默认显示的资源
	 * @param target       设置背景，如果为空则设置当前页面背景，否则作用于传入的view
	 */
	public void SetActivityBackBound(String backboundURL, int defaultResId, View target)
	{
		// The image is loaded at the current screen width and height. A null result applies
		// defaultResId to the same target instead.
		BitmapDrawable b = BitmapUtils.loadDrawable(backboundURL, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		if (b != null)
			SetActivityBackBound(b, target);
		else
			SetActivityBackBound(defaultResId, target);
	}

	public void SetActivityBackBound(Bitmap b, View target)
	{
		SetActivityBackBound(BitmapUtils.toDrawable(b), target);
	}

	public void SetActivityBackBound(Drawable b, View target)
	{
		if (target == null)
		{
			getWindow().setBackgroundDrawable(b);
		}
		else
		{
			target.setBackgroundDrawable(b);
		}
	}

	public void SetActivityBackBound(View target)
	{
		SetActivityBackBound(R.drawable.main_activity_bg, target);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ScreenUtil.updateScreenMetrics(this);
	}
}
