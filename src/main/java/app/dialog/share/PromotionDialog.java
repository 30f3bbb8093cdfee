package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.dao.ConfigManager;
import app.events.dispatch.EventBus;
import app.request.queue.RequestQueue;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

public class PromotionDialog extends BaseDialog
{
	public RelativeLayout contentLayout = null;
	public TextView closeText;
	public TextView confirmText;
	public int remainingCount;
	public String promoteType;

	public void cancel()
	{
		super.cancel();
		ConfigManager.resetConfig();
		RequestQueue.getInstance().wakeWorker();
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
				case R.id.promote_close:
					cancel();
					break;
				case R.id.promote_confirm:

					Intent intent = new Intent();
					intent.putExtra("nofince", 173);
					intent.putExtra("promote_P", remainingCount);
					intent.putExtra("promote_type", promoteType);

					EventBus.getDefault().postEventById(174, intent);
					cancel();
					break;
				}
			}
		};

		closeText.setOnClickListener(clickListener);
		confirmText.setOnClickListener(clickListener);
	}

	public void setPromoteType(String type)
	{
		this.promoteType = type;
	}

	public PromotionDialog(Context context)
	{
		super(context);

		if (false)
		{
			return;
		}
		if (context != null)
		{
			contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_promote, null);

			closeText = contentLayout.findViewById(R.id.promote_close);
			confirmText = contentLayout.findViewById(R.id.promote_confirm);
		}

		bindClicks();
	}

	public void show()
	{
		super.show();
		remainingCount = ConfigManager.getPromoteCount();
		if (remainingCount < 1)
		{
			cancel();
		}

	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(contentLayout, new ViewGroup.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

}
