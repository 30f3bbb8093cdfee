/*
 * Shows the about screen: a version text and a settings list whose item ids drive the listener.
 * Choosing update first checks the network. It then either reuses cached upgrade info or runs a
 * TaskRunner whose callback fetches the info. On the callback's second pass it either toasts that
 * no newer version exists, or caches the info and opens the upgrade flow. A handler turns messages
 * 10001 to 10003 into progress text, a share-token dialog or a failure dialog.
 */
package app.ui.compose;

import com.app.client.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.account.session.AppConfigSync;
import app.config.FeatureFlags;
import app.events.IntCallback;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.login.base.BaseDialogActivity;
import app.model.ButtonStyle;
import app.net.http.NetworkUtils;
import app.resources.ResourceUtils;
import app.resources.ShareHelper;
import app.state.AppState;
import app.tip.NewTipStore;
import app.text.tag.AppLinks;
import app.ui.dialog.SelectDialog;
import app.ui.misc.UpgradeManager;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.tools.appNewTip.AppNewTipType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.enums.DialogsIco;
import com.dorrinia.platform.tools.MediaManager;

import java.util.ArrayList;

/**
 * 关于我们
 * 
 */
public class AboutPage extends BaseDialogActivity
{
	public TextView versionText;
	public SettingListView list;

	public AboutPage(BaseActivity activity)
	{
		super(activity);
		MediaManager.D(MediaManager.MediaModel.USER, MediaManager.FileType.Text);
	}

	public final void initList()
	{
		versionText = (TextView) findViewById(R.id.about_text_version);
		versionText.setText(AppState.getVersionName());
		list = (SettingListView) findViewById(R.id.about_list);
		list.showFirstDivider = false;
		// The ids 3 and 4 given to these items are the numbers the listener switches on and
		// showUpdateDialog marks, so changing one means changing the others.
		list.itemClickListener = listener;
		ArrayList<ButtonStyle> items = new ArrayList<ButtonStyle>(3);
		items.add(new ButtonStyle(3, getResources().getString(R.string.set_about_contact), 0, false));
		// The update entry is left out when the feature flag reports off, so only the contact item
		// is listed then.
		if (!FeatureFlags.isFeatureOff())
		{
			items.add(new ButtonStyle(4, getResources().getString(R.string.set_about_update), 0, false));
		}
		list.setItems(items, 1);
	}

	public ClientUpgrateInfo upgradeInfo = null;

	/**
	 * 初始化返回按钮
	 */
	public final void initBackButton()
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.titlebar_arrow:
					getBaseActivity().finish();
					break;
				}
			}
		};
		findViewById(R.id.titlebar_arrow).setOnClickListener(clickListener);
	}

	public IntCallback listener = new IntCallback()
	{
		@Override
		public void onInt(int eventArg2, Object eventAdvArg)
		{
			switch (eventArg2)
			{
			case 3:
				AppLinks.dispatchTag(getContext(), ServerTag.open_contact, null);
				break;
			case 4:
				// Without a connection, a network dialog is shown and no check starts.
				if (!NetworkUtils.isConnected())
				{
					DialogUtils.showNetworkDialog(getBaseActivity());
					return;
				}
				checkUpdate();
				break;
			}
		}
	};

	/**
	 * 更新检查结果回调
	 */
	public ResultListener upgradeCallback = new ResultListener()
	{
		@Override
		public void onResult(final Job job)
		{
			// The same listener is registered in both roles. With posting false it fetches the
			// info, queues a Job carrying it and posts to the owner's handler. The later call with
			// posting true reads that output.
			if (!job.posting)
			{
				final ClientUpgrateInfo info = AppConfigSync.fetchUpgradeInfo();
				job.getOwner().pushQueued(new Job(info));
				job.getOwner().postHandlerMessage();
			} else if (job.getOutput() != null)
			{
				ClientUpgrateInfo info = (ClientUpgrateInfo) job.getOutput();
				// No update is offered when m_updateState is 0 or -1 or the download url is empty.
				// Any other state with a url is cached and shown.
				if (info.m_updateState == 0 || info.m_updateState == -1 || StringUtils.isEmpty(info.m_downUrl))
				{
					DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.set_app_nonew_version));
				} else
				{
					upgradeInfo = info;
					showUpdateDialog();
				}
			}
		}
	};

	/**
	 * 检查更新
	 */
	public final void checkUpdate()
	{
		// Info from an earlier positive check is reused, so repeated taps open the upgrade flow
		// without another fetch. A no-new-version result is never cached, so that case fetches
		// again.
		if (upgradeInfo != null)
		{
			showUpdateDialog();
		} else
		{
			TaskRunner runner = new TaskRunner();
			runner.setListeners(upgradeCallback, upgradeCallback);
			runner.dispatchDefault();
		}
	}

	public void showUpdateDialog()
	{
		new UpgradeManager().checkUpgrade(getBaseActivity(), upgradeInfo);
		// Puts the new-tip badge on list item 4, records the tip in NewTipStore and shows the new
		// version string on that item. upgradeInfo must be non-null here.
		applyNewTip(AppNewTipType.Set_About_Update, list, 4, true);
		list.setItemContext(4, upgradeInfo.m_newVersion);
	}

	/**
	 * 设置列表项的新提示标记
	 * 
	 * @param type
	 * @param view
	 * @param index
	 * @param visible
	 */
	public void applyNewTip(AppNewTipType type, SettingListView view, int index, boolean visible)
	{
		// Nothing happens for the NONE type, a null view or an index of zero or less.
		if (type == AppNewTipType.NONE || view == null || index <= 0)
		{
			return;
		}
		view.setItemNewTipVisible(index, visible);
		NewTipStore.setNewTip(type, visible);
	}

	public String token;

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 10001:
			{
				// Message 10001 carries an Integer in obj that is formatted into the copying
				// title. Message 10002 carries the token String, and 10003 means failure. Both
				// 10002 and 10003 first cancel the progress dialog.
				getProgressDialog().setTitle(ResourceUtils.getFormattedString(R.string.txtCopying, (Integer) msg.obj));
			}
			break;
			case 10002:
			{
				getProgressDialog().cancel();
				token = (String) msg.obj;
				SelectDialog dialog = new SelectDialog(getContext());
				dialog.setTitle(R.string.set_token_success);
				dialog.setMessageRes(R.string.set_token_to_foo);
				dialog.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener()
				{
					@Override
					public void onPick(DialogPick pick, SelectDialog dialog, Object data, Object tag)
					{
						if (pick.equals(DialogPick.ok))
						{
							// Only the ok choice shares the token as text; cancel just closes the
							// dialog.
							ShareHelper.shareText(getContext(), token);
						}
					}
				});
				dialog.show();
			}
			break;
			case 10003:
			{
				getProgressDialog().cancel();
				showDialog(ResourceUtils.getString(R.string.set_token_fail));
				return;
			}
			default:
				break;
			}
		}
	};

	public final void showDialog(String desc)
	{
		SelectDialog dialog = new SelectDialog(getContext());
		dialog.setIcon(DialogsIco.Logo);
		dialog.setTitle(R.string.base_info);
		if (desc == null)
		{
			// A null description becomes an empty message instead of being passed on.
			desc = "";
		}
		dialog.setMessage(desc);
		dialog.applyDialogType(DialogType.ok, null);
		dialog.show();
	}

	@Override
	public void onLoad(Object data)
	{
		// The layout is inflated first because initList and initBackButton look up views in it.
		this.inflateLayout(R.layout.bills_about);
		initList();
		initBackButton();
	}
}
