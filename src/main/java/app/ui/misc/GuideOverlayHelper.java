package app.ui.misc;

import app.prefs.UserInfoPrefs;
import app.resources.ResourceUtils;
import app.ui.base.ScreenUtil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.app.client.ui.widget.GuideView;

public class GuideOverlayHelper {
	
	public static void showGuide(View targetView, RelativeLayout mTradeRoot, Context mContext, TextView tvProfit, String strTips, String maxProfit) {
		tvProfit.setText(strTips);
		targetView.getLayoutParams().height = ScreenUtil.scaleInt(40);
		targetView.getLayoutParams().width = ScreenUtil.screenWidth;
		targetView.setVisibility(View.VISIBLE);

		View v = new View(mContext);

		GuideView guideView = GuideView.Builder.create(mContext).setTargetView(targetView).setMaskView(v).setDirection(GuideView.Direction.RIGHT)
				.setShape(GuideView.MyShape.CUSTOMIZE).setBgColor(ResourceUtils.getColor(R.color.shadow)).build();
		guideView.setTag("showView");
		guideView.showIn(mTradeRoot, 0);

		RelativeLayout layout = new RelativeLayout(mContext);

		TextView tvHint = new TextView(mContext);
		tvHint.setText("I know");
		tvHint.setTextColor(ResourceUtils.getColor(R.color.money_text_yellow_color));
		tvHint.setTextSize(14);
		tvHint.setBackground(ResourceUtils.getDrawable(R.drawable.guide_i_know_bg));
		tvHint.setPadding(ScreenUtil.scaleInt(40), ScreenUtil.scaleInt(10), ScreenUtil.scaleInt(40), ScreenUtil.scaleInt(10));

		LinearLayout profitLayout = new LinearLayout(mContext);
		profitLayout.setOrientation(LinearLayout.HORIZONTAL);
		profitLayout.setBackground(ResourceUtils.getDrawable(R.drawable.guide_profit_bg));
		profitLayout.setGravity(Gravity.CENTER);

		TextView tvProfitTip = new TextView(mContext);
		tvProfitTip.setText("Profit");
		tvProfitTip.setTextSize(12);
		tvProfitTip.setTextColor(ResourceUtils.getColor(R.color.top_tab_color_norl));

		TextView maxProfitView = new TextView(mContext);
		maxProfitView.setText(maxProfit);
		maxProfitView.setTextColor(ResourceUtils.getColor(R.color.red_text_color));
		maxProfitView.setTextSize(12);

		profitLayout.addView(tvProfitTip);
		profitLayout.addView(maxProfitView);

		ImageView ivArrow = new ImageView(mContext);
		layout.addView(tvHint);
		layout.addView(profitLayout);
		layout.addView(ivArrow);
		mTradeRoot.addView(layout);
		layout.getLayoutParams().width = ScreenUtil.screenWidth;
		RelativeLayout.LayoutParams params_hint = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		double screenSize = ScreenUtil.screenHeight;
		params_hint.topMargin = (int) (screenSize * 0.77);
		params_hint.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvHint.setLayoutParams(params_hint);

		RelativeLayout.LayoutParams params_profit = new RelativeLayout.LayoutParams(ScreenUtil.screenWidth / 2, ScreenUtil.scaleInt(38));
		params_profit.topMargin = ScreenUtil.scaleInt(125);
		params_profit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		profitLayout.setLayoutParams(params_profit);

		tvProfitTip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtil.scaleInt(16);
		maxProfitView.setLayoutParams(params);

		ivArrow.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.guide_arrow));
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.topMargin = ScreenUtil.scaleInt(170);
		arrowParams.leftMargin = ScreenUtil.scaleInt(10);
		ivArrow.setLayoutParams(arrowParams);

		tvHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvProfit.setText(maxProfit);
				mTradeRoot.removeView(layout);
				guideView.dismiss();
				UserInfoPrefs.disableTradeAddTips();
				for (int i = 0; i < mTradeRoot.getChildCount(); i++) {
					Object obj = mTradeRoot.getChildAt(i).getTag();
					if (obj != null && obj instanceof String) {
						if (obj.equals("showView")) {
							mTradeRoot.removeView(mTradeRoot.getChildAt(i));
						}
					}
				}
			}
		});

	}

}
