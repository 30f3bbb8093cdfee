/*
 * Runs the splash screen and decides when to leave it. onLoad inflates the layout, looks up views,
 * binds clicks and calls startSplash, which sets a delay and passes the stored core-data status to
 * checkUpgradeAndGo. That method either schedules a delayed jump right away or, when the saved
 * version differs from the user agent, cancels any jump and runs a full loadConfig. loadConfig
 * syncs the app config through a TaskRunner and reports back by sending numbered messages to
 * handler, whose switch moves the screen on: 8 starts the websocket and then the main tab, 5 fades
 * in the banner and counts down through 6, and 2 leads to the retry dialogs. The websocket start
 * is guarded by lock so that it happens once.
 */
package app.login.base;

import app.account.session.AppConfigSync;
import app.config.FeatureFlags;
import app.data.dao.AccountDao;
import app.events.IntCallback;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.lifecycle.AppInitializer;
import app.model.account.UserDetail;
import app.net.http.NetworkUtils;
import app.prefs.AppInfoPrefs;
import app.request.RequestFactory;
import app.request.RequestManager2;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.ui.base.BaseTrackedController;
import app.ui.dialog.SelectDialog;
import app.ui.system.DialogUtils;
import app.ui.system.HdDeviceCheck;
import app.ui.system.StatusBarUtils;
import app.ui.system.StatusCodes;
import app.util.storage.StringUtils;
import app.websocket.WebSocketManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;

/**
 * 介绍：开机界面
 */
public class SplashActivity extends BaseTrackedController {

	public ImageView smallImage;
	public ImageView largeImage;
	public RelativeLayout splashLayout;
	public RelativeLayout mainLayout;

	/**
	 * Wait before the scheduled jump in checkUpgradeAndGo; showImage may take it from StatusCodes,
	 * and startSplash fills in 4000 or 4500 ms when it is still zero or less.
	 */
	public long delayMillis = 0;

	/**
	 * Counts load failures seen by message 2: at 0 or 1 a retry dialog is shown and the count
	 * rises, at 2 checkNetwork runs and the count goes back to 0.
	 */
	public int retryCount = 0;
	public boolean createShortcutFlag = false;
	/**
	 * Set by message 0 and by onDispose; the non-full loadConfig path sends message 0 only while
	 * this is false.
	 */
	public boolean finished = false;

	public RelativeLayout skipLayout;

	public ImageView bannerImage;
	public TextView countdownText;

	public String bannerUrl;

	/**
	 * Starts as Boolean.FALSE and is swapped to Boolean.TRUE by the first startWebSocket call,
	 * which makes later calls return early.
	 */
	public Object lock = Boolean.FALSE;

