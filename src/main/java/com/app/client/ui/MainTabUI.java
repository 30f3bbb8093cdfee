/*
 * Hosts the app's five-tab main screen inside one activity. When the launch intent's "type" extra
 * is 0 it first shows a startup page; otherwise it builds the tabs at once through mainStart. A
 * PageManager holds the pages and a MainBarMenu bottom bar shows them. Bar taps, new intents,
 * saved state and the static LastCurrtryIndex all lead into switchModeActivity, which shows a page
 * and records its index. onCreate finishes any earlier instance held in AppInitializer.mainTab, so
 * only one stays alive. MainHandler runs deferred work such as dialogs, toasts, WebView teardown,
 * rebuilding the main view and resetting the double-back exit flag.
 */
package com.app.client.ui;

import app.config.AppConfig;
import app.base.runtime.ActivityStackBase;
import app.config.FeatureFlags;
import app.chat.ChatHelper;
import app.data.dao.ConfigManager;
import app.device.PermissionRequester;
import app.dialog.share.GuideDialog;
import app.events.IntCallback;
import app.events.QuadCallback;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.lifecycle.AppInitializer;
import app.login.base.StartupPage;
import app.login.phone.PhoneLoginPage;
import app.pager.PageEntry;
import app.pager.PageManager;
import app.permission.dialog.PermissionDialog;
import app.prefs.AppInfoPrefs;
import app.api.request.ApiRequests;
import app.referrer.InstallReferrerHelper;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.framework.core.util.event.EventActions;
import app.ui.dialog.SelectDialog;
import app.ui.home.AccountFragment;
import app.ui.home.DealsTabFragment;
import app.ui.home.MainTradeUI;
import app.ui.home.WalletPage;
import app.ui.home.WebViewFragment;
import app.ui.misc.UpgradeManager;
import app.ui.system.DialogUtils;
import app.ui.system.StatusBarUtils;
import app.util.storage.StringUtils;
import app.websocket.WebSocketManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.client.R;
import com.app.client.ui.widget.MainBarMenu;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.ActivityStatus;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.tools.AppLogs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

public class MainTabUI extends BaseActivity {

