/*
 * Builds three dialogs on demand for a controller, caches each in a field, and tears them down
 * when the controller is disposed. The getters create a dialog on first use and return the cached
 * one after that. showLoading and showProgress reach the dialogs only through those getters.
 * releaseDialogs dismisses and nulls each cached dialog, then sets released so that later calls
 * return at once.
 */
package app.login.base;

import app.login.loading.LoadingDialog;
import app.ui.base.BaseTrackedController;
import app.ui.dialog.IconLoader;
import app.ui.dialog.SelectDialog;

import com.dorrinia.platform.enums.DialogsIco;
import com.dorrinia.platform.ui.SuperActivity;

public abstract class BaseDialogActivity extends BaseTrackedController {
	public IconLoader loaderDialog = null;
	public SelectDialog alertDialog = null;
	public LoadingDialog progressDialog = null;

	/**
	 * Set by releaseDialogs; once it is true, that method returns without dismissing anything.
	 */
	public boolean released = false;

	public BaseDialogActivity(SuperActivity activity) {
		super(activity);
	}

	public void cancelProgress() {
		getProgressDialog().cancel();
	}

	public void releaseDialogs() {
		if (released) {
			return;
		}

		if (loaderDialog != null) {
			loaderDialog.dismiss();
			loaderDialog = null;
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		released = true;
	}

	@Override
	public void onDispose() {
		// Dialogs are released before the parent's disposal runs.
		releaseDialogs();
		super.onDispose();
	}

	public SelectDialog getAlertDialog() {
		if (alertDialog == null) {
			alertDialog = new SelectDialog(getContext());
			alertDialog.setOutsideCancelable(false);
		}
		return alertDialog;
	}

	public LoadingDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getContext());
		}
		return progressDialog;
	}

	/**
	 * The cached loader is reused only when its cancelable flag matches the argument; for example,
	 * a loader built with false is dismissed and rebuilt when true is asked for.
	 */
	public IconLoader getLoaderDialog(Boolean cancelable) {
		if (loaderDialog == null) {
			loaderDialog = new IconLoader(getContext(), cancelable);
		}else if(loaderDialog.isCancelable()!=cancelable){
			loaderDialog.dismiss();
			loaderDialog = new IconLoader(getContext(), cancelable);
		}
		return loaderDialog;
	}

	/**
	 * Every call asks for a non-cancelable loader, so the same instance is reused; hiding also
	 * goes through the getter, which builds a loader first if none is cached.
	 */
	public void showLoading(boolean showLoading) {
		if (showLoading) {
			getLoaderDialog(false).setIcon(DialogsIco.LoadIng);
			getLoaderDialog(false).setMessage("");
			getLoaderDialog(false).setMessageRes(0);
		} else {
			getLoaderDialog(false).dismiss();
		}
	}

	public void showProgress(final String message) {
		getProgressDialog().setTitle(message);
		getProgressDialog().show();
	}
}
