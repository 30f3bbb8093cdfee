/*
 * Shows the app's prompts and popups. The network prompt opens a system settings screen on OK and
 * reports each outcome to an optional IntCallback, tagged with the caller's requestCode.
 * showMessage shows a single-button message dialog, and showToast shows an IconLoader popup only
 * while FeatureSwitch is enabled. The network prompt reads StatusBarUtils.isMiui(), so the first
 * call also runs that class's static ROM detection before the message is chosen.
 */
package app.ui.system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import app.feature.FeatureSwitch;
import app.events.IntCallback;
import app.resources.ResourceUtils;
import app.ui.dialog.IconLoader;
import app.ui.dialog.SelectDialog;

import com.app.client.R;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.enums.DialogsIco;

public class DialogUtils {
	/**
	 * Shows the prompt with no callback; requestCode 0 is passed, but no callback exists to
	 * receive it.
	 */
	public static SelectDialog showNetworkDialog(final Activity activity) {
		return showNetworkDialogWithCallback(activity, null, 0);
	}

	public static SelectDialog showNetworkDialogWithCallback(final Activity activity, final IntCallback callback, final int requestCode) {
		// With no activity to host the dialog, a present callback is told cancel at once and
		// nothing is shown.
		if (activity == null && callback != null) {
			callback.onInt(requestCode, DialogPick.cancel);
			return null;
		}
		SelectDialog ad;
		int str;
		// The same miui flag is read again in the OK handler, so the message text and the settings
		// screen that opens stay matched.
		if(StatusBarUtils.isMiui()){
			str = R.string.http_network_response_miui;
		}else{
			str = R.string.http_setting_no_open;
		}
		ad = new SelectDialog(activity);
		ad.setIcon(DialogsIco.Logo);
		ad.setTitle(R.string.diao_title_string);
		ad.setMessageRes(str);
		ad.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener() {
				@Override
				public void onPick(DialogPick pick, SelectDialog dlg, Object hint, Object extra) {
					// The settings activity is started with request code 0, not the caller's
					// requestCode; the caller learns of OK through the callback instead. Any other
					// pick is forwarded to the callback unchanged.
					if (DialogPick.ok.equals(pick)) {
						if(StatusBarUtils.isMiui()){
							activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
						}else{
							activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
						}
						if (callback != null) {
							callback.onInt(requestCode, DialogPick.ok);
						}
					}else if (callback != null) {
						callback.onInt(requestCode, pick);
					}
				}
			});
		// Dismissal by back key or outside touch does not go through onPick, so this listener is
		// what reports cancel to the callback in that case.
		if (callback != null) {
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (callback != null) {
							callback.onInt(requestCode, DialogPick.cancel);
						}
					}
				});
		}
		
		ad.setButtonTexts(ResourceUtils.getString(R.string.dialog_setting), ResourceUtils.getString(R.string.dialog_cancel));
		ad.show();
        return ad;
	}

	public static void showMessage(Context context, String message) {
		showMessageWithCallback(context, message, null);
	}

	/**
	 * callback may be null, as showMessage passes. Any exception while building or showing is
	 * swallowed, so the dialog may silently not appear and the caller is not told.
	 */
	public static void showMessageWithCallback(Context context, String message, SelectDialog.OnPickListener callback) {
		try {
			SelectDialog exitDH = new SelectDialog(context);
			exitDH.setTitle(R.string.diao_title_string);
			exitDH.setMessage(message);
			exitDH.setCancelable(true);
			exitDH.applyDialogType(DialogType.ok, callback);
			exitDH.show();
		} catch (Exception e) {}
	}
	/**
	 * Despite its name, this goes through showToast, so it shows nothing while FeatureSwitch is
	 * disabled.
	 */
	public static void showMessageById(Context context,int stringId){
		showToast(context, ResourceUtils.getString(stringId));
	}
	public static void showToast(Context context, String msg) {
		if(FeatureSwitch.isEnabled()){
			try {
                // A null message is shown as "-". Failures while showing are swallowed.
                if(msg==null){
                    msg="-";
                }
				IconLoader iconLoader = new IconLoader(context, false);
				iconLoader.setMessage(msg);
				iconLoader.show();
			} catch (Exception e) {}
		}
	}
}
