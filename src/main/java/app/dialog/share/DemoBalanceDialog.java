/*
 * Popup about a demo account's balance whose buttons act according to balanceState. In state 1,
 * the default, the action button logs two analytics events, then opens the deposit screen if the
 * stored profile for AppConfig.userId has a verified ID card, or the phone-binding screen if not.
 * After setBalanceState(2) the texts change to a refill offer, and both the action button and the
 * close icon run claimBonus, which resets session and demo records and posts two bus events. Both
 * button handlers end by closing the dialog.
 */
package app.dialog.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.core.uiBase.ViewType;

import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.data.dao.SessionManager;
import app.data.dao.DemoRecordDao;
import app.data.dao.ProfileDao;
import app.events.dispatch.EventBus;
import app.model.account.KycStatus;
import app.ui.base.NavigationRouter;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

public class DemoBalanceDialog extends BaseDialog {
   /**
    * 1 means deposit prompt and 2 means refill offer; any other value makes both buttons only
    * close the dialog.
    */
   public int balanceState;
   public TextView actionButton;
   public TextView titleText;
   public ImageView iconView;
   public TextView messageText;
   public RelativeLayout rootLayout = null;

   public DemoBalanceDialog(Context context) {
      super(context);
      this.balanceState = 1;
      if (context != null) {
         LayoutInflater inflater = LayoutInflater.from(context);
         this.rootLayout = (RelativeLayout)inflater.inflate(R.layout.dialog_demo_balance, null);
         this.iconView = (ImageView)this.rootLayout.findViewById(R.id.iv_close);
         this.titleText = (TextView)this.rootLayout.findViewById(R.id.tv_title);
         this.messageText = (TextView)this.rootLayout.findViewById(R.id.tv_message);
         this.actionButton = (TextView)this.rootLayout.findViewById(R.id.tv_action);
      }

      this.bindClickListeners();
   }

   @Override
   public void cancel() {
      super.cancel();
   }

   /**
    * Four fifths of the screen width, e.g. 1080 minus 216 gives 864 pixels.
    */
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
                  if (DemoBalanceDialog.this.balanceState == 1) {
                     FirebaseTracker.logEventWithUser(DemoBalanceDialog.this.getContext(), "Btn_Deposit_Dialog");
                     FirebaseTracker.logDonate();
                     // A missing profile is handled like an unverified one and routes to phone
                     // binding.
                     KycStatus userInfo = ProfileDao.loadProfile(AppConfig.userId);
                     if (userInfo != null && userInfo.isIdCardVerified()) {
                        NavigationRouter.getInstance().startView(ViewType.VDeposit, DemoBalanceDialog.this.getContext(), null);
                     } else {
                        NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, DemoBalanceDialog.this.getContext(), null);
                     }
                  } else if (DemoBalanceDialog.this.balanceState == 2) {
                     DemoBalanceDialog.this.claimBonus();
                  }

                  DemoBalanceDialog.this.cancel();
                  break;
               case R.id.iv_close:
                  // In the refill state even closing the dialog grants the refill.
                  if (DemoBalanceDialog.this.balanceState == 2) {
                     DemoBalanceDialog.this.claimBonus();
                  }

                  DemoBalanceDialog.this.cancel();
            }

         }
      };
      this.iconView.setOnClickListener(onClickListener);
      this.actionButton.setOnClickListener(onClickListener);
   }

   public final void claimBonus() {
      // The resets run before either event is posted; events 175 and then 171 each carry the extra
      // "nofince" set to 173.
      SessionManager.reset();
      DemoRecordDao.resetData();
      Intent intent = new Intent();
      intent.putExtra("nofince", 173);
      EventBus.getDefault().postEventById(175, intent);
      Intent viewData = new Intent();
      viewData.putExtra("nofince", 173);
      EventBus.getDefault().postEventById(171, viewData);
   }

   public void setBalanceState(int state) {
      this.balanceState = state;
      // Only state 2 replaces the texts; state 1 keeps the layout's texts, and setting 1 after 2
      // does not restore them.
      if (state != 1) {
         if (state == 2) {
            this.titleText.setText("Unlimited balance");
            this.messageText.setText("We added funds to your account! Now your demo balance is ₹10000");
            this.actionButton.setText("Refill");
         }
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // -2 is WRAP_CONTENT, so the height follows the content while computeWidth fixes the width.
      this.setContentView(this.rootLayout, new ViewGroup.LayoutParams(this.computeWidth(), -2));
   }

   @Override
   public void show() {
      super.show();
   }
}
