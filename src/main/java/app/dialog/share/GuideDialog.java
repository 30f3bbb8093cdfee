/*
 * First-run guide dialog offering a picture tutorial and a video help link, with an optional help
 * section. Each choice sets actionTaken, logs analytics and opens its destination through
 * AppLinks, the picture one also starting the VGuide view, and then closes through cancel. cancel
 * logs a skipped tutorial unless a choice was made and unconditionally records the guide as done,
 * so the close icon and both choices all mark it finished. show logs that the guide appeared and
 * shows or hides the help section by a feature flag.
 */
package app.dialog.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.client.R;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.ViewType;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.config.FeatureFlags;
import app.prefs.AppInfoPrefs;
import app.text.tag.AppLinks;
import app.ui.base.NavigationRouter;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

public class GuideDialog extends BaseDialog {
   public LinearLayout helpLayout;
   public Context context;
   public RelativeLayout videoButton;
   public RelativeLayout rootLayout = null;
   public ImageView closeButton;
   public RelativeLayout pictureButton;
   /**
    * Set by both choice handlers before they call cancel, so cancel skips the empty, zero
    * completion entry when the choice was already logged by name.
    */
   public boolean actionTaken = false;

   public GuideDialog(Context context) {
      super(context);
      if (context != null) {
         this.context = context;
         LayoutInflater inflater = LayoutInflater.from(context);
         this.rootLayout = (RelativeLayout)inflater.inflate(R.layout.dialog_guide, null);
         this.helpLayout = (LinearLayout)this.rootLayout.findViewById(R.id.layout_guide_help);
         this.closeButton = (ImageView)this.rootLayout.findViewById(R.id.iv_close);
         this.videoButton = (RelativeLayout)this.rootLayout.findViewById(R.id.layout_guide_video);
         this.pictureButton = (RelativeLayout)this.rootLayout.findViewById(R.id.layout_guide_picture);
      }

      this.bindClickListeners();
   }

   @Override
   public void cancel() {
      // Logs ("", 0) only for a close without a choice, so each button path logs tutorial
      // completion once.
      if (!this.actionTaken) {
         FirebaseTracker.logTutorialCompletion("", 0);
      }

      // Runs on every cancel, whichever button closed the dialog.
      AppInfoPrefs.setFirstGuideDone();
      super.cancel();
   }

   /**
    * Four fifths of the screen width, e.g. 720 minus 144 gives 576 pixels.
    */
   public int computeWidth() {
      int width = ScreenUtil.screenWidth;
      return width - width / 5;
   }

   public final void bindClickListeners() {
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int id = v.getId();
            switch (id) {
               case R.id.iv_close:
                  GuideDialog.this.cancel();
                  break;
               case R.id.layout_guide_picture:
                  GuideDialog.this.actionTaken = true;
                  FirebaseTracker.logEventWithUser(GuideDialog.this.context, EventNames.guidePictureClicked);
                  FirebaseTracker.logTutorialCompletion("Picture", 1);
                  AppLinks.dispatchTag(GuideDialog.this.context, ServerTag.open_main_trade, null);
                  // The trade tag is dispatched before the guide view starts.
                  NavigationRouter.getInstance().startView(ViewType.VGuide, GuideDialog.this.getContext(), null);
                  GuideDialog.this.cancel();
                  break;
               case R.id.layout_guide_video:
                  GuideDialog.this.actionTaken = true;
                  FirebaseTracker.logEventWithUser(GuideDialog.this.context, EventNames.guideVideoClicked);
                  FirebaseTracker.logTutorialCompletion("Video", 1);
                  AppLinks.dispatchTag(GuideDialog.this.context, ServerTag.open_main_video_help, null);
                  GuideDialog.this.cancel();
            }

         }
      };
      this.videoButton.setOnClickListener(onClickListener);
      this.pictureButton.setOnClickListener(onClickListener);
      this.closeButton.setOnClickListener(onClickListener);
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // -2 is WRAP_CONTENT; the width comes from computeWidth.
      this.setContentView(this.rootLayout, new ViewGroup.LayoutParams(this.computeWidth(), -2));
   }

   @Override
   public void show() {
      super.show();
      // Read on each show, so a flag change takes effect the next time the dialog opens.
      boolean helpEnabled = FeatureFlags.isHelpEnabled();
      if (helpEnabled) {
         this.helpLayout.setVisibility(View.VISIBLE);
      } else {
         this.helpLayout.setVisibility(View.GONE);
      }

      FirebaseTracker.logEventWithUser(this.context, EventNames.guideDialogShown);
      FirebaseTracker.logSubmitApplication();
   }
}
