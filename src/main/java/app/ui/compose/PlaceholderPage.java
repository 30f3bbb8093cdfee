/*
 * Inflates a layout, then runs the view, data and listener setup hooks in that order. All three
 * hooks have empty bodies, so loading only inflates the layout.
 */
package app.ui.compose;

import app.ui.base.BaseTrackedController;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;

public class PlaceholderPage extends BaseTrackedController {

	public PlaceholderPage(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void onLoad(Object data) {
		this.inflateLayout(R.layout.trade_plat_main);
		initViews();
		initData();
		initListeners();
	}

	public final void initViews() {
	}

	public final void initData() {
	}

	public final void initListeners() {
	}

}
