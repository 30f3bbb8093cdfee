/*
 * Generic host activity that reads a ViewType name from the "ViewType" intent extra and asks
 * NavigationRouter for a display mode and a page controller. It installs the controller's
 * container as content and forwards resume, pause, stop and new intents to it. The display mode
 * decides how content is attached: directly, inside a FrameLayout it creates, or fitted to the
 * system windows. An optional ViewCallBack receives DestroyCode when the activity finishes or is
 * destroyed.
 */
package com.dorrinia.core.uiBase.activity;

import app.events.IntCallback;
import app.pager.BasePage;
import app.resources.ResourceUtils;
import app.ui.base.BaseTrackedController;
import app.ui.base.NavigationRouter;
import app.ui.system.StatusBarUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.enums.ActivityStatus;
import com.dorrinia.platform.tools.AppLogs;

public class EntityActivity extends BaseActivity
{
	/**
	 * Set once finish has delivered DestroyCode, so onDestroy does not send it a second time.
	 */
	public boolean SendDestoryCode = false;

	public IntCallback ViewCallBack = null;

	public Object MainView = null;
	public Object GetMainView()
	{
		return MainView;
	}

	public FrameLayout m_rootLayout = null; // 根布局
	public ViewType ContainerViewTag = ViewType.NONE; // 当前视图类型

	/**
	 * 0-on screen; 1-overlay on screen; 2-from top state bar
	 */
	public int m_viewTarModel = 0;

	private void setViewBindContainer()
	{
		try
		{
			// The page name is the enum constant's name, for example VSetting. onLoad runs only
			// after the container is attached.
			if (MainView != null && (MainView instanceof BaseTrackedController)) {
				BaseTrackedController cv = ((BaseTrackedController) MainView);
				cv.setPageName(ContainerViewTag.name());
				setContentSuerView(cv);
				cv.onLoad(null);
			}

		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}
	}

	private void setContentSuerView(BasePage page)
	{
		// Modes 1 and 2 get the default activity background before the page's container is
		// attached.
		if ((m_viewTarModel == 1 || m_viewTarModel == 2) // 1-overlay on screen; 2-from top state bar
				&& page != null)
		{
			setDefaultActivityBackground(page);
		}

		setContentView( page.getContainer());
	}

	@Override	//默认调用
	public void setContentView(View view)
	{
		// Mode 1 replaces the root layout's children, so only the latest view is shown.
		// m_rootLayout exists in this mode because createRootLayout builds it first.
		if (m_viewTarModel == 1)
		{
			m_rootLayout.removeAllViews();
			if (view != null) {
				m_rootLayout.addView(view);
			}
		}
		else if (m_viewTarModel == 2)
		{
			if (view != null)
			{
				setFitsSystemWindows(view, true);
				super.setContentView(view);
			}
		}
		else
		{
			if (view != null )
			{
				super.setContentView(view);
			}
		}


	}

	/**
	 * Only mode 1 builds a full-size FrameLayout root. Its background is the color whose resource
	 * id the router returns for this view type.
	 */
	private void createRootLayout()
	{
		if (m_viewTarModel == 1)
		{
			m_rootLayout = new FrameLayout(this);

			int rootWindow = NavigationRouter.getInstance().getResultCode(ContainerViewTag);
			m_rootLayout.setBackgroundColor(ResourceUtils.getColor(rootWindow));
			m_rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			setFitsSystemWindows(m_rootLayout, true);
			super.setContentView(m_rootLayout);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, false, true);
		ContainerViewTag = ViewType.valueOfDefault(getIntent().getStringExtra("ViewType"));
		// The mode must be known before createRootLayout runs and before the controller is
		// attached, because both the root layout and setContentView branch on it.
		m_viewTarModel = NavigationRouter.getInstance().getRequestCode(ContainerViewTag);
		if (m_viewTarModel != 0)
		{
			int color = R.color.window_background;
			StatusBarUtils.setStatusBarColorAndMode(EntityActivity.this, color, false);
		}

		createRootLayout();
		// The controller is built after the root layout exists, since attaching it in mode 1 adds
		// it to m_rootLayout.
		MainView = NavigationRouter.getInstance().buildActivity(ContainerViewTag, this, getIntent());
		setViewBindContainer();

	}

	public void setViewCallBack(IntCallback viewCallBack)
	{
		ViewCallBack = viewCallBack;
	}

	@Override
	public void finish()
	{
		try
		{
			// If the callback throws, SendDestoryCode stays false and onDestroy tries to deliver
			// DestroyCode again.
			if(ViewCallBack != null) ViewCallBack.onInt(DestroyCode, null);
			SendDestoryCode = true;
		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}

		super.finish();
	}

	@Override
	public void onDestroy()
	{
		try
		{
			if (!SendDestoryCode && ViewCallBack != null)
			{
				ViewCallBack.onInt(DestroyCode, null);
			}
		}
		catch (Exception ex)
		{
			try
			{
				AppLogs.c(ex);
			}
			catch (Exception exe){ AppLogs.c(exe); };
		}

		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume()
	{
		try
		{
			if (MainView != null && (MainView instanceof  BaseTrackedController))
			{
				((BaseTrackedController)MainView).onRunning();
			}
		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		try
		{
			if (MainView != null && (MainView instanceof BaseTrackedController))
			{
				((BaseTrackedController)MainView).onPause();
			}
		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}
		super.onPause();
	}

	@Override
	public void onStop()
	{
		try
		{
			if (MainView != null && (MainView instanceof BaseTrackedController))
			{
				((BaseTrackedController)MainView).onStop();
			}
		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}
		super.onStop();
	}	//onRestart正在重启,onStart正在启动onStop正在停止

	@Override
	public void onNewIntent(Intent intent)
	{
		try
		{
			if (MainView != null && (MainView instanceof BaseTrackedController))
			{
				((BaseTrackedController)MainView).setIntent(intent);
			}
		}
		catch (Exception ex)
		{
			AppLogs.c(ex);
		}

		super.onNewIntent(intent);
	}

	public ActivityStatus getActivityIsRuning() {
		return ActivityIsRuning;
	}

}