	/**
	 * Static, so the chosen tab survives this activity being finished and recreated. -1 means no
	 * tab has been chosen, and showMainView then falls back to tab 2.
	 */
	public static int LastCurrtryIndex = -1;
	/**
	 * Prefix for tab page tags such as "i_3", and also the Bundle key under which
	 * onSaveInstanceState stores LastCurrtryIndex.
	 */
	public static final String TabHostTabName = "i_";// 固定index前缀
	/**
	 * setTabIntent builds exactly this many pages, and switchModeActivity resets any index outside
	 * 0..4 to 0.
	 */
	public final static int g_tabCount = 5;
	public WebView m_webView = null;// 用于保存iframe窗口
	public WebView m_webView2 = null;
	/**
	 * The first back press sets this and message 9 clears it 1.5 seconds later. A second press
	 * while it is true exits the process.
	 */
	public boolean ISEXIT = false;// 关闭提醒
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,true,false);
		// An absent extra reads as 0, which takes the splash path in splashStart.
		is_thisEmpty = getIntent().getIntExtra("type",0);
		m_createUiIndex = 1;
		// 在重载的时候恢复保存的状态值
		if (savedInstanceState != null) {
			// The tab index written by onSaveInstanceState. It is later passed as saveIndex to
			// checkOpenUiTagAction, so a recreated activity reopens the same tab.
			saveStateModel = savedInstanceState.getInt(TabHostTabName, -1);
			m_createUiIndex = 1;// 销毁后恢复
		}

		// 关闭之前打开的实例
		if (AppInitializer.mainTab != null) {
			// Finishing the earlier instance keeps a single main activity alive. Failures are
			// ignored so the new instance still registers itself below.
			try {
				AppInitializer.mainTab.finish();
				AppInitializer.mainTab = null;
				// 清除static变量。
				AppState.getInstance().payload =null;
			} catch (Exception e) {
			}
		}
		// Other code reaches the live main screen through these two static references;
		// startLoginReg, for example, passes AppInitializer.mainTab.
		AppInitializer.mainTab = this;// 放入最新开启的activity类对象
		AppState.getInstance().payload = this;

		setContentView(R.layout.main_tab__ui);
		// The container has to be set before splashStart runs, because splashStart adds and shows
		// pages in it.
		m_tabHost = new PageManager(this);
		m_tabHost.setContainer((FrameLayout) findViewById(R.id.realtabcontent));
		m_rll_hide_view = (RelativeLayout) findViewById(R.id.m_rll_hide_view);

		// splashStart may call mainStart, which looks up the bottom bar view and builds pages, so
		// the layout and page manager have to be ready first.
		splashStart();
		setReceiver();// 注册事件
		closeAndroidPDialog();// 内部接口反射不可以使用问题
		uploadDebugFile();
		// 初始化code
		try {
			String chatkey =ConfigManager.getChatKey();
				String chatSecret =ConfigManager.getChatSecret();
			ChatHelper.init(getApplicationContext(),chatkey,chatSecret);
		}catch (Exception e){}
		// 获取安装来源
		if(StringUtils.isEmpty(AppInfoPrefs.getInstallReferrer())) {
			InstallReferrerHelper.getInstance().connect(getApplicationContext());
		}
	}
	// 关闭android p 接口不能反射问题
	private void closeAndroidPDialog() {
		// Runs two independent reflective steps, each with its own swallowed exception, so a
		// failure in the first does not skip the second. The second step sets
		// mHiddenApiWarningShown to true on the current ActivityThread object.
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {}
	}

	public MainBarMenu getMainMainBar() {
		return m_tabBar;
	}

	/**
	 * Clears existing pages first, so repeated calls (message 4 runs showMainView again) rebuild
	 * the list instead of appending to it. Page order is 0 web view, 1 account, 2 trade, 3 deals
	 * and 4 wallet, and each tag is TabHostTabName plus its index.
	 */
	private void setTabIntent() {
		PageEntry t_tabSpec = null;
		//清空已有列表
		m_tabHost.clear();
		m_mainStartView = null;
		for (int i = 0; i < g_tabCount; i++) {
			switch (i) {
				case 2:
					t_tabSpec = m_tabHost.createPage(TabHostTabName + i);
					t_tabSpec.setPageClass(MainTradeUI.class);
					break;
				case 3:
					t_tabSpec = m_tabHost.createPage(TabHostTabName + i);
					t_tabSpec.setPageClass(DealsTabFragment.class);
					break;
				case 4:
					t_tabSpec = m_tabHost.createPage(TabHostTabName + i);
					t_tabSpec.setPageClass(WalletPage.class);
					break;
				case 1:
					t_tabSpec = m_tabHost.createPage(TabHostTabName + i);
					t_tabSpec.setPageClass(AccountFragment.class);
					break;
				case 0:
					t_tabSpec = m_tabHost.createPage(TabHostTabName + i);
					t_tabSpec.setPageClass(WebViewFragment.class);
					break;
				default:
					continue;
			}
			m_tabHost.addPage(t_tabSpec);
		}
	}

	public int getTabHostCurrent() {
		return m_tabHost.getCurrentIndex();
	}

	private void mainApplicationInit() {
		// The bar is looked up and wired only on the first call. Tab 0 is selected before
		// tabListener is assigned.
		if (m_tabBar == null) {
			m_tabBar = (MainBarMenu) findViewById(R.id.m_tabBar);
			m_tabBar.initViews(this, this);
			m_tabBar.inMainTab = true;
			m_tabBar.selectTab( 0);
			m_tabBar.tabListener= MainTabButtomBarCallBack;
			m_tabBar.setVisibility(View.VISIBLE);
		}

		// 检查当前index 是否就改变了。
		this.checkOpenUiTagAction(this.getIntent(), null, saveStateModel, false);
		checkChildUiIndex(getIntent());
		AppConfig.applyDefaults(true,true,true);
		showMainView();
	}

	/**
	 * Reads the "uiTag" extra, parses it into a ServerTag and dispatches it unless the result is
	 * null or NONE. A null intent or an empty extra returns at once, and parse or dispatch errors
	 * are logged.
	 */
	private void checkChildUiIndex(Intent in) {
		if (in == null) {
			return;
		}
		try {
			String module = in.getStringExtra("uiTag");
			if (StringUtils.isEmpty(module)) {
				return;
			}
			final ServerTag tag = AppLinks.parseServerTag(module);
			if (tag == null || tag.equals(ServerTag.NONE))
				return;
			AppLinks.dispatchTag(this, tag, null);
		} catch (Exception e) {
			AppLogs.c(e);
		}
	}

	/**
	 * 显示主效果
	 */
	private void showMainView() {
		m_tabBar.updateTab0Visibility();
        setTabIntent();
		this.checkOpenUiTagAction(null, null, -1, false);
		checkChildUiIndex(null);
		// For example, if the bar last chose tab 4 and message 4 rebuilds the view, tab 4 is shown
		// again. On a first launch with no index, tab 2 opens.
		int idx = LastCurrtryIndex > -1 ? LastCurrtryIndex : 2;
		switchModeActivity(idx, true);
	}

	public MainBarMenu m_tabBar = null;
	/**
	 * Message codes: 1 shows an OK dialog with msg.obj's text on the top activity, or on the
	 * application context when there is none; 200 shows a toast; 7 and 8 tear down the two
	 * WebViews; 9 re-arms the exit flag; 4 rebuilds the main view. Codes 1 and 200 need a non-null
	 * msg.obj.
	 */
	public Handler MainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Context con =null;
			switch (msg.what){
				case 1:
					Object cont = ActivityStackBase.getInstance().getTopActivity();
					if(cont != null)
						con = (Context)cont;
					else
						con =getApplicationContext();
					SelectDialog dg = new SelectDialog(con);
					dg.setMessage(msg.obj.toString());
					dg.setDialogType(DialogType.ok);
					dg.show();
					break;
				case 200:
					Toast.makeText(MainTabUI.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;
				case 7:
					clearWeb(m_webView);
					AppInfoPrefs.resetWebState();
					break;
				case 8:
					clearWeb(m_webView2);
					break;
				case 9:
					ISEXIT =false;
					break;
				case 4:
					showMainView();
					break;
			}
			super.handleMessage(msg);
		}
	};
	public int saveStateModel = -1;

	/**
	 * The upgrade check runs only when FeatureFlags enables it.
	 */
	public void checkApplicationUpgrate(ClientUpgrateInfo upinfo) {
		if (FeatureFlags.isUpgradeEnabled()) {
			new UpgradeManager().checkUpgrade(this, upinfo);
		}
	}

	public int m_createUiIndex = 0;
	/**
	 * 选项卡 是否打开 检查打开UI索引
	 *
	 * @param in
	 *            打开Ui请求意图
	 * @param intentAction
	 *            原意图
	 */
	public void checkOpenUiTagAction(Intent in, String intentAction, int saveIndex, boolean immediatelyRun) {
		int index = -1;
		if (in != null) {
			index = in.getIntExtra("index", -1);
		}
		if (index > -1) {
			LastCurrtryIndex = index;
		} else {
			// 当未找打 index 时
			if (index == -1 && saveIndex != -1) {
				index = saveIndex;
			}
			if (index != -1) {
				LastCurrtryIndex = index;
			}
		}
		if (immediatelyRun && index > -1) {
			switchModeActivity(index, true);
		}
	}

	public IntCallback MainTabButtomBarCallBack = new IntCallback() {
		@Override
		public void onInt(int index, Object arg0) {
			// 1000、1001 不切换选项卡
			if (index == 1000 || index == 1001)
				return;
			switchModeActivity(index);
		}
	};

	/**
	 * Returns true only when the page actually changed and needAnimation is set, and in that case
	 * the bar selection is synced too. LastCurrtryIndex is recorded even when the page is already
	 * showing. For example, an index of 7 becomes tab 0. Exceptions are logged and the method
	 * returns false.
	 */
	public boolean switchModeActivity(int currentTabIndex, boolean needAnimation) {
		if (currentTabIndex < 0 || currentTabIndex >= g_tabCount) {
			currentTabIndex = 0;
		}

		try {
			int rtr = currentTabIndex;
			LastCurrtryIndex = rtr;// 保存当前终端index
			if (m_tabHost.getCurrentIndex() != rtr) {
				m_tabHost.showPage(rtr);
				// 同步底部栏的选中状态
				if (needAnimation) {
					m_tabBar.selectTab(rtr);
					return true;
				}
			}
		} catch (Exception ne) {
			AppLogs.c(ne);
		}
		return false;
	}

	public void switchModeActivity(int currentTabIndex) {
		// Passes false, so the bar's own selectTab is not called.
		switchModeActivity(currentTabIndex, false);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// While the startup page is up the tabs do not exist yet, so new intents are ignored.
		if (m_mainSplashStatus)
			return;
		m_createUiIndex = 3;
		String action = null;
		if (intent != null)
			action = intent.getAction();
		// immediatelyRun is true, so an "index" extra switches tabs right away.
		this.checkOpenUiTagAction(intent, action, -1, true);
		checkChildUiIndex(intent);
		// Clearing the action and data before setIntent means later readers of getIntent(), such
		// as webOpenApp, do not see this delivery's link again. A null intent fails here inside
		// the try and is ignored.
		try {
			intent.setAction(null);
			intent.setData(null);
		} catch (Exception e) {
		}
		try {
			this.setIntent(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		m_activityIsRuning = ActivityStatus.Runing;
		if (m_mainSplashStatus) {
			return;
		}
	}

	@Override
	public void onPause() {
		m_activityIsRuning = ActivityStatus.Paused;
		super.onPause();
	}

	@Override
	public void onRestart() {
		m_createUiIndex = 4;
		super.onRestart();
	}

	/**
	 * 清除WebView缓存
	 *
	 * @param w
	 */
	private void clearWeb(WebView w) {
		// Loads an empty page, clears history and then destroys the view. A null view is skipped
		// and errors are swallowed.
		try {
			if (w != null) {
				w.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				w.clearHistory();
				w.destroy();
			}
		} catch (Exception e) {}
	}


	public ActivityStatus m_activityIsRuning = ActivityStatus.Create;

	@Override
	public void onStop() {
		m_activityIsRuning = ActivityStatus.Stoped;
		super.onStop();
	}

	public StartupPage m_mainStartView = null;
	/**
	 * True from splashStart's startup page until mainStart or inputPhone clears it.
	 */
	public boolean m_mainSplashStatus = false;// splash是否

	private void startLoginReg() {
		AppConfig.checkLogin(AppInitializer.mainTab,true,true,3);
	}

	/**
	 * 如果是首次打开app
	 */
	private void appStartFirshCheck() {
		// When the flag is set, asks for phone-state and storage permissions and hands MainHandler
		// and 1000 ms to the requester. When the callback reports what == 1, it starts background
		// tasks, handles the launch link and may show the guide dialog. When the flag is not set,
		// PermissionDialog is shown instead.
		if ( AppInfoPrefs.isPermissionTipsShown() ) {
			PermissionRequester pm = PermissionRequester.create(this);
			pm.requestPhoneState();
			pm.requestStorage();
			pm.setCallback(new QuadCallback() {
				@Override
				public void onQuad(int what, Object arg1, Object arg2, Object arg3) {
					if (what == 1) {
						AppInitializer.app.startBackgroundTasks();
						//app打开创建的web链接
						webOpenApp();
						// 判断是否显示引导弹窗
						if(AppInfoPrefs.isFirstGuide()){
							new GuideDialog(MainTabUI.this).show();
						}
					}
				}
			});
			pm.postDelayedRequest(MainHandler,1000);
		}else{
			PermissionDialog pm = new PermissionDialog(this);
			pm.show();
		}
	}
	//尝试创建web
	private void createWeb(int type) {}

	private void splashStart() {
		if (is_thisEmpty == 0) {
			setFullScreen(true);
			m_mainSplashStatus = true;
			PageEntry tabSpec = null;
			// The startup page becomes the only page and is shown at index 0.
			tabSpec = m_tabHost.createPage("main_0");
			tabSpec.setPageClass(StartupPage.class);
			m_tabHost.addPage(tabSpec);
			m_tabHost.showPage(0);
		} else {
			mainStart();
		}
	}

	private void inputPhone() {
		setFullScreen(false);
		StatusBarUtils.setStatusBarColorAndMode(this, R.color.homemainiconbg, false);
		m_mainSplashStatus = false;
		PageEntry tabSpec = m_tabHost.createPage("main_inputPhone");
		tabSpec.setPageClass(PhoneLoginPage.class);
		m_tabHost.addPage(tabSpec);
		// showPage(1) relies on the startup page sitting at index 0 and this page being added
		// second.
		m_tabHost.showPage(1);
	}

	public int is_thisEmpty = 0;

	public void mainStart() {
		setFullScreen(false);
		StatusBarUtils.setStatusBarColorAndMode(this, R.color.homemainiconbg, false);
		// The splash flag is cleared before the tabs are built, so onNewIntent accepts intents
		// from then on.
		m_mainSplashStatus = false;
		mainApplicationInit();
		this.appStartFirshCheck();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// Written under the same "i_" key that onCreate reads back.
			outState.putInt(TabHostTabName, LastCurrtryIndex);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearWeb(m_webView);
		clearWeb(m_webView2);
		if (m_rll_hide_view != null) {
			m_rll_hide_view.removeAllViews();
		}
		WebSocketManager.getInstance().closeSocket();
	}

	@Override
	public void finish() {
		m_activityIsRuning = ActivityStatus.Killed;
		super.finish();
	}

	// 返回键两次退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press shows a hint, sets ISEXIT and schedules message 9 for 1500 ms later. A
		// second press within that window calls System.exit(1). The back key is always consumed
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ISEXIT){
				System.exit(1);
			}else {
				DialogUtils.showMessageById(getApplicationContext(),R.string.str_app_exit_alt);
				ISEXIT =true;
				MainHandler.sendEmptyMessageDelayed(9,1500);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public PageManager m_tabHost = null;// viewPage管理
	public RelativeLayout m_rll_hide_view;
	public boolean m_showSystemTiped = false;

	/**
	 * 设置全局事件
	 */
	public void setReceiver() {
		SubscriberRegistry sub = new SubscriberRegistry();
		// Only event 169 is routed to m_mainEventCallBack.
		sub.subscribe(169, m_mainEventCallBack);
		registerEvent(sub);
	}
	/**
	 * 事件回调
	 */
	public Subscriber m_mainEventCallBack = new Subscriber() {
		@Override
		public void onEvent(Integer eventId, Object eventObj, Object arg2) {
			// Only Intent payloads are handled. The "nofince" extra picks the action: 168 then
			// reads "ui_tag" (1 shows the default dialog, 2 refreshes the config), and 171 runs
			// EventActions. Other values are ignored.
			if (eventObj instanceof Intent) {
				Intent data = (Intent) eventObj;
				switch (data.getIntExtra("nofince", -1)) {
					case 168:
							int ui_tag = data.getIntExtra("ui_tag",-1);
							switch (ui_tag) {
								case  1:
									AppInitializer.showDefaultDialog(getApplicationContext());
									break;
								case  2:
									ApiRequests.getConfig(true);
									break;
							}
						break;

					case 171:
						EventActions.execute();
						break;
				}
			}
		}
	};

	/**
	 * 上转log
	 */
	private void uploadDebugFile() {
		// Runs at minimum priority off the UI thread. The pending log is cleared only after
		// sendDebugLog returns, so an exception skips the clearing step.
		final Thread uploadthread = new Thread() {
			public void run() {
				try {
					String debuglog = ConfigManager.readDebugLog();
					if (!StringUtils.isEmpty(debuglog)) {
						ApiRequests.sendDebugLog(debuglog);
						ConfigManager.setPendingLog("");
					}
				} catch (Exception e) {
				}
			};
		};

		uploadthread.setPriority(Thread.MIN_PRIORITY);
		uploadthread.start();
	}

	// 读取剪贴板内容并保存
	private void getClipData() {
		if (StringUtils.getClipboardText() != null) {
			String clip = StringUtils.getClipboardText().toString();
			// Saves clipboard text only when it is non-empty and contains "areg".
			if (!StringUtils.isEmpty(clip) && clip.contains("areg")) {
				AppInfoPrefs.saveClipData(clip);
			}
		}
	}

	public boolean m_showAppPreviewCallBack = false;
	/**
	 * Rebuilds a link from the launch URI's query. For example, ?tagName=trade&id=5 becomes
	 * "trade?id=5&", and trimming the last character gives "trade?id=5". A URI with only tagName
	 * gives "trade?", which trims to "trade". Keys follow the order of getQueryParameterNames, and
	 * for a repeated key getQueryParameter returns its first value.
	 */
	private void webOpenApp() {
		Intent open = getIntent();
		Uri uri = open.getData();
		if (uri == null) return;
		Set<String> hoseta = uri.getQueryParameterNames();

		if (hoseta!=null &&hoseta.size()>0) {
			String tagName = uri.getQueryParameter("tagName");
			if(!StringUtils.isEmpty(tagName)) {
				String str = tagName+"?";
				Iterator<String> iterator = hoseta.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (!key.equals("tagName")) {
						String value = uri.getQueryParameter(key);
						str +=key+"="+value+"&";
					}
				}
				str =str.substring(0, str.length()-1);
				str  =LinkNormalizer.normalize(str);
				AppLinks.handleLink(this,str, true, true, null);
				}
			}
		}

}
