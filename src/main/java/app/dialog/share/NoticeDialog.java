package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.PopupInfo;
import app.request.queue.RequestQueue;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.StringUtils;

public class NoticeDialog extends BaseDialog
{
	public RelativeLayout contentLayout = null;
	public PopupInfo info;
	public TextView titleText;
	public TextView actionText;
	public ImageView closeIcon;

	public void cancel()
	{
		RequestQueue.getInstance().wakeWorker();
		super.cancel();

	}

	public int getDialogWidth()
	{
		int width = ScreenUtil.screenWidth;
		return width - width / 5;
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
					cancel();
					break;
				case R.id.iv_close:
					cancel();
				}
			}
		};

		actionText.setOnClickListener(clickListener);
		closeIcon.setOnClickListener(clickListener);

	}

	public void showInfo(PopupInfo info)
	{
		this.info = info;
		if (!StringUtils.isEmpty(info.btnTag) && !StringUtils.isEmpty(this.info.btnName))
		{
			actionText.setText(this.info.btnName);
			actionText.setVisibility(View.VISIBLE);
		}

		titleText.setText(this.info.msg);

	}

	public NoticeDialog(Context context)
	{
		super(context);

		if (false)
		{
			return;
		}
		if (context != null)
		{
			contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_notice, null);
			titleText = contentLayout.findViewById(R.id.tv_noti_message);
			actionText = contentLayout.findViewById(R.id.promote_confirm);
			closeIcon = contentLayout.findViewById(R.id.iv_close);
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
		super.show();

	}

}
