package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.data.dao.DemoRecordDao;
import app.data.dao.ProfileDao;
import app.data.dao.SessionManager;
import app.events.IntCallback;
import app.events.dispatch.EventBus;
import app.http.response.ViewConfig;
import app.lifecycle.AppInitializer;
import app.model.account.KycStatus;
import app.ui.base.NavigationRouter;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

import java.text.DecimalFormat;

public class FundsSelectDialog extends BaseDialog
{
	public LinearLayout root = null;
	public LinearLayout card;
	public RelativeLayout option1Layout;
	public RelativeLayout option2Layout;
	public TextView primaryAmountText;
	public TextView secondaryAmountText;
	public TextView depositLink;
	public TextView withdrawLink;
	public ImageView option1Check;
	public ImageView option2Check;

	public IntCallback listener;
	public DecimalFormat formatter;

	public void cancel()
	{
		super.cancel();
	}

	public void initFormatter()
	{
		formatter = new DecimalFormat();
		formatter.setMaximumFractionDigits(2);
	}

	public final void bindClicks()
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				switch (clickedView.getId())
				{
				case R.id.btn_cancel:
					FirebaseTracker.logEventWithUser(getContext(), EventNames.SELECT_REAL_ACCOUNT);
					if (!AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3))
					{
						break;
					}

					selectOption(1);
					if (listener != null)
					{
						listener.onInt(1, 1);
					}
					break;
				case R.id.demo_tv:
					FirebaseTracker.logEventWithUser(getContext(), EventNames.SELECT_DEMO_ACCOUNT);
					selectOption(2);
					if (listener != null)
					{
						listener.onInt(1, 2);
					}
					break;
				case R.id.link_noti_btn2:
					FirebaseTracker.logEventWithUser(getContext(), "Btn_Deposit_MainTrade_SelectAccount");
					FirebaseTracker.logDonate();
					if (!AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3))
					{
						break;
					}

					KycStatus kycStatus = ProfileDao.loadProfile(AppConfig.userId);
					if (kycStatus != null && kycStatus.isIdCardVerified())
					{
						NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
					}
					else
					{
						NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
					}
					break;
				case R.id.link_noti_btn3:
					SessionManager.reset();
					DemoRecordDao.resetData();

					Intent intent = new Intent();
					intent.putExtra("nofince", 173);
					EventBus.getDefault().postEventById(175, intent);
					secondaryAmountText.setText("₹10000.00");

					break;

				}

				FundsSelectDialog.this.cancel();
			}
		};

		option1Layout.setOnClickListener(clickListener);
		option2Layout.setOnClickListener(clickListener);
		depositLink.setOnClickListener(clickListener);
		withdrawLink.setOnClickListener(clickListener);
	}

	public void setListener(IntCallback listener)
	{
		this.listener = listener;
	}

	public void setAmounts(ViewConfig balanceData, ViewConfig demoBalanceData)
	{
		if (balanceData != null)
		{
			this.primaryAmountText.setText("₹" + formatter.format(balanceData.scaleX));
		}
		if (demoBalanceData != null)
		{
			this.secondaryAmountText.setText("₹" + formatter.format(demoBalanceData.scaleX));
		}
	}

	public FundsSelectDialog(Context context)
	{
		super(context);

		if (false)
		{
			return;
		}
		if (context != null)
		{
			root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_funds_select, null);

			card = root.findViewById(R.id.card_container);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
			params.width = ScreenUtil.screenWidth;
			card.setLayoutParams(params);

			option1Layout = root.findViewById(R.id.btn_cancel);
			option2Layout = root.findViewById(R.id.demo_tv);
			primaryAmountText = root.findViewById(R.id.tv_balance);
			secondaryAmountText = root.findViewById(R.id.link_noti_txt);
			depositLink = root.findViewById(R.id.link_noti_btn2);
			withdrawLink = root.findViewById(R.id.link_noti_btn3);
			option1Check = root.findViewById(R.id.balance_check);
			option2Check = root.findViewById(R.id.demo_check);
		}

		initFormatter();
		bindClicks();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(root);
	}

	public void selectOption(int type)
	{
		if (type == 1)
		{
			option1Check.setVisibility(View.VISIBLE);
			option2Check.setVisibility(View.GONE);
		}
		else
		{
			option1Check.setVisibility(View.GONE);
			option2Check.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show()
	{
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		applyAttributes(lp);

		window.setWindowAnimations(R.style.dialog_bottom_animation);

		if (AppConfig.isDemoAccount())
		{
			selectOption(2);
		}
		else
		{
			selectOption(1);
		}
		super.show();
	}
}
