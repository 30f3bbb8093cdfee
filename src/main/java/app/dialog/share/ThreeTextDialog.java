/*
 * Two-button confirmation dialog with a title. setTexts replaces the title and button labels,
 * skipping any that are empty so the layout's texts stay. The first button only closes; the second
 * calls resultListener with onInt(1, null) before closing, so the listener hears only the
 * confirming choice.
 */
package app.dialog.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.events.IntCallback;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.StringUtils;

import com.app.client.R;

public class ThreeTextDialog extends BaseDialog {
   public TextView titleText;
   public RelativeLayout rootLayout = null;
   public IntCallback resultListener;
   public TextView firstButton;
   public TextView secondButton;

   public ThreeTextDialog(Context context) {
      super(context);
      if (context != null) {
         LayoutInflater inflater = LayoutInflater.from(context);
         this.rootLayout = (RelativeLayout)inflater.inflate(R.layout.dialog_confirm, null);
         this.titleText = (TextView)this.rootLayout.findViewById(R.id.tv_title);
         this.firstButton = (TextView)this.rootLayout.findViewById(R.id.tv_button_first);
         this.secondButton = (TextView)this.rootLayout.findViewById(R.id.tv_button_second);
      }

      this.bindClickListeners();
   }

   /**
    * Four fifths of the screen width, e.g. 1080 minus 216 gives 864 pixels.
    */
   public int computeWidth() {
      int w = ScreenUtil.screenWidth;
      return w - w / 5;
   }

   @Override
   public void cancel() {
      super.cancel();
   }

   public final void bindClickListeners() {
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch(v.getId()) {
               case R.id.tv_button_first:
                  ThreeTextDialog.this.cancel();
                  break;
               case R.id.tv_button_second:
                  // The listener is read at tap time, so setResultListener works any time before
                  // the tap.
                  IntCallback callback = ThreeTextDialog.this.resultListener;
                  if (callback != null) {
                     callback.onInt(1, null);
                  }

                  // Closing follows the callback and happens even when no listener is set.
                  ThreeTextDialog.this.cancel();
            }

         }
      };
      this.firstButton.setOnClickListener(onClickListener);
      this.secondButton.setOnClickListener(onClickListener);
   }

   /**
    * Argument order is the two button labels first and the title last.
    */
   public void setTexts(String firstLabel, String secondLabel, String title) {
      if (!StringUtils.isEmpty(firstLabel)) {
         this.firstButton.setText(firstLabel);
      }

      if (!StringUtils.isEmpty(secondLabel)) {
         this.secondButton.setText(secondLabel);
      }

      if (!StringUtils.isEmpty(title)) {
         this.titleText.setText(title);
      }

   }

   public void setResultListener(IntCallback callback) {
      this.resultListener = callback;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // -2 is WRAP_CONTENT, so the height fits the content.
      this.setContentView(this.rootLayout, new ViewGroup.LayoutParams(this.computeWidth(), -2));
   }

   @Override
   public void show() {
      super.show();
   }
}
