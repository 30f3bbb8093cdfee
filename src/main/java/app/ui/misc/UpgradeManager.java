package app.ui.misc;

import app.account.session.AppConfigSync;
import app.device.PermissionRequester;
import app.login.loading.LoadingDialog;
import app.dialog.share.UpgradeDialog;
import app.events.IntCallback;
import app.events.QuadCallback;
import app.lifecycle.AppInitializer;
import app.net.http.MediaUploader;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.ui.dialog.SelectDialog;
import app.ui.system.DialogUtils;
import app.util.storage.CryptoUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.app.client.R;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.tools.MediaManager;
import com.dorrinia.platform.ui.SuperActivity;

import java.io.File;

/**
 * 提示更新辅助类
 */
public class UpgradeManager {

	public LoadingDialog upgradeDialog = null;
	public SelectDialog downloadDialog = null;

	public void checkUpgrade(SuperActivity activity, ClientUpgrateInfo upgrateInfo) {
		if (null == upgrateInfo) {
			upgrateInfo = AppConfigSync.loadUpgradeInfo(null, true);
		}

		if (null != upgrateInfo) {
			if (upgrateInfo.m_updateState == 1 || upgrateInfo.m_updateState == 2) {
				PermissionRequester requester = PermissionRequester.create(activity);
				requester.requestStorage();
				// 验证是否许可权限
				if (requester.hasAllPermissions()) {
					showUpdateDialog(activity, upgrateInfo);
				} else {
					ClientUpgrateInfo upgrade = upgrateInfo;
					requester.setCallback(new QuadCallback() {

						@Override
						public void onQuad(int what, Object arg1, Object arg2, Object arg3) {
							if (what == 1) {
								promptUpdate(UpgradeManager.this, activity, upgrade);
							} else if (upgrade.m_updateState == 2) {
								AppInitializer.app.exit();
							}
						}
					});
				}
				requester.requestPermissions();
			}
		}
	}

    public static void promptUpdate(UpgradeManager manager, Activity activity, ClientUpgrateInfo info) {
        manager.showUpdateDialog(activity, info);
    }

	/**
	 * 提示更新对话框
	 */
	public final void showUpdateDialog(Activity activity, ClientUpgrateInfo upgrade) {
		UpgradeDialog dialog = new UpgradeDialog(activity);
		dialog.setInfo(upgrade);
		dialog.setCancelable(false);
		dialog.setListener(new IntCallback() {

			@Override
			public void onInt(int what, Object value) {
				if (null != value && value instanceof ClientUpgrateInfo) {
					final ClientUpgrateInfo pushUrl = (ClientUpgrateInfo) value;
					if (what == 1) {
						if (NetworkUtils.isConnected()) {
							if (upgrade.m_market == 1) {
								AppLinks.dispatchTag(activity, ServerTag.open_browser, upgrade.m_downUrl);
								if (upgrade.m_updateState == 2) {
									promptUpdate(UpgradeManager.this, activity, upgrade);
								}
							} else {
								startDownload(UpgradeManager.this, activity, pushUrl);
							}
							// 关闭对话框
							dialog.cancel();

						} else {
							// 网络未连接提示网络连接异常
							if (pushUrl.m_updateState == 2) {
								DialogUtils.showToast(activity, "Network is not connect, please check your network");
							} else {
								dialog.cancel();
							}
						}
					} else if (what == 2) {
						if (pushUrl.m_updateState == 2) {
							AppInitializer.app.exit();
						}
					} else if (what == 3) {
						String url = pushUrl.m_downUrl;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						activity.startActivity(intent);
						// 强制更新时 不关闭对话框
						if (pushUrl.m_updateState != 2) {
							dialog.cancel();
						}
					}
				}

			}

		});
		dialog.show();
	}

    /**
     * 启动下载
     */
    public static void startDownload(UpgradeManager manager, Activity activity, ClientUpgrateInfo info) {
        manager.downloadApk(activity, info);
    }

	public final void downloadApk(final Activity activity, final ClientUpgrateInfo upgrade) {
		// 当前是否有挂载外存储
		if (MediaManager.hasExternalStorage()) {
			upgradeDialog = new LoadingDialog(activity);
			upgradeDialog.setCancelable(false);
			upgradeDialog.setTitle(R.string.check_downloading);
			upgradeDialog.show();
			downloadDialog = new SelectDialog(activity);

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 10001: {
						int progress = (Integer) (msg.obj);
						getUpgradeDialog(UpgradeManager.this).setTitle(ResourceUtils.getFormattedString(R.string.check_download_progress, progress));
					}
						break;
					case 10002:
						DialogUtils.showToast(activity, (String) msg.obj);
						break;
					case 10003: {
						getUpgradeDialog(UpgradeManager.this).cancel();
						if (upgrade.m_updateState == 2) {
							promptUpdate(UpgradeManager.this, activity, upgrade);
						}

						int messageRes = R.string.check_download_failed;
						Object messageObj = msg.obj;
						if (null != messageObj && messageObj instanceof Integer) {
							messageRes = (Integer) messageObj;
						}

						getDownloadDialog(UpgradeManager.this).setTitle(R.string.check_update_title);
						getDownloadDialog(UpgradeManager.this).setMessageRes(messageRes);
						getDownloadDialog(UpgradeManager.this).applyDialogType(DialogType.ok, new SelectDialog.OnPickListener() {

							@Override
							public void onPick(DialogPick pick, SelectDialog dialog, Object arg1, Object arg2) {
							}
						});
						getDownloadDialog(UpgradeManager.this).show();
					}
						break;
					}
				}
			};

			MediaUploader downloader = new MediaUploader(upgrade.m_downUrl, handler);
			downloader.download(getApkPath(activity, upgrade), true, upgrade.m_packetSize);
			downloader.start();
		} else {
			DialogUtils.showMessageById(activity, R.string.sdcard_no_exits);
		}
	}

	public static String getApkPath(Context context, ClientUpgrateInfo upgrade) {
		String picPath = context.getExternalFilesDir(null).getAbsolutePath();
		String uniquePath = picPath + File.separator + CryptoUtils.md5Of(upgrade.m_downUrl) + ".apk";
		return uniquePath;
	}

	public static LoadingDialog getUpgradeDialog(UpgradeManager manager) {
		return manager.upgradeDialog;
	}

	public static SelectDialog getDownloadDialog(UpgradeManager manager) {
		return manager.downloadDialog;
	}

}
