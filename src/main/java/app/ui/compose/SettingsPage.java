/*
 * Shows the settings screen: a switch mirroring a user preference, and a list whose item ids 1 to
 * 4 drive the listener. Items 1 and 2 open the same view with different intent arguments. Item 3
 * runs a cached upgrade check, and item 4 ends the session and sends the user to login. onLoad
 * must call initList first, because it binds the switch and list that the later steps use.
 */
package app.ui.compose;

import com.app.client.R;
import app.account.session.AppConfigSync;
import app.api.request.LoginManager2;
import app.config.FeatureFlags;
import app.events.IntCallback;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.lifecycle.AppInitializer;
import app.model.ButtonStyle;
import app.net.http.NetworkUtils;
import app.prefs.UserInfoPrefs;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.tip.NewTipStore;
import app.ui.base.BaseTrackedController;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.ui.misc.UpgradeManager;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.tools.appNewTip.AppNewTipType;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

/**
 * 系统设置页面
 * 
 */
public class SettingsPage extends BaseTrackedController {

	public Switch toggleSwitch;
	public SettingListView list;

	public SettingsPage(BaseActivity activity) {
		super(activity);
	}

	public IntCallback listener = new IntCallback() {
		@Override
		public void onInt(int eventArg2, Object eventAdvArg) {
			switch (eventArg2) {
			case 1: {
				NavigationRouter.getInstance().startView(ViewType.VReadData, getContext(), IntentFactory.newNoFinceIntent(5));
			}
				break;
			case 2: {
				NavigationRouter.getInstance().startView(ViewType.VReadData, getContext(), IntentFactory.newNoFinceIntent(4));

			}
				break;
			case 3: {
				if (!NetworkUtils.isConnected()) {
					DialogUtils.showNetworkDialog(getBaseActivity());
					return;
				}
				checkUpdate();
			}
				break;
			case 4: {
				// Logout goes ahead only when requireLogin(3) passes; otherwise the handler
				// returns without clearing anything.
				if (!requireLogin(3)) {
					return;
				}
				// The local session is cleared before the Facebook logout and before the login
				// screen is opened from the main tab.
				LoginManager2.clearSession();
				if (FacebookSdk.isInitialized()) // no Facebook key configured: the SDK is not started, nobody is signed in there
					LoginManager.getInstance().logOut();
				AppLinks.dispatchTag(AppInitializer.mainTab, ServerTag.open_login, null);
			}
				break;
			}
		}
	};

	public ClientUpgrateInfo upgradeInfo = null;

	public ResultListener upgradeCallback = new ResultListener() {
		@Override
		public void onResult(final Job job) {
			// With posting false, the listener fetches the info, queues a Job carrying it and
			// posts to the owner's handler. The later call with posting true reads that output.
			if (!job.posting) {
				final ClientUpgrateInfo info = AppConfigSync.fetchUpgradeInfo();
				job.getOwner().pushQueued(new Job(info));
				job.getOwner().postHandlerMessage();
			} else if (job.getOutput() != null) {
				ClientUpgrateInfo info = (ClientUpgrateInfo) job.getOutput();
				// Update state 0 or -1, or an empty download url, means no update. A toast is
				// shown and nothing is cached, so the next tap fetches again.
				if (info.m_updateState == 0 || info.m_updateState == -1
						|| StringUtils.isEmpty(info.m_downUrl)) {
					DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.set_app_nonew_version));
				} else {
					upgradeInfo = info;
					showUpdateDialog();
				}
			}
		}
	};

	public final void checkUpdate() {
		// Info kept from an earlier positive check is reused without a new fetch.
		if (upgradeInfo != null) {
			showUpdateDialog();
		} else {
			TaskRunner runner = new TaskRunner();
			runner.setListeners(upgradeCallback, upgradeCallback);
			runner.dispatchDefault();
		}
	}

	public void showUpdateDialog() {
		new UpgradeManager().checkUpgrade(getBaseActivity(), upgradeInfo);
		// Index 3 is the update item's id, so the badge and version text land on that entry.
		// upgradeInfo must be set before this runs.
		applyNewTip(AppNewTipType.Set_About_Update, list, 3, true);
		list.setItemContext(3, upgradeInfo.m_newVersion);
	}

	public void applyNewTip(AppNewTipType type, SettingListView view,
			int index, boolean visible) {
		// Returns early for the NONE type, a null view or an index of zero or less.
		if (type == AppNewTipType.NONE || view == null || index <= 0)
			return;
		view.setItemNewTipVisible(index, visible);
		NewTipStore.setNewTip(type, visible);
	}

	public final void initSwitch() {
		toggleSwitch.setChecked(UserInfoPrefs.isUserOneTrade());
	}

	public final void bindListeners() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.titlebar_arrow:
					getBaseActivity().finish();
					break;
				}
			}
		};
		findViewById(R.id.titlebar_arrow).setOnClickListener(clickListener);
		toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each toggle is written to preferences at once, with no confirm step.
				UserInfoPrefs.setUserOneTrade(isChecked);
			}
		});
	}

	public final void initList() {
		toggleSwitch = (Switch) findViewById(R.id.layout_trade_switch);
		list = (SettingListView) findViewById(R.id.set_list);
		list.showFirstDivider = false;
		list.itemClickListener = listener;

		ArrayList<ButtonStyle> items = new ArrayList<ButtonStyle>(8);

		items.add(new ButtonStyle(1, ResourceUtils.getString(R.string.set_back),
				R.drawable.set_back, false));
		items.add(new ButtonStyle(2, ResourceUtils.getString(R.string.set_aboutus),
				R.drawable.set_aboutus, false));
		// The update item is added only when the feature flag is on. The other three items always
		// appear, so the list holds three or four entries.
		if (FeatureFlags.isFeatureOn()) {
			items.add(new ButtonStyle(3, ResourceUtils.getString(R.string.set_update),
					R.drawable.set_update, false));
		}
		items.add(new ButtonStyle(4, ResourceUtils.getString(R.string.set_logout),
				R.drawable.set_logout, false));
		list.setItems(items, 1);
	}

	@Override
	public void onLoad(Object data) {
		this.inflateLayout(R.layout.bills_bus);
		initList();
		// initSwitch runs before bindListeners, so setting the stored state does not fire the
		// change listener and write the preference back.
		initSwitch();
		bindListeners();
	}

}
