/*
 * Hosts a login flow as pages inside one activity and switches between them with a page manager.
 * onCreate builds the views, the message handler and the page list, and shows page 0. initData
 * then reads the "obj", "index" and "model" extras, parsing obj into the register params and
 * showing the requested page. Events go out through one IntCallback set by setListener: codes 0
 * and 1 come from handler messages, 2 follows a non-zero model, and 3 is sent when back leaves a
 * later page.
 */
package com.app.client.ui.activity;

import app.api.request.LoginManager2;
import app.events.IntCallback;
import app.model.payment.Marker;
import app.pager.PageEntry;
import app.pager.PageManager;
import app.resources.ResourceUtils;
import app.ui.login.LoginPage;
import app.ui.login.PhoneBindPage;
import app.ui.system.DialogUtils;
import app.ui.system.StatusBarUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.tools.AppLogs;

public class UiRegisiterGroup extends BaseActivity {

	/**
	 * Page tags are this prefix plus the page position, e.g. "i_0" for the login page.
	 */
	public static final String RegisterTabName = "i_"; 

	public PageManager m_tabHost = null;
	public FrameLayout mainContent;
	
	
	public Marker m_registerParams = null;		// 开始注册或修改信息的参数表
	public Handler m_thisHandler;
	public IntCallback m_simpleCallBack;
	
	/**
	 * Index of the page last requested through switchModeActivity; onKeyDown uses it to decide
	 * whether back returns to page 0.
	 */
	public int m_lastMaxIndex = 0;
	public static final int g_tabCount = 3;

	public String m_lastLoginPhone = "1";
	public String m_myPhone = "";
	public String m_pwd = "";
	public boolean m_isCmdModel = false;
	public boolean m_isReg = false;
	public String m_picUrl;
	public boolean ISEXIT = false;

	public void FinshToMainPage() {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setDefaultStatusBar(this);
		setContentView(R.layout.ui_registers_group);
		initView();
		initListener();
		setTabIntent();
		switchModeActivity(0);
		// Created after the first page switch; initData may replace it with the object parsed from
		// the "obj" extra.
		m_registerParams = new Marker();
		initData();
	}

	/**
	 * 处理数据
	 */
	private void initData() {

		
		 if (!StringUtils.isEmpty(getIntent().getStringExtra("obj"))) {
		        m_registerParams = JsonUtils.parseObjectAs(getIntent().getStringExtra("obj"), Marker.class);
		 }
		int tabIndex = getIntent().getIntExtra("index", 0);
		// 登录模式下要导入各种数据
		int regModel = getIntent().getIntExtra("model", 0);
		// A non-zero model runs getLastLoginUserInfo before the page switch and, after it, sends
		// code 2 with the model value.
		if (0 != regModel) {
			getLastLoginUserInfo();
		}
		switchModeActivity(tabIndex);
		
		if (0 != regModel) {
			if (null != m_simpleCallBack) {
				m_simpleCallBack.onInt(2, regModel);
			}
		}
	}

	/**
	 * 处理监听事件
	 */
	private void initListener() {

		m_thisHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Messages 0 and 1 are passed to the callback as the same code with no value, 2
				// clears ISEXIT and 3 shows msg.obj as a toast.
				switch (msg.what) {
				case 0: {
					// 执行回调
					if (null != m_simpleCallBack) {
						m_simpleCallBack.onInt(0, null);
					}
				}
					break;
				case 1: {
					// 执行回调
					if (null != m_simpleCallBack) {
						m_simpleCallBack.onInt(1, null);
					}
				}
					break;
					
				case 2: {
					ISEXIT = false;
				}
				break;
				
				case 3: {
					DialogUtils.showToast(UiRegisiterGroup.this.getApplication(), msg.obj.toString());
					break;
				}

				default:
					break;
				}
			}
		};

	}

	/**
	 * 处理颜面格式、id
	 */
	private void initView() {
		m_tabHost = new PageManager(this);
		mainContent = findViewById(R.id.file_show_list);
		m_tabHost.setContainer(mainContent);
	}

	private void setTabIntent() {
		m_tabHost.clear();
		// 未匹配的索引沿用上一个页面
		PageEntry entry = null;
		// Only positions 0 and 1 have a case, so position 2 adds the PhoneBindPage entry a second
		// time, giving three entries for a g_tabCount of 3.
		for (int nIndex = 0; nIndex < g_tabCount; nIndex++) {
			switch (nIndex) {
			case 0:
				entry = m_tabHost.createPage(RegisterTabName + nIndex);
				entry.setPageClass(LoginPage.class);
				break;
			case 1:
				entry = m_tabHost.createPage(RegisterTabName + nIndex);
				entry.setPageClass(PhoneBindPage.class);
				break;

			}
			m_tabHost.addPage(entry);
		}
	}


	/**
	 * 切换到指定页面
	 * 
	 * @return boolean 始终为 false
	 */
	public boolean switchModeActivity(int index) {
		// 隐藏软键盘
		ResourceUtils.hideKeyboard(this);
		// check index
		if (index < 0 || index >= g_tabCount) {
			// Out-of-range requests fall back to the login page, e.g. 3 or -1 shows page 0.
			index = 0;
		}
		m_lastMaxIndex = index;
		try {
			// The page is not shown again when it is already current; page manager failures are
			// logged and not rethrown.
			if (m_tabHost.getCurrentIndex() != index) {
				m_tabHost.showPage(index);
			}

		} catch (Exception e1) {
			AppLogs.logException(e1);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on any page other than 0 is consumed: the callback gets code 3 with the page
			// index, the session is cleared and page 0 is shown. On page 0, back gets the default
			// handling.
			if (0 != m_lastMaxIndex) {
				// 通知父界面上一界面
				if (null != m_simpleCallBack) {
					m_simpleCallBack.onInt(3, m_lastMaxIndex);
				}
				// 返回至登录界面
				LoginManager2.clearSession();
				this.switchModeActivity(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 登陆过程的一些数据处理和回调
	 * 
	 */
	public void setListener(IntCallback SimpleCallBack) {
		m_simpleCallBack = SimpleCallBack;
	}

	public void getLastLoginUserInfo() {

	}
}
