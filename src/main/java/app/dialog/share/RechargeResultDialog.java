/*
 * Shows the outcome of a recharge and reports its closing to resultListener. showResult stores the
 * state and fills title, icon, button text and an optional message: 1 is success, 2 is processing,
 * and any other value is failure. Both the action button and the close icon open the trade screen
 * through AppLinks when the state is 1, then cancel, and cancel calls the listener, when one is
 * set, with onInt(1, null) each time. show logs a failed deposit only while the state is 0.
 */
package app.dialog.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.tools.TextTagContext.ServerTag;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.events.IntCallback;
import app.resources.ResourceUtils;
import app.text.tag.AppLinks;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.StringUtils;

public class RechargeResultDialog extends BaseDialog {
   public Context context;
   public RelativeLayout rootLayout = null;
   public IntCallback resultListener;
   /**
    * Starts at 0, which show logs as a failed deposit whether or not showResult was called.
    */
   public int rechargeState = 0;
   public TextView actionButton;
   public TextView titleText;
   public ImageView closeButton;
   public TextView messageText;
   public ImageView statusIcon;

   public RechargeResultDialog(Context context) {
      super(context);
      if (context != null) {
         this.context = context;
         LayoutInflater inflater = LayoutInflater.from(context);
         this.rootLayout = (RelativeLayout)inflater.inflate(R.layout.dialog_charge_result, null);
         this.statusIcon = (ImageView)this.rootLayout.findViewById(R.id.iv_status);
         this.closeButton = (ImageView)this.rootLayout.findViewById(R.id.iv_close);
         this.titleText = (TextView)this.rootLayout.findViewById(R.id.tv_title);
         this.messageText = (TextView)this.rootLayout.findViewById(R.id.tv_message);
         this.actionButton = (TextView)this.rootLayout.findViewById(R.id.tv_action);
      }

      this.bindClickListeners();
   }

   @Override
   public void cancel() {
      super.cancel();
      // The listener runs after super.cancel on every close, success or not, and gets no value.
      IntCallback cb = this.resultListener;
      if (cb != null) {
         cb.onInt(1, null);
      }

   }

   public int computeWidth() {
      int w = ScreenUtil.screenWidth;
      return w - w / 5;
   }

   public final void bindClickListeners() {
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int id = v.getId();
            switch (id) {
               case R.id.tv_action:
                  // Only success leads on to the trade screen; processing and failure just close.
                  if (RechargeResultDialog.this.rechargeState == 1) {
                     AppLinks.dispatchTag(RechargeResultDialog.this.context, ServerTag.open_main_trade, null);
                  }

                  RechargeResultDialog.this.cancel();
                  break;
               case R.id.iv_close:
                  if (RechargeResultDialog.this.rechargeState == 1) {
                     AppLinks.dispatchTag(RechargeResultDialog.this.context, ServerTag.open_main_trade, null);
                  }

                  RechargeResultDialog.this.cancel();
            }

         }
      };
      this.actionButton.setOnClickListener(onClickListener);
      this.closeButton.setOnClickListener(onClickListener);
   }

   public void showResult(int state, String failedMessage) {
      this.rechargeState = state;
      if (state == 1) {
         // Success keeps the layout's icon and button text and changes only the title.
         this.titleText.setText("Recharge Successfully");
      } else if (state == 2) {
         this.titleText.setText("Recharge Processing");
         this.statusIcon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.recharge_processing));
         this.actionButton.setText("Confirm");
      } else {
         this.statusIcon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.recharge_failed));
         this.titleText.setText("Recharge failed");
         this.actionButton.setText("Cancel");
      }

      // The message view keeps its layout text when failedMessage is empty.
      if (!StringUtils.isEmpty(failedMessage)) {
         this.messageText.setText(failedMessage);
      }

   }

   public void setResultListener(IntCallback callback) {
      this.resultListener = callback;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(this.rootLayout, new ViewGroup.LayoutParams(this.computeWidth(), -2));
   }

   @Override
   public void show() {
      super.show();
      // Runs after super.show; only a state of 0 is logged.
      if (this.rechargeState == 0) {
         FirebaseTracker.logEventWithUser(this.getContext(), EventNames.depositFailed);
      }

   }
}
