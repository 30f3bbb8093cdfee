package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.PopupInfo;
import app.request.queue.RequestQueue;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.StringUtils;

public class AutoDismissNoticeDialog extends BaseDialog
{
	public RelativeLayout contentLayout = null;
	public LinearLayout card;
	public TextView titleText;
	public TextView actionText;
	public PopupInfo info;

	// Message 1 dismisses the dialog
	public Handler dismissHandler = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			if (msg.what == 1)
			{
				AutoDismissNoticeDialog.this.cancel();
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
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View clickedView)
			{
				switch (clickedView.getId())
				{
				case R.id.promote_confirm:
					AppLinks.handleLink(context, LinkNormalizer.normalize(info.btnTag), true, true, null);
					break;
				}
			}
		};

		actionText.setOnClickListener(clickListener);

	}

	public void showInfo(PopupInfo info)
	{
		this.info = info;
		card.setBackground(ResourceUtils.getDrawable(R.drawable.rounded_rectangle_fill90_red_white));
		titleText.setTextColor(ResourceUtils.getColor(R.color.color_red_1));
		titleText.setText(this.info.msg);
		if (!StringUtils.isEmpty(this.info.btnName) && !StringUtils.isEmpty(this.info.btnTag))
		{
			actionText.setText(this.info.btnName);
			actionText.setVisibility(View.VISIBLE);
		}
		dismissHandler.sendEmptyMessageDelayed(1, this.info.waitSeconds * 1000);

	}

	public AutoDismissNoticeDialog(Context context)
	{
		super(context);

		if (contentLayout != null)
		{
			return;
		}
		if (context != null)
		{
			contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_auto_dismiss_notice, null);
			card = contentLayout.findViewById(R.id.card_container);
			titleText = contentLayout.findViewById(R.id.tv_noti_message);
			actionText = contentLayout.findViewById(R.id.promote_confirm);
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
