/*
 * Shows one payment order passed as JSON in the intent extra "data", filling the views by order
 * kind, where 1 is withdraw and 2 is deposit. bindOrder parses the order into the shared order
 * field, which the click handlers, buildSummary and the result listener all read afterwards. For a
 * failed order it first shows a locally cached reason and then runs a background status check
 * whose String result replaces that text. The click actions close the page, copy the order number
 * to the clipboard, or send a text summary to chat.
 */
package app.recharge.page;

import app.account.session.OrderService;
import app.chat.ChatHelper;
import app.data.dao.ValueDao;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.http.model.RequestStats;
import app.http.response.StatusCodes;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.ui.base.BaseTrackedController;
import app.ui.misc.SdkInitializer;
import app.ui.system.DialogUtils;
import app.ui.system.OrderStatusText;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.NumberUtils;
import app.util.storage.StringUtils;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;

public class TransactionDetailPage extends BaseTrackedController {

	public TextView titleText;

	public ImageView iconImage;

	public TextView statusText;

	public TextView dateText;

	public TextView transactionIdText;

	public TextView amountText;

	public TextView amountLabel;

	public TextView netAmountText;

	public TextView accountLabel;

	public TextView accountValue;

	public TextView reasonText;

	public RelativeLayout bankLayout;

	public RelativeLayout copyLayout;

	/**
	 * Parsed order that all other methods read; it stays null when the extra is missing or cannot
	 * be parsed.
	 */
	public RequestStats order;

	public TransactionDetailPage(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void onLoad(Object dataObject) {
		// findViews must run before bindOrder, because bindOrder writes into the view fields.
		inflateLayout(R.layout.view_transaction_details);
		findViews();
		// bindOrder may call finish when the data is bad, but onLoad still goes on to bind
		// listeners afterwards.
		bindOrder();
		bindListeners();

	}

	public final void bindListeners() {

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.goBackButton:
					getBaseActivity().finish();
					break;

				case R.id.chatLayout:
					// Any exception thrown while preparing or sending the chat message is caught
					// and dropped, so the tap simply does nothing.
					try {
						SdkInitializer.init(getActivity());
						SdkInitializer.reportToken(getActivity());
						ChatHelper.sendMessage(buildSummary(), "OrdInfo", getActivity());
					} catch (Exception ex) {
					}
					break;

				case R.id.clipboardLayout:
					// The copy only happens when an order number exists, and a toast confirms it.
					if (order != null && !StringUtils.isEmpty(order.orderSn)) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
								Context.CLIPBOARD_SERVICE);
						clipboard.setText(order.orderSn);
						DialogUtils.showMessageById(AppState.getApplication(), R.string.text_copied_to_clipboard);
					}
					break;

