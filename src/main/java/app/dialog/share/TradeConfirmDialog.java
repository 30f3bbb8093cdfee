package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.analytics.FirebaseTracker;
import app.events.QuadCallback;
import app.util.storage.NumberUtils;
import app.market.chart.kline.entity.KlineItem;
import app.model.filter.FilterConfig;
import app.prefs.UserInfoPrefs;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

public class TradeConfirmDialog extends BaseDialog
{
	public LinearLayout contentLayout = null;
	public RelativeLayout card;
	public ImageView iconView;
	public TextView titleText;
	public TextView subtitleText;
	public TextView detailText;
	public ImageView closeIcon;
	public TextView confirmText;
	public Switch toggle;

	public int mode = 0;
	public boolean confirmed = false;
	public boolean toggleTracked = false;
	public KlineItem position;
	public QuadCallback listener;

	public void cancel()
	{
		if (listener != null)
		{
			listener.onQuad(2, confirmed, null, null);
		}
		super.cancel();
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
				case R.id.close_icon:
					cancel();
					break;
				case R.id.confirm_master:

					confirmed = true;

					if (listener != null && position != null)
					{
						listener.onQuad(1, position, mode, null);
					}

					cancel();

					break;
				}
			}
		};

		closeIcon.setOnClickListener(clickListener);
		confirmText.setOnClickListener(clickListener);

		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked && !toggleTracked)
				{
					toggleTracked = true;
					FirebaseTracker.logContact();
				}
				UserInfoPrefs.setUserOneTrade(isChecked);
			}
		});

	}

	public void showTrade(int amount, int profitPercent, FilterConfig product, KlineItem quote, double durationMinutes)
	{
		if (product == null || quote == null)
		{
			return;
		}

		this.position = quote;
		String durationText = (durationMinutes % 1 > 0) ? (int) (durationMinutes * 60) + " s" : (int) durationMinutes + " min";

		if (mode == 1)
		{
			iconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.blue_up));
		}
		else
		{
			iconView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.red_dn));
		}

		titleText.setText("₹" + NumberUtils.formatTrimmed(amount + profitPercent / 100.0 * amount));
		detailText.setText(product.name + ">" + quote.getPrice());
		subtitleText.setText(ResourceUtils.getFormattedString(R.string.trade_confirm_popup_info, NumberUtils.formatTrimmed(amount + profitPercent / 100.0 * amount), product.name, quote.getPrice(), durationText));

	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setListener(QuadCallback listener)
	{
		this.listener = listener;
	}

	public TradeConfirmDialog(Context context)
	{
		super(context);

		if (false)
		{
			return;
		}
		if (context != null)
		{
			contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_trade_confirm, null);

			card = contentLayout.findViewById(R.id.card_container);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
			params.width = ScreenUtil.screenWidth;
			params.height = ScreenUtil.screenHeight;
			card.setLayoutParams(params);
			iconView = contentLayout.findViewById(R.id.trade_confirm_icon);
			titleText = contentLayout.findViewById(R.id.dialog_title);
			subtitleText = contentLayout.findViewById(R.id.confirm_info1);
			detailText = contentLayout.findViewById(R.id.confirm_info2);
			closeIcon = contentLayout.findViewById(R.id.close_icon);
			confirmText = contentLayout.findViewById(R.id.confirm_master);
			toggle = contentLayout.findViewById(R.id.one_click_toggle);

		}

		bindClicks();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(contentLayout);
	}

	@Override
	public void show()
	{
		confirmed = false;

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		applyAttributes(lp);

		window.setWindowAnimations(R.style.dialog_bottom_animation);

		super.show();

	}
}
