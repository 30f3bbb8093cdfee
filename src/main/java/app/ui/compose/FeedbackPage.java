package app.ui.compose;

import app.account.session.AppConfigSync;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.model.payment.PaymentDetail;
import app.ui.base.BaseTrackedController;
import app.ui.base.IntentFactory;
import app.ui.system.DialogUtils;

import android.view.View;
import android.widget.EditText;

import com.app.client.R;
import com.dorrinia.core.uiBase.activity.BaseActivity;

/**
 * The feedback form (ViewType.VFreeBack, opened by the open_freeback link with m_type, m_source, m_key, m_content):
 * sends the text through AppConfigSync.submitFeedback (core/userFreeBack) and closes once the server took it.
 */
public class FeedbackPage extends BaseTrackedController {
	public EditText contentInput;
	public EditText phoneInput;
	public int type = 0;

	public ResultListener submitListener = new ResultListener() {
		@Override
		public void onResult(Job event) {
			if (!event.posting) {
				PaymentDetail feedback = new PaymentDetail();
				feedback.setStatus(type);
				feedback.setCount(3);
				feedback.key = contentInput.getText().toString().trim();
				feedback.setReference(phoneInput.getText().toString().trim());
				event.getOwner().pushQueued(AppConfigSync.submitFeedback(feedback));
				event.getOwner().postHandlerMessage();
			} else if (Boolean.TRUE.equals(event.getOutput())) {
				DialogUtils.showToast(getActivity(), getResources().getString(R.string.feedback_sent));
				getActivity().finish();
			} else if (event.getTarget() != null) {
				DialogUtils.showToast(getActivity(), event.getTarget().toString());
			}
		}
	};

	public FeedbackPage(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void onLoad(Object data) {
		inflateLayout(R.layout.page_feedback);
		contentInput = findViewById(R.id.feedback_content);
		phoneInput = findViewById(R.id.feedback_phone);
		if (getIntent() != null) {
			try {
				type = Integer.parseInt(getIntent().getStringExtra(IntentFactory.ParamMessageType));
			} catch (Exception e) {
				type = 0;
			}
			String content = getIntent().getStringExtra(IntentFactory.ParamMessageContent);
			if (content != null) {
				contentInput.setText(content);
			}
		}
		findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskRunner runner = new TaskRunner();
				runner.setListeners(submitListener, submitListener);
				runner.dispatchDefault();
			}
		});
	}
}
