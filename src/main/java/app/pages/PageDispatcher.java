package app.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.chat.ChatHelper;
import app.login.phone.TaskGuideActivity;
import app.kyc.verify.AgeCheckScreen;
import app.kyc.verify.IdDocumentScreen;
import app.kyc.verify.NameEditPage;
import app.kyc.verify.OtpView;
import app.kyc.verify.PayoutDetailsFragment;
import app.kyc.verify.PhotoPickPage;
import app.login.phone.WebPageFragment;
import app.kyc.verify.ProfileView;
import app.login.phone.ImagePreviewActivity;
import app.ui.base.NavigationRouter;
import app.recharge.page.DepositEntryPage;
import app.recharge.page.RechargeActivity;
import app.recharge.page.RechargeTabPage;
import app.recharge.page.RechargeWebPage;
import app.recharge.page.TransactionDetailPage;
import app.recharge.page.WithdrawPage;
import app.ui.compose.AboutPage;
import app.ui.compose.FeedbackPage;
import app.ui.compose.PlaceholderPage;
import app.ui.compose.SettingsPage;

import com.app.client.R;
import com.app.client.ui.activity.UiShowData;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.EntityActivity;
import com.dorrinia.platform.ui.SuperActivity;
import com.freshchat.consumer.sdk.Freshchat;

/**
 * Opens every ViewType screen in UiShowData and builds the screen's page there.
 */
public class PageDispatcher extends NavigationRouter {

    public static void init() {
        instance = new PageDispatcher();
    }

    /** Display mode of the host (EntityActivity.m_viewTarModel): 0 on screen for every screen. */
    @Override
    public int getRequestCode(ViewType viewId) {
        return 0;
    }

    /** Background colour of the host's root in mode 1. */
    @Override
    public int getResultCode(ViewType viewId) {
        return R.color.window_background;
    }

    @Override
    public Intent buildIntent(ViewType viewId, Context context, Intent args) {
        Intent intent = args != null ? args : new Intent();
        intent.setClass(context, UiShowData.class);
        intent.putExtra(SuperActivity.ViewCreateKey, viewId.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public Object buildActivity(ViewType viewId, EntityActivity activity, Intent args) {
        switch (viewId) {
            case TESTVIEW:
                return new PlaceholderPage(activity);
            case AGALLERY:
                return new ImagePreviewActivity(activity);
            case VDeposit:
                return new RechargeActivity(activity);
            case VWithdraw:
                return new DepositEntryPage(activity);
            case VUserDeposit:
                return new RechargeWebPage(activity);
            case VUserWithdraw:
                return new WithdrawPage(activity);
            case VWalletHistoryDetail:
                return new TransactionDetailPage(activity);
            case VUserWDHistory:
                return new RechargeTabPage(activity);
            case VReadData:
                return new WebPageFragment(activity);
            case VFreeBack:
                return new FeedbackPage(activity);
            case VSetting:
                return new SettingsPage(activity);
            case VAboutMe:
                return new AboutPage(activity);
            case VGuide:
                return new TaskGuideActivity(activity);
            case VUserEdit:
                return new ProfileView(activity);
            case VUserUpdateName:
                return new NameEditPage(activity);
            case VUpdateAge:
                return new AgeCheckScreen(activity);
            case VUserUpdateHeader:
                return new PhotoPickPage(activity);
            case VUserUpdateCard:
                return new IdDocumentScreen(activity);
            case VUserBindPhone:
                return new OtpView(activity);
            case VUserUpdateWithdrawInfo:
                return new PayoutDetailsFragment(activity);
            case VCustomerSupport:
                // no page: the support chat's conversation list opens in its own screen
                if (ChatHelper.isEnabled()) {
                    Freshchat.showConversations(activity);
                }
                activity.finish();
                return null;
            default:
                activity.finish();
                return null;
        }
    }
}
