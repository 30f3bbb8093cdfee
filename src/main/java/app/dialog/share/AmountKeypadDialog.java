/*
 * Bottom-anchored number pad that builds an amount string in amountText, keeps it within minAmount
 * and maxAmount, and hands the parsed integer to resultListener. Digit, delete and dot taps all go
 * through pressKey, which edits the text after its leading currency sign and, when maxAmount is
 * above zero, clamps it down to that value. The confirm tap parses the same text and either
 * reports it with code 1 and closes, or shows the error panel. The starting text given through
 * setAmountText must begin with the sign, because both paths drop its first character.
 */
package app.dialog.share;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.IntCallback;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.StringUtils;

import com.app.client.R;

public class AmountKeypadDialog extends BaseDialog {
   /**
    * Lower bound, checked only on confirm; it is 20 after construction until setLimits changes it.
    */
   public int minAmount;
   public TextView confirmButton;
   public TextView keyDigit9;
   public TextView keyDot;
   public TextView keyDigit7;
   public TextView keyDigit8;
   public TextView errorText;
   public LinearLayout rootLayout;
   public LinearLayout errorPanel;
   public TextView keyDigit1;
   public LinearLayout backdrop;
   public TextView keyDigit0;
   /**
    * Upper bound, 5000 after construction; a value of zero or less turns off the upper check in
    * both pressKey and confirm.
    */
   public int maxAmount;
   public LinearLayout keyBackspace;
   public TextView keyDigit2;
   public LinearLayout contentPanel;
   public TextView keyDigit3;
   public TextView keyDigit4;
   public TextView keyDigit5;
   public TextView keyDigit6;
   public TextView amountText;
   /**
    * Receives onInt(1, amount) only after a confirmed amount passes the limits.
    */
   public IntCallback resultListener;

   public AmountKeypadDialog(Context context) {
      super(context);
      this.rootLayout = null;
      this.minAmount = 20;
      this.maxAmount = 5000;
      if (context != null) {
         LayoutInflater inflater = LayoutInflater.from(context);
         // Views are looked up only when a context is given; bindClickListeners runs afterward and
         // attaches listeners to these same fields.
         this.rootLayout = (LinearLayout)inflater.inflate(R.layout.dialog_keyboard, null);
         this.backdrop = (LinearLayout)this.rootLayout.findViewById(R.id.keypad_backdrop);
         this.contentPanel = (LinearLayout)this.rootLayout.findViewById(R.id.content_panel);
         // The content panel is stretched to the full screen size from ScreenUtil, so the backdrop
         // around the keys fills the window.
         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.contentPanel.getLayoutParams();
         params.width = ScreenUtil.screenWidth;
         params.height = ScreenUtil.screenHeight;
         this.contentPanel.setLayoutParams(params);
         this.errorPanel = (LinearLayout)this.rootLayout.findViewById(R.id.keypad_error_layout);
         this.errorText = (TextView)this.rootLayout.findViewById(R.id.keypad_error_text);
         this.amountText = (TextView)this.rootLayout.findViewById(R.id.keypad_amount);
         this.keyDigit1 = (TextView)this.rootLayout.findViewById(R.id.keypad_1);
         this.keyDigit2 = (TextView)this.rootLayout.findViewById(R.id.keypad_2);
         this.keyDigit3 = (TextView)this.rootLayout.findViewById(R.id.keypad_3);
         this.keyDigit4 = (TextView)this.rootLayout.findViewById(R.id.keypad_4);
         this.keyDigit5 = (TextView)this.rootLayout.findViewById(R.id.keypad_5);
         this.keyDigit6 = (TextView)this.rootLayout.findViewById(R.id.keypad_6);
         this.keyDigit7 = (TextView)this.rootLayout.findViewById(R.id.keypad_7);
         this.keyDigit8 = (TextView)this.rootLayout.findViewById(R.id.keypad_8);
         this.keyDigit9 = (TextView)this.rootLayout.findViewById(R.id.keypad_9);
         this.keyDigit0 = (TextView)this.rootLayout.findViewById(R.id.keypad_0);
         this.keyDot = (TextView)this.rootLayout.findViewById(R.id.keypad_dot);
         this.keyBackspace = (LinearLayout)this.rootLayout.findViewById(R.id.keypad_delete);
         this.confirmButton = (TextView)this.rootLayout.findViewById(R.id.keypad_confirm);
      }

      this.bindClickListeners();
   }

   @Override
   public void cancel() {
      super.cancel();
   }

