package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.request.queue.RequestQueue;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import com.app.client.R;

public class WithdrawStatusDialog extends BaseDialog
{
	public RelativeLayout contentLayout = null;
	public LinearLayout card;
	public ImageView statusIcon;
	public TextView titleText;
	public TextView messageText;

	// Message 1 dismisses the dialog
	public Handler dismissHandler = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			if (msg.what == 1)
			{
				WithdrawStatusDialog.this.cancel();
			}
			super.dispatchMessage(msg);
		}
	};

	public void cancel()
	{
		dismissHandler.removeMessages(1);
		RequestQueue.getInstance().wakeWorker();
		super.cancel();

	}

	public int getDialogWidth()
	{
		int width = ScreenUtil.screenWidth;
		return width - width / 10;
	}

	public final void bindClicks()
	{

	}

	public void showStatus(int result)
	{

		if (result == 1)
		{
			card.setBackground(ResourceUtils.getDrawable(R.drawable.rounded_rectangle_fill90_green_white));
			titleText.setTextColor(ResourceUtils.getColor(R.color.color_green_1));
			messageText.setTextColor(ResourceUtils.getColor(R.color.colorDarkText));
			titleText.setText("Withdrawal Successful");
			messageText.setText("Money has been transferred to your paytm Wallet.");
			statusIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.green_checkbox));

		}
		else if (result == 0)
		{
			card.setBackground(ResourceUtils.getDrawable(R.drawable.rounded_rectangle_fill90_red_white));
			titleText.setTextColor(ResourceUtils.getColor(R.color.colorDarkText));
			messageText.setTextColor(ResourceUtils.getColor(R.color.color_red_1));
			titleText.setText("Sorry, your withdraw request has been closed.");
			messageText.setText("Money has not been transferred to your paytm Wallet.");
			statusIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_ic_warning));

		}
		else
		{
			cancel();
			return;
		}

		dismissHandler.sendEmptyMessageDelayed(1, 3000);

	}

	public WithdrawStatusDialog(Context context)
	{
		super(context);

		if (contentLayout != null)
		{
			return;
		}
		if (context != null)
		{
			contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_withdraw_status, null);
			card = contentLayout.findViewById(R.id.card_container);
			statusIcon = contentLayout.findViewById(R.id.status_indicator);
			titleText = contentLayout.findViewById(R.id.tv_status_title);
			messageText = contentLayout.findViewById(R.id.tv_noti_message);
		}

		bindClicks();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(contentLayout, new ViewGroup.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show()
	{
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.x = 0;
		lp.gravity = Gravity.TOP;
		applyAttributes(lp);

		super.show();

	}

}
