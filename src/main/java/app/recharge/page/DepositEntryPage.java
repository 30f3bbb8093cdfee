/*
 * Shows the entry screen for deposits and withdrawals, which closes itself when the login check
 * fails and otherwise inflates the layout, looks up the deposit button and attaches one shared
 * click listener. Tapping deposit logs two analytics events and then routes by the stored profile
 * of the current user. A verified ID card leads to the deposit view, and any other case leads to
 * phone binding.
 */
package app.recharge.page;

import app.analytics.FirebaseTracker;
import app.data.dao.ProfileDao;
import app.model.account.KycStatus;
import app.ui.base.BaseTrackedController;
import app.ui.base.NavigationRouter;
import app.config.AppConfig;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;

public class DepositEntryPage extends BaseTrackedController {
	public TextView depositButton;

	public DepositEntryPage(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void onLoad(Object dataObject) {
		// When the check fails, the activity closes before any layout is inflated, so no view
		// field is ever assigned.
		if (!requireLogin(1)) {
			getBaseActivity().finish();
			return;
		}
		inflateLayout(R.layout.view_select_deposit_withdraw);
		// This must run before bindListeners, because depositButton is null until it is assigned
		// here.
		findViews();
		prepareContent();
		bindListeners();

	}

	public final void prepareContent() {
	}

	public final void bindListeners() {

		// One listener serves both buttons and dispatches on the view id, so a new button needs
		// both a case here and a setOnClickListener call below.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.goBackButton:
					getBaseActivity().finish();
					break;
				case R.id.depositEntryButton:
					FirebaseTracker.logEventWithUser(getActivity(), "Btn_Deposit_VWithdraw");
					FirebaseTracker.logDonate();

					// The profile is read at tap time, so a verification that finished after the
					// page opened still takes effect.
					KycStatus profile = ProfileDao.loadProfile(AppConfig.userId);

					// A missing profile is handled like an unverified one and also goes to phone
					// binding.
					if (profile != null && profile.isIdCardVerified()) {
						NavigationRouter.getInstance().startView(ViewType.VDeposit, getActivity(), null);
					} else {
						NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getActivity(), null);
					}
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.goBackButton).setOnClickListener(listener);
		depositButton.setOnClickListener(listener);

	}

	public final void findViews() {
		depositButton = (TextView) findViewById(R.id.depositEntryButton);

	}
}
