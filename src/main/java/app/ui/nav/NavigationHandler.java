package app.ui.nav;

import app.base.runtime.ActivityStackBase;
import app.dialog.share.AutoDismissNoticeDialog;
import app.dialog.share.InviteDialog;
import app.dialog.share.MessageDialog;
import app.dialog.share.NoticeDialog;
import app.dialog.share.PromotionDialog;
import app.dialog.share.WithdrawStatusDialog;
import app.lifecycle.AppInitializer;
import app.model.PopupInfo;
import app.sync.SyncManager;
import app.target.ViewActionHandler;

import android.content.Context;
import android.content.Intent;

import com.app.client.R;
import com.app.client.platform.GloadReceiver;
import com.app.client.ui.MainTabUI;
import com.app.client.ui.activity.UiRegisiterGroup;
import com.dorrinia.core.platform.BRExt;
import com.dorrinia.core.uiBase.ViewClassType;

/**
 * View操作处理
 */
public class NavigationHandler implements ViewActionHandler {

	@Override
	public void onInit(Context context, Object data) {
		// 弹窗信息
		if (null != data && data instanceof PopupInfo) {
			int showType = ((PopupInfo) data).type;
			if (showType == 2) {
				AutoDismissNoticeDialog dialog = new AutoDismissNoticeDialog(context);
				dialog.showInfo((PopupInfo) data);
				dialog.show();
			} else if (showType == 1) {
				NoticeDialog dialog = new NoticeDialog(context);
				dialog.showInfo((PopupInfo) data);
				dialog.show();
			}
		}
	}

	@Override
	public void onRelease() {
		AppInitializer.app.initFacebook();
	}

	@Override
	public void onShow(Context context, Object data) {
		InviteDialog inviteDialog = new InviteDialog(context);
		inviteDialog.setData((String) data, 2);
		inviteDialog.show();
	}

	@Override
	public void onItemAction(Context context, int actionType, Object actionData) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.bindData(actionData);
		dialog.show();
	}

	@Override
	public boolean canHandle(Object actionData, ViewClassType viewTag) {
		if (null == actionData)
			return false;

		switch (viewTag) {
		case UiRegisiterGroup:
			return actionData instanceof UiRegisiterGroup;
		case MainTabUI:
			return actionData instanceof MainTabUI;
		default:
			return false;
		}
	}

	@Override
	public Class<?> getViewClass(ViewClassType viewTag) {
		switch (viewTag) {
		case UiRegisiterGroup:
			return UiRegisiterGroup.class;
		case MainTabUI:
			return MainTabUI.class;
		default:
			return null;
		}
	}

	@Override
	public void onHide(Context context, Object data) {
		PromotionDialog dialog = new PromotionDialog(context);
		dialog.setPromoteType((String) data);
		dialog.show();
	}

	@Override
	public void onStatusChange(Context context, int tabIndex) {
		if (null == AppInitializer.mainTab) {
			Intent intent = new Intent();
			intent.setClass(context, MainTabUI.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("index", tabIndex);
			context.startActivity(intent);
		} else if (null != AppInitializer.mainTab && null != AppInitializer.mainTab.getMainMainBar()) {
			AppInitializer.mainTab.getMainMainBar().setTabStyle(tabIndex, true);

			if (null != AppInitializer.mainTab.getMainMainBar().tabListener) {
				AppInitializer.mainTab.getMainMainBar().tabListener.onInt(tabIndex, null);
			}
		}
		ActivityStackBase.getInstance().finishAll(false);
	}

	@Override
	public void onBind(Context context, Object type) {
		WithdrawStatusDialog statusDialog = new WithdrawStatusDialog(context);
		statusDialog.showStatus((Integer) type);
		statusDialog.show();
	}

	@Override
	public void setEnabledState(boolean show) {
		SyncManager.start2();
		if (show) {
			Intent intent = new Intent(BRExt.APP_SERVICE_NAME);
			intent.putExtra("nofince", 170);
			intent.putExtra("start", true);
			intent.putExtra("main", true);
			BRExt.sendAuthBroadcast(AppInitializer.app, intent);
		}
		GloadReceiver.receiverState = 3;
	}

	@Override
	public void onRefresh(Context context, Object s) {
		InviteDialog inviteDialog = new InviteDialog(context);
		inviteDialog.setData((String) s, 1);
		inviteDialog.show();
	}

	@Override
	public int getLayoutId() {
		return R.mipmap.ic_launcher;
	}

}