	public SplashActivity(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void onLoad(Object data) {

		inflateLayout(R.layout.splash_layout);

		// findViews must run before bindClicks, which sets listeners on bannerImage and
		// skipLayout.
		findViews();
		initLayout();
		bindClicks();
		startSplash();
	}

	/**
	 * 根据宏对闪屏图片进行显示处理
	 */
	public void showImage(int showLargeImage) {
		// 获取imageView
		if (smallImage == null) {
			// The two images are looked up lazily, the first time they are needed.
			smallImage = (ImageView) findViewById(R.id.iv_1);
		}
		if (largeImage == null) {
			largeImage = (ImageView) findViewById(R.id.iv_2);
		}
		// 根据宏对闪屏page做处理
		if (StatusCodes.isSpecialOrAlt()) {
			// A positive resolved state is used as a drawable resource and the delay is taken from
			// StatusCodes; the argument is applied as the visibility of whichever image gets the
			// resource, and any other outcome hides both images.
			int defaultState = StatusCodes.resolveDefaultState();
			if (defaultState > 0) {
				delayMillis = StatusCodes.getSpecialDelay();
				if (StatusCodes.isSpecialState()) {
					largeImage.setImageResource(defaultState);
					largeImage.setVisibility(showLargeImage);
				} else {
					smallImage.setImageResource(defaultState);
					smallImage.setVisibility(showLargeImage);
				}
			} else {
				smallImage.setVisibility(View.GONE);
				largeImage.setVisibility(View.GONE);
			}
		} else {
			smallImage.setVisibility(View.GONE);
			largeImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Message codes: 0 marks finished, 1 starts the main tab, 2 handles a load failure, 3 proceeds
	 * and checks an upgrade, 4 only checks an upgrade, 5 shows the banner, 6 ticks the countdown,
	 * and 8 proceeds and then sends 1.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				finished = true;
				break;
			case 1:
				AppInitializer.mainTab.mainStart();
				break;
			case 2: // 加载失败
				// The first two failures each show a retry dialog; the third goes to the network
				// check and the count restarts.
				if (retryCount >= 2) {
					checkNetwork();
					retryCount = 0;
				} else {
					showErrorDialog(msg.arg1);
					retryCount++;
				}
				break;
			case 3: // 需要升级，触发加载主线程
				proceed(SplashActivity.this);
				AppInitializer.mainTab.mainStart();
				// The upgrade check runs only when the feature flag is off and the message carries
				// a ClientUpgrateInfo.
				if (FeatureFlags.isEnabled() == false) {
					if (msg.obj instanceof ClientUpgrateInfo) {
						ClientUpgrateInfo infoInforModel = (ClientUpgrateInfo) msg.obj;
						AppInitializer.mainTab
								.checkApplicationUpgrate(infoInforModel);
					}
				}
				break;
			case 4:
				// 需要升级
				if (FeatureFlags.isEnabled() == false) {
					if (msg.obj instanceof ClientUpgrateInfo) {
						ClientUpgrateInfo infoInforModel = (ClientUpgrateInfo) msg.obj;
						AppInitializer.mainTab
								.checkApplicationUpgrate(infoInforModel);
					}
				}
				break;
			case 5:
				proceed(SplashActivity.this);
				// mainLayout fades from 0 to 1 over 800 ms; the splash layout is hidden and the
				// countdown started with countdownSeconds only when the fade ends.
				mainLayout.setAlpha(0.0f);
				mainLayout.setVisibility(View.VISIBLE);
				mainLayout.animate().alpha(1.0f)
						.setDuration(800L)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								splashLayout.setVisibility(View.GONE);
								handler.sendMessage(handler.obtainMessage(6,
										countdownSeconds));
							}
						});
				break;
			case 6:
				// With countdownSeconds at 3, the label shows 2, then 1 a second later; when the
				// value 1 arrives, message 8 is sent, so the banner stays about two seconds after
				// the fade.
				int remainingCountdownSeconds = (int) msg.obj;
				if (remainingCountdownSeconds > 1) {
					remainingCountdownSeconds = remainingCountdownSeconds - 1;
					countdownText.setText(ResourceUtils.getFormattedString(
							R.string.splash_banner_countdown,
							remainingCountdownSeconds));
					handler.sendMessageDelayed(handler.obtainMessage(6,
							remainingCountdownSeconds), 1000L);
				} else {
					SplashActivity.this.handler.sendEmptyMessage(8);
				}
				break;
			case 8:
				proceed(SplashActivity.this);
				SplashActivity.this.handler.sendEmptyMessage(1);
			}

			// The base handler runs for every message, after the switch.
			super.handleMessage(msg);
		}

	};

	/**
	 * 初始化
	 */
	public final void initLayout() {

	}

	public static void proceed(SplashActivity activity) {
		activity.startWebSocket();
	}

	/**
	 * Starting value handed to message 6 when the banner fade ends.
	 */
	public int countdownSeconds = 3;

	/**
	 * Chooses the delayed message in checkUpgradeAndGo: 5 shows the banner first, otherwise 8
	 * leaves directly.
	 */
	public boolean showAd = false;

	public final void bindClicks() {

		// Both listeners share one switch on the clicked view's id, so each acts only on its own
		// case.
		bannerImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bannerImage:
					// A banner click opens the normalized bannerUrl and does nothing when the URL
					// is empty.
					if (!StringUtils.isEmpty(bannerUrl)) {
						String link = LinkNormalizer.normalize(bannerUrl);
						AppLinks.handleLink(getContext(), link, true, true,
								null);
					}
					break;
				case R.id.skipLayout:
					// Clearing every queued message drops the pending delayed jump and countdown
					// ticks before message 8 is sent right away.
					SplashActivity.this.handler.removeCallbacksAndMessages(null);
					SplashActivity.this.handler.sendEmptyMessage(8);
					break;
				}
			}
		});
		skipLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bannerImage:
					if (!StringUtils.isEmpty(bannerUrl)) {
						String link = LinkNormalizer.normalize(bannerUrl);
						AppLinks.handleLink(getContext(), link, true, true,
								null);
					}
					break;
				case R.id.skipLayout:
					SplashActivity.this.handler.removeCallbacksAndMessages(null);
					SplashActivity.this.handler.sendEmptyMessage(8);
					break;
				}
			}
		});
	}

	/*
	 * 加载失败重试
	 */
	public void showRetry() {
		// Whatever code the dialog returns, the error dialog is shown again in full mode and the
		// failure count is reset.
		AppInitializer.showDialog(getBaseActivity(),
				new IntCallback() {

					@Override
					public void onCallback(int code, Object result) {
						showErrorDialog(0);
						retryCount = 0;
					}
				});
	}

	/**
	 * 展示加载失败底板
	 */
	public void showErrorDialog(final int loadCoreData) {

		// The dialog cannot be cancelled, so the user must pick: ok reruns checkUpgradeAndGo with
		// the same mode, and the other button goes to showRetry.
		SelectDialog selectDialog = new SelectDialog(getBaseActivity());
		selectDialog.setCancelable(false);
		selectDialog.setPickListener(DialogType.ok_cancel,
				new SelectDialog.OnPickListener() {

					@Override
					public void onPick(final DialogPick choose, SelectDialog dialog,
							Object obj, Object hint) {

						if (choose == DialogPick.ok) { // 重试
							checkUpgradeAndGo(loadCoreData);
						} else { // 重启
							showRetry();
						}
					}
				});
		selectDialog.setButtonTextRes(R.string.retry, R.string.dialog_reboot);
		selectDialog.setMessageRes(R.string.loading_notice_dialog_content);
		selectDialog.show();
	}

	public void loadConfig(final int loadCoreData) {

		TaskRunner runner = new TaskRunner();
		runner.setDefaultListener(new ResultListener() {

			@Override
			public void onResult(Job task) {

				// A full sync is requested only in DATA_FULL mode; its output is read below as a
				// Boolean success flag.
				Job job = AppConfigSync.syncAppConfigFull(
						loadCoreData == DATA_FULL);
				handler.sendEmptyMessage(7);

				if ((Boolean) job.getOutput() == true) {

					RequestManager2.getInstance().addRequest(
							RequestFactory.newUploadRequest());
					ClientUpgrateInfo upgradeInfo = AppConfigSync
							.loadUpgradeInfo(null, true);
					// Update state 1 or 2 means an upgrade: full mode sends 3, which also leaves
					// the splash, while other modes send 4, which only checks the upgrade.
					if (upgradeInfo != null
							&& (upgradeInfo.m_updateState == 1 || upgradeInfo.m_updateState == 2)) {
						Message message = new Message();
						message.obj = upgradeInfo;
						if (loadCoreData == DATA_FULL) {

							message.what = 3;
						} else {
							message.what = 4;
						}
						handler.sendMessage(message);

					} else {
						// Without an upgrade, full mode leaves at once through message 8, and
						// other modes only mark finished.
						if (loadCoreData == DATA_FULL) {
							handler.sendEmptyMessage(8);
						} else {
							if (!finished) {
								handler.sendEmptyMessage(0);
							}
						}
					}
				} else {
					// On a failed sync a batch request is queued; full mode then reports the
					// failure through message 2, which feeds retryCount.
					RequestManager2.getInstance().addRequest(
							RequestFactory.newBatchRequest());

					if (loadCoreData == DATA_FULL) {
						handler.sendMessage(handler.obtainMessage(2,
								loadCoreData));
					} else {
						if (!finished) {
							handler.sendEmptyMessage(0);
						}
					}
				}

			}

		});
		runner.dispatchDefault();
	}

	/**
	 * Mode value for a full config load, where the splash is left only once loading ends; modes 1
	 * and 2 schedule a timed jump instead.
	 */
	private static final int DATA_FULL = 0;

	@Override
	public void onDispose() {
		finished = true;
	}

	/**
	 * MIUI上进行网络检测提示，其它系统展示加载失败底板
	 */
	public void checkNetwork() {
		// On MIUI the same retry-or-restart choice is shown with a MIUI-specific message, and ok
		// retries a full load.
		if (StatusBarUtils.isMiui()) {
			SelectDialog selectDialog = new SelectDialog(getBaseActivity());
			selectDialog.setCancelable(false);
			selectDialog.setPickListener(DialogType.ok_cancel,
					new SelectDialog.OnPickListener() {

						@Override
						public void onPick(final DialogPick choose,
								SelectDialog dialog, Object obj, Object hint) {

							if (choose == DialogPick.ok) { // 重试
								checkUpgradeAndGo(DATA_FULL);
							} else { // 重启
								showRetry();
							}
						}

					});
			selectDialog.setButtonTextRes(R.string.retry,
					R.string.dialog_reboot);
			selectDialog.setMessageRes(R.string.loading_notice_dialog_for_miui_content);
			selectDialog.show();
		} else {
			showErrorDialog(DATA_FULL);
			retryCount = 0;
		}

	}

	/**
	 * 升级检查，加载配置，跳转
	 */
	public void checkUpgradeAndGo(final int loadCoreData) {
		// 状态为1或2时延时跳转
		if (loadCoreData == 1 || loadCoreData == 2) {
			// Modes 1 and 2 schedule the jump after delayMillis, before any config is loaded.
			if (showAd) {
				handler.sendEmptyMessageDelayed(5, delayMillis);
			} else {
				handler.sendEmptyMessageDelayed(8, delayMillis);
			}
		}

		// 已存版本与当前UserAgent一致时
		String saveVersion = AppInfoPrefs.getSavedVersion();
		// When the saved version equals the current user agent, the local upgrade info is checked;
		// modes 0 and 1 then load config, and mode 2 loads nothing.
		if (StringUtils.getUserAgent().equals(saveVersion)) {
			// 读取本地ClientUpgrateInfo进行核查
			ClientUpgrateInfo upgradeInfo = AppConfigSync.loadUpgradeInfo(null, true);
			// 状态为2时发送升级提示
			if (upgradeInfo != null && upgradeInfo.m_updateState == 2) {
				Message message = new Message();
				message.obj = upgradeInfo;
				message.what = 4;
				handler.sendMessage(message);
			}
			if (loadCoreData == 0 || loadCoreData == 1) {
				if (loadCoreData == DATA_FULL) {
					// Only a full load waits for the network: when disconnected, config is loaded
					// from the dialog's callback and this call returns.
					if (NetworkUtils.isConnected() == false) {
						DialogUtils.showNetworkDialogWithCallback(getBaseActivity(), new IntCallback() {

							@Override
							public void onCallback(int code, Object arg0) {
								loadConfig(loadCoreData);
							}

						}, 1);
						return;
					}
				}
				loadConfig(loadCoreData);
			}
		} else {
			// 全量加载配置后再跳转，取消延时跳转
			handler.removeMessages(5);
			// With both delayed jumps cancelled, leaving the splash waits for the result of the
			// full load.
			handler.removeMessages(8);
			// 网络未连接时，弹窗后再加载配置
			if (!NetworkUtils.isConnected()) {
				DialogUtils.showNetworkDialogWithCallback(getBaseActivity(), new IntCallback() {

					@Override
					public void onCallback(int code, Object arg0) {
						loadConfig(DATA_FULL);
					}

				}, 1);
			} else {
				// 网络已连接，直接加载配置
				loadConfig(DATA_FULL);
			}
		}
	}

	/**
	 * 展示闪屏page
	 */
	public void startSplash() {
		findViewById(R.id.loadinglayout).setVisibility(View.VISIBLE);

		showImage(View.VISIBLE);

		// 未设置延时时使用默认值
		if (delayMillis <= 0) {
			// The default delay is 4500 ms when HdDeviceCheck.shouldSkipHd() holds and 4000 ms
			// otherwise.
			if (HdDeviceCheck.shouldSkipHd()) {

				delayMillis = 4500;
			} else {

				delayMillis = 4000;
			}
		}

		// The stored core-data status is used directly as the load mode.
		checkUpgradeAndGo(AppInfoPrefs.getCoreDataStatus());
		// The shortcut is created only when the flag is set and the "shortcut" preference reads
		// false.
		if (createShortcutFlag) {
			if (!AppInfoPrefs.readBoolean(
					"shortcut", false)) {
				createShortcut();
				AppInfoPrefs.readBooleanValue(
						"shortcut", true);
			}
		}
	}

	public final void findViews() {
		splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		bannerImage = (ImageView) findViewById(R.id.bannerImage);
		countdownText = (TextView) findViewById(R.id.countdownLabel);

		skipLayout = (RelativeLayout) findViewById(R.id.skipLayout);
	}

	public final void createShortcut() {
	}
	
	// 启动websocket
	public final synchronized void startWebSocket() {
		// 保证只启动一次
		synchronized (lock) {
			// Checking and swapping the flag under one lock lets only the first caller go on.
			if ((Boolean) lock) {
				return;
			}
			lock = Boolean.TRUE;
		}
		// websocket启动
		WebSocketManager.getInstance().setApplication(
				AppState.getApplication());
		WebSocketManager.getInstance().bindService();
		// The service is bound either way; the socket is started when no account record is found
		// or the found user requires it.
		UserDetail user = AccountDao.findByAccount(null);
		if (user == null || user.socketRequired) {
			WebSocketManager.getInstance().startSocket();
		}
	}

}
