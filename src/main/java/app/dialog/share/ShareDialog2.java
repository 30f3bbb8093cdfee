package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.ui.misc.SdkInitializer;

public class ShareDialog2 extends BaseDialog
{
	public LinearLayout contentLayout = null;
	public RelativeLayout card;
	public TextView actionText;
	public ImageView shareIcon;
	public ImageView closeIcon;

	public void cancel()
	{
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
				case R.id.promote_confirm:
				case R.id.close_icon:
					cancel();
					break;
				case R.id.share_icon:
					try
					{
						SdkInitializer.init(getContext());
						SdkInitializer.reportToken(getContext());
					}
					catch (Exception e)
					{
						// ignored, the dialog stays open
					}
					break;
				}
			}
		};

		closeIcon.setOnClickListener(clickListener);
		actionText.setOnClickListener(clickListener);
		shareIcon.setOnClickListener(clickListener);

	}

	public ShareDialog2(Context context)
	{
		super(context);

		if (false)
		{
			return;
		}
		if (context != null)
		{
			contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_dialog_share, null);

			card = contentLayout.findViewById(R.id.card_container);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
			params.width = ScreenUtil.screenWidth;
			params.height = ScreenUtil.screenHeight;
			card.setLayoutParams(params);

			actionText = contentLayout.findViewById(R.id.promote_confirm);
			shareIcon = contentLayout.findViewById(R.id.share_icon);
			closeIcon = contentLayout.findViewById(R.id.close_icon);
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
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.x = 0;
		lp.gravity = Gravity.BOTTOM;
		applyAttributes(lp);

		window.setWindowAnimations(R.style.dialog_bottom_animation);

		super.show();

	}
}