   public final void bindClickListeners() {
      // One shared listener dispatches on view id: digits map to pressKey(0..9), dot to 10, delete
      // to 11, confirm validates, and the backdrop closes.
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int id = v.getId();
            switch (id) {
               case R.id.keypad_0:
                  AmountKeypadDialog.this.pressKey(0);
                  break;
               case R.id.keypad_1:
                  AmountKeypadDialog.this.pressKey(1);
                  break;
               case R.id.keypad_2:
                  AmountKeypadDialog.this.pressKey(2);
                  break;
               case R.id.keypad_3:
                  AmountKeypadDialog.this.pressKey(3);
                  break;
               case R.id.keypad_4:
                  AmountKeypadDialog.this.pressKey(4);
                  break;
               case R.id.keypad_5:
                  AmountKeypadDialog.this.pressKey(5);
                  break;
               case R.id.keypad_6:
                  AmountKeypadDialog.this.pressKey(6);
                  break;
               case R.id.keypad_7:
                  AmountKeypadDialog.this.pressKey(7);
                  break;
               case R.id.keypad_8:
                  AmountKeypadDialog.this.pressKey(8);
                  break;
               case R.id.keypad_9:
                  AmountKeypadDialog.this.pressKey(9);
                  break;
               default:
                  switch(id) {
                     case R.id.keypad_confirm:
                        // the amount text starts with the currency sign
                        int amount = StringUtils.toIntegerOr(AmountKeypadDialog.this.amountText.getText().toString().substring(1), 0);
                        // With maxAmount above zero the amount must lie in [minAmount, maxAmount];
                        // otherwise only the lower bound applies. With 20 and 5000, "₹15" fails
                        // low and "₹250" passes and is reported as 250.
                        if (AmountKeypadDialog.this.maxAmount > 0) {
                           if (amount >= AmountKeypadDialog.this.minAmount && amount <= AmountKeypadDialog.this.maxAmount) {
                              IntCallback callback = AmountKeypadDialog.this.resultListener;
                              if (callback != null) {
                                 callback.onInt(1, amount);
                              }

                              AmountKeypadDialog.this.cancel();
                              // This break leaves the inner switch and skips the error display
                              // below; it is reached only after a valid amount.
                              break;
                           }
                        } else if (amount >= AmountKeypadDialog.this.minAmount) {
                           IntCallback callback = AmountKeypadDialog.this.resultListener;
                           if (callback != null) {
                              callback.onInt(1, amount);
                           }

                           AmountKeypadDialog.this.cancel();
                           break;
                        }

                        // Reached only when a bound failed; the minimum message wins whenever the
                        // amount is under minAmount, so the other text means it exceeded
                        // maxAmount.
                        AmountKeypadDialog.this.errorPanel.setVisibility(View.VISIBLE);
                        if (amount < AmountKeypadDialog.this.minAmount) {
                           AmountKeypadDialog.this.errorText.setText("Please try again: Minimum amount " + AmountKeypadDialog.this.minAmount);
                        } else {
                           AmountKeypadDialog.this.errorText.setText("Please try again: Amount is higher than what is currently allowed");
                        }
                        break;
                     case R.id.keypad_dot:
                        // Code 10 matches no case in pressKey, so this tap only hides the error
                        // and reruns the max clamp.
                        AmountKeypadDialog.this.pressKey(10);
                        break;
                     case R.id.keypad_delete:
                        AmountKeypadDialog.this.pressKey(11);
                        break;
                     // Tapping outside the key area closes the dialog without calling
                     // resultListener.
                     case R.id.keypad_backdrop:
                        AmountKeypadDialog.this.cancel();
                  }
            }

         }
      };
      this.keyDigit1.setOnClickListener(onClickListener);
      this.keyDigit2.setOnClickListener(onClickListener);
      this.keyDigit3.setOnClickListener(onClickListener);
      this.keyDigit4.setOnClickListener(onClickListener);
      this.keyDigit5.setOnClickListener(onClickListener);
      this.keyDigit6.setOnClickListener(onClickListener);
      this.keyDigit7.setOnClickListener(onClickListener);
      this.keyDigit8.setOnClickListener(onClickListener);
      this.keyDigit9.setOnClickListener(onClickListener);
      this.keyDigit0.setOnClickListener(onClickListener);
      this.keyDot.setOnClickListener(onClickListener);
      this.keyBackspace.setOnClickListener(onClickListener);
      this.confirmButton.setOnClickListener(onClickListener);
      this.backdrop.setOnClickListener(onClickListener);
   }

   /**
    * The text must start with one currency character, since pressKey and confirm parse everything
    * after index 0.
    */
   public void setAmountText(String text) {
      this.amountText.setText(text);
   }

   public void setResultListener(IntCallback listener) {
      this.resultListener = listener;
   }

   /**
    * Pass a max of zero or less to drop the upper limit.
    */
   public void setLimits(int min, int max) {
      this.minAmount = min;
      this.maxAmount = max;
   }

   /**
    * Codes 0 to 9 append that digit and 11 removes the last character; any other code leaves the
    * text as is before the clamp.
    */
   public final void pressKey(int key) {
      // Any keypress clears an error left by a previous confirm or clamp.
      this.errorPanel.setVisibility(View.GONE);
      String current = this.amountText.getText().toString();
      switch(key) {
         case 0:
            current = current + "0";
            break;
         case 1:
            current = current + "1";
            break;
         case 2:
            current = current + "2";
            break;
         case 3:
            current = current + "3";
            break;
         case 4:
            current = current + "4";
            break;
         case 5:
            current = current + "5";
            break;
         case 6:
            current = current + "6";
            break;
         case 7:
            current = current + "7";
            break;
         case 8:
            current = current + "8";
            break;
         case 9:
            current = current + "9";
            break;
         case 11:
            // Keeping the length above one protects the leading currency sign from deletion.
            if (current.length() > 1) {
               current = current.substring(0, current.length() - 1);
            }
      }

      // A parse failure falls back to 0, which is never above maxAmount, so such text is left
      // unchanged.
      int amount = StringUtils.toIntegerOr(current.substring(1), 0);
      // Clamps instead of rejecting: with max 5000, "₹500" plus 1 gives 5001, so the text becomes
      // "₹5000" and the error panel shows.
      if (this.maxAmount > 0 && amount > this.maxAmount) {
         current = "₹" + this.maxAmount;
         // 0 is View.VISIBLE.
         this.errorPanel.setVisibility(0);
         this.errorText.setText("Please try again: Amount is higher than what is currently allowed");
      }

      this.amountText.setText(current);
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(this.rootLayout);
   }

   @Override
   public void show() {
      // Window attributes are set before super.show so the dialog opens anchored to the bottom
      // edge, fully opaque, with the bottom animation style.
      WindowManager.LayoutParams params = this.window.getAttributes();
      params.alpha = 1.0F;
      params.x = 0;
      params.gravity = Gravity.BOTTOM;
      this.applyAttributes(params);
      this.window.setWindowAnimations(R.style.dialog_bottom_animation);
      super.show();
   }
}