				default:
					break;
				}
			}
		};

		findViewById(R.id.goBackButton).setOnClickListener(listener);
		findViewById(R.id.chatLayout).setOnClickListener(listener);
		copyLayout.setOnClickListener(listener);

	}

	/**
	 * Builds the chat text by appending lines for the type, status, transaction ID and the reason
	 * that reasonText currently shows. The reason may be the cached text or the later server text,
	 * whichever was set last. A null order, or a kind other than 1 or 2, gives an empty string.
	 */
	public final String buildSummary() {
		String message = "";
		if (order != null) {
			if (order.kind == 1) {
				message += "Type: Withdraw\n";
				message += "Status:" + OrderStatusText.getStatusText(order.kind, order.status) + "\n";
				message += "Transaction ID: " + order.orderSn + "\n";
				message += "Reason: " + reasonText.getText().toString().trim();
			} else if (order.kind == 2) {
				message += "Type: Deposit\n";
				message += "Status:" + OrderStatusText.getStatusText(order.kind, order.status) + "\n";
				message += "Transaction ID: " + order.orderSn + "\n";
				message += "Reason: " + reasonText.getText().toString().trim();
			}
		}
		return message;
	}

	public final void bindOrder() {

		String orderData = getIntent().getStringExtra("data");
		if (StringUtils.isEmpty(orderData)) {
			getBaseActivity().finish();
			return;
		}
		order = JsonUtils.parseObjectAs(orderData, RequestStats.class);
		if (order == null) {
			getBaseActivity().finish();
			return;
		}

		switch (order.kind) {
		case 1: // Withdraw
		{
			titleText.setText(ResourceUtils.getString(R.string.payment_type_withdraw));
			iconImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.withdraw_icon));
			// The label adds " Amount" to the withdraw string resource, while the deposit label
			// below is a fixed literal.
			amountLabel.setText(ResourceUtils.getString(R.string.payment_type_withdraw) + " Amount");

			// The payout method picks the account label, and all three known styles show
			// order.name as the value. For example, payModelStyle equal to STATUS_RETRY shows "UPI
			// ID" next to the name, and an unknown style hides bankLayout.
			if (order.payModelStyle == StatusCodes.STATUS_OK)// paytm
			{
				bankLayout.setVisibility(View.VISIBLE);
				accountLabel.setText("Paytm No.");
				accountValue.setText(order.name);

			} else if (order.payModelStyle == StatusCodes.STATUS_RETRY)// upi
			{
				bankLayout.setVisibility(View.VISIBLE);
				accountLabel.setText("UPI ID");
				accountValue.setText(order.name);
			} else if (order.payModelStyle == StatusCodes.STATUS_FAIL) {
				bankLayout.setVisibility(View.VISIBLE);
				accountLabel.setText("Bank");
				accountValue.setText(order.name);
			} else {
				bankLayout.setVisibility(View.GONE);
			}
		}
			break;

		case 2: // Deposit
		{
			titleText.setText(ResourceUtils.getString(R.string.payment_type_deposit));
			iconImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.deposit_icon));
			amountLabel.setText("Deposit Amount");
		}
			break;

		// Other kinds keep the layout defaults for title, icon and label, but the shared fields
		// below are still filled.
		default:
			break;
		}

		transactionIdText.setText(order.orderSn);
		amountText.setText("₹ " + NumberUtils.formatTrimmed(order.payMoney));
		netAmountText.setText("₹ " + NumberUtils.formatTrimmed(order.money));
		dateText.setText(DateUtils.formatSeconds(order.startTime));
		statusText.setText(OrderStatusText.getStatusText(order.kind, order.status));

		// The failure check compares against the displayed status text itself, so it depends on
		// that exact English string.
		if ("Failed".equals(OrderStatusText.getStatusText(order.kind, order.status))) {

			// A stored reason, looked up by order number and kind, is shown right away so the
			// field is not blank while the server check runs.
			String comment = ValueDao.getValue(order.orderSn, order.kind);
			if (!StringUtils.isEmpty(comment)) {
				reasonText.setText(comment);
			}
			// Load the failure reason
			startLoad();
		}
	}

	public final void startLoad() {

		TaskRunner task = new TaskRunner();
		// The same listener is passed as both listeners, so onResult uses job.posting to tell
		// which stage is calling.
		task.setListeners(resultListener, resultListener);
		task.dispatchDefault();
	}

	public ResultListener resultListener = new ResultListener() {

		@Override
		public void onResult(Job job) {
			// In the first stage it chooses the state check that matches the order kind, queues it
			// on the owning runner and posts a handler message to move the run forward.
			if (!job.posting) {

				Job newJob = null;
				if (order.kind == 1) {
					newJob = OrderService.checkWithdrawState(order.orderSn);

				} else if (order.kind == 2) {

					newJob = OrderService.checkPayOrderState(order.orderSn);
				}

				job.getOwner().pushQueued(newJob);
				job.getOwner().postHandlerMessage();
			} else {
				// In the second stage the reason text changes only when the output equals true and
				// the target is a non-empty String; in every other case the cached reason stays.
				if (job != null && job.getOutput() != null && job.getOutput().equals(true) && job.getTarget() != null
						&& job.getTarget() instanceof String) {
					String comment = (String) job.getTarget();
					if (!StringUtils.isEmpty(comment)) {
						reasonText.setText(comment);
					}
				}
			}

		}
	};

	public final void findViews() {
		titleText = (TextView) findViewById(R.id.titleText);
		iconImage = (ImageView) findViewById(R.id.iconImage);
		statusText = (TextView) findViewById(R.id.statusText);
		dateText = (TextView) findViewById(R.id.dateText);
		transactionIdText = (TextView) findViewById(R.id.transactionIdText);

		amountText = (TextView) findViewById(R.id.amountText);
		amountLabel = (TextView) findViewById(R.id.amountLabel);
		netAmountText = (TextView) findViewById(R.id.netAmountText);

		bankLayout = (RelativeLayout) findViewById(R.id.bankLayout);
		accountLabel = (TextView) findViewById(R.id.accountLabel);
		accountValue = (TextView) findViewById(R.id.accountValue);

		// The copy row's view id is clipboardLayout, which matches the case that handles copying
		// in the click listener.
		copyLayout = (RelativeLayout) findViewById(R.id.clipboardLayout);

		reasonText = (TextView) findViewById(R.id.reasonText);

	}

}
