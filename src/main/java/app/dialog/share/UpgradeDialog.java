/*
 * Builds an update prompt from an inflated layout, shows the update description and reports button
 * taps to a caller-supplied callback along with the stored info. The constructor inflates the
 * views and wires the clicks. Listener and info are read only when a tap happens, so setListener
 * and setInfo just need to run before a button is pressed.
 */
package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.events.IntCallback;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

import com.dorrinia.core.model.overt.ClientUpgrateInfo;

/**
 * 版本更新对话框
 * 
 */
public class UpgradeDialog extends BaseDialog {
	public RelativeLayout rootLayout = null;

	public TextView descText;// 更新的内容
	public TextView laterButton;// 稍后更新
	public TextView detailButton;
	public ImageView closeButton;// 关闭

	public IntCallback listener = null;

	public ClientUpgrateInfo info;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public UpgradeDialog(Context context) {
		super(context);
		if (true) {
			if (context != null) {
				rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.trade_upgrade_dialog, null);

				descText = (TextView) rootLayout.findViewById(R.id.dialog_upgreade_desc1);
				// The scrolling movement method lets long update notes scroll inside the text
				// view.
				descText.setMovementMethod(ScrollingMovementMethod.getInstance());
				laterButton = (TextView) rootLayout.findViewById(R.id.dialog_upgreade_later);
				detailButton = (TextView) rootLayout.findViewById(R.id.dialog_upgreade_momory);
				detailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				closeButton = (ImageView) rootLayout.findViewById(R.id.dialog_upgreade_close);
			}
		}
		bindClicks();
	}

	public int getDialogWidth() {
		// Width is the screen width minus one fifth, using integer division. For example, 1080 -
		// 216 = 864.
		return ScreenUtil.screenWidth - (ScreenUtil.screenWidth / 5);
	}

	public final void bindClicks() {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes sent are 1 for later, 3 for the underlined detail link and 2 for close.
				// Only the close branch also cancels the dialog itself.
				switch (v.getId()) {
				case R.id.dialog_upgreade_later:
					if (listener != null) {
						listener.onInt(1, info);
					}
					break;
				case R.id.dialog_upgreade_momory:
					if (listener != null) {
						listener.onInt(3, info);
					}
					break;
				case R.id.dialog_upgreade_close:
					if (listener != null) {
						listener.onInt(2, info);
					}
					cancel();
					break;
				}
			}
		};
		laterButton.setOnClickListener(clickListener);
		detailButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
	}

	/**
	 * 设置Listener
	 * 
	 * @param listener
	 * @return
	 */
	public UpgradeDialog setListener(IntCallback listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * 设置Info并显示更新内容
	 * 
	 * @param info
	 */
	public void setInfo(ClientUpgrateInfo info) {
		this.info = info;
		// A null info is still stored, but the previous description text stays in place.
		if (info != null) {
			descText.setText(info.m_desc);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content width comes from getDialogWidth, and the height wraps the layout.
		super.setContentView(rootLayout, new ViewGroup.LayoutParams(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		// Touches outside the dialog do not dismiss it, so the user has to press one of its
		// buttons.
		setCanceledOnTouchOutside(false);
		super.show();
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}
