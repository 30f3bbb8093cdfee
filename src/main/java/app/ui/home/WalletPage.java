/*
 * Builds and runs the wallet page. It shows either a login prompt or the signed-in user's name,
 * ID, balance and menus, and routes each tap to another screen. onLoad runs the setup in a fixed
 * order: inflate the layout, look up the views and build the menus, load user data, attach click
 * handlers, then subscribe to events. Views must exist before initData fills them, and
 * amountFormat must exist before updateBalanceView runs. The fields userInfo, accountInfo,
 * balanceInfo, statusList and withdrawMode are filled by updateUserInfo, loadStatusList and the
 * event subscribers. The menu listener later reads them to decide where a tap leads.
 */
package app.ui.home;

import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.config.FeatureFlags;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.dialog.share.ShareDialog;
import app.events.IntCallback;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.http.response.StatusCodes;
import app.http.response.ViewConfig;
import app.login.base.BaseDialogActivity;
import app.model.ButtonStyle;
import app.model.account.KycStatus;
import app.model.account.UserProfile;
import app.prefs.AppInfoPrefs;
import app.prefs.UserInfoPrefs;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.task.queue.TaskDispatcher;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.ui.system.DialogUtils;
import app.ui.system.OrderStatusText;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.client.R;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogsIco;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WalletPage extends BaseDialogActivity {
    public LinearLayout loginLayout, loggedInLayout, depositLayout;
    public RelativeLayout bannerLayout, bottomLayout;
    public TextView loginButtonView, nameView, idView, balanceView;
    public SettingListView firstMenu, secondMenu, thirdMenu;
    public ImageView avatarView;

    /**
     * Stays null until updateUserInfo finds a logged-in user; the withdrawal and deposit flows
     * check it before reading verification fields.
     */
    public KycStatus accountInfo;
    public ViewConfig balanceInfo;
    public DecimalFormat amountFormat;
    public UserProfile userInfo;

    /**
     * Blocks a second share tap while one is being handled; it is set and cleared inside the same
     * call.
     */
    public boolean isLoading = false;
    public String noticeText;
    /**
     * Starts at 0 and takes the first entry of statusList in loadStatusList; the withdrawal branch
     * compares it against the StatusCodes constants.
     */
    public int withdrawMode;
    public JSONArray statusList;

    /**
     * Shared by all three SettingListViews; the int it receives is the first argument of the
     * ButtonStyle that built the tapped item.
     */
    public IntCallback menuListener = new IntCallback() {
        @Override
        public void onInt(int type, final Object parameter) {
            switch (type) {
                case 1: // edit profile
                    // Edit profile opens only when requireLogin returns true; otherwise the tap
                    // ends here.
                    if (!requireLogin(3)) {
                        return;
                    }
                    NavigationRouter.getInstance().startView(ViewType.VUserEdit, getContext(), null);
                    break;
                case 2: // share
                    if (isLoading) {
                        return;
                    }
                    // The loader is shown and hidden within the same synchronous call around
                    // reading the share link; with an empty link no dialog appears.
                    showLoading(true);
                    isLoading = true;
                    String shareLink = UserInfoPrefs.getUserShareLinkOrDefault();
                    if (!StringUtils.isEmpty(shareLink)) {
                        ShareDialog dialog = new ShareDialog(getBaseActivity());
                        dialog.setMessage(shareLink);
                        dialog.show();
                    }
                    isLoading = false;
                    showLoading(false);
                    break;
                case 3: // support
                    NavigationRouter.getInstance().startView(ViewType.VCustomerSupport, getContext(), null);
                    break;
                case 4: // settings
                    if (!requireLogin(3)) {
                        return;
                    }
                    NavigationRouter.getInstance().startView(ViewType.VSetting, getContext(), null);
                    break;
                case 5: // request withdrawal
                    // Missing cached user or profile data queues a dispatcher task (1 or 3) and
                    // leaves the user on this page instead of opening a withdraw screen.
                    if (userInfo == null) {
                        TaskDispatcher.dispatchNow(1, true);
                        return;
                    }
                    if (accountInfo == null) {
                        TaskDispatcher.dispatchNow(3, true);
                        return;
                    }

                    // A counter below 1 goes straight to VWithdraw, skipping the ID card and
                    // payout-account checks. Event handlers raise the counter after a deposit or
                    // successful order.
                    if (userInfo.counter < 1) {
                        NavigationRouter.getInstance().startView(ViewType.VWithdraw, getContext(), null);
                        return;
                    }

                    // An ID card status other than 1 shows a hint and opens the card update screen
                    // before any payout method is considered.
                    if (accountInfo.idCardStatus != 1) {
                        DialogUtils.showToast(getContext(), ResourceUtils.getString(R.string.text_updatebind_tip));
                        NavigationRouter.getInstance().startView(ViewType.VUserUpdateCard, getContext(), null);
                        break;
                    }
                    // Each withdraw mode checks its own payout field: the Paytm auth status, the
                    // UPI account or the bank account. The user is sent to fill it in only when
                    // statusList has exactly one entry. With two entries, isStatusListInvalid
                    // returns true, so the code falls through to VUserWithdraw even if the field
                    // is empty.
                    if (withdrawMode == StatusCodes.STATUS_OK) {
                        if (accountInfo.paytmAuthStatus != 1 && !isStatusListInvalid()) {
                            NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawMode));
                            return;
                        }
                    } else if (withdrawMode == StatusCodes.STATUS_RETRY) {
                        if (StringUtils.isEmpty(accountInfo.upiAccount) && !isStatusListInvalid()) {
                            NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawMode));
                            return;
                        }
                    } else if (withdrawMode == StatusCodes.STATUS_FAIL) {
                        if (StringUtils.isEmpty(accountInfo.bankAccount) && !isStatusListInvalid()) {
                            NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(withdrawMode));
                            return;
                        }
                    }
                    NavigationRouter.getInstance().startView(ViewType.VUserWithdraw, getContext(), IntentFactory.newTypeIntent(withdrawMode));
                    break;
                case 6: // withdrawal history
                    NavigationRouter.getInstance().startView(ViewType.VUserWDHistory, getContext(), null);
                    break;
                case 7: // account status
                    NavigationRouter.getInstance().startView(ViewType.VReadData, getContext(), IntentFactory.newNoFinceIntent(7));
                    break;
                case 9: // notice
                    if (!StringUtils.isEmpty(noticeText)) {
                        // noticeText was read from ConfigManager in initViews; it is normalized
                        // before AppLinks opens it.
                        AppLinks.handleLink(getContext(), LinkNormalizer.normalize(noticeText), true, true, null);
                    }
            }
        }
    };

    public WalletPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            this.getLoaderDialog(false).setIcon(DialogsIco.LoadIng);
            this.getLoaderDialog(false).setMessage("");
            this.getLoaderDialog(false).setMessageRes(0);
        } else {
            this.getLoaderDialog(false).dismiss();
        }
    }

    /**
     * Returns false when no profile is loaded. Otherwise it returns true unless the configured
     * list has exactly one entry: a null list or a three-entry list gives true, a one-entry list
     * gives false.
     */
    public final boolean isStatusListInvalid() {
        if (accountInfo == null) {
            return false;
        }

        return statusList == null || statusList.size() != 1;
    }

    public final void initData() {
        // The format keeps at most two fraction digits and adds no trailing zeros, so a balance of
        // 10.456 shows as 10.46 and 10 shows as 10 where the locale uses a dot.
        amountFormat = new DecimalFormat();
        amountFormat.setMaximumFractionDigits(2);
        // Must run after initViews, because updateUserInfo writes into the looked-up views and
        // menus.
        updateUserInfo(false, true);
        UserInfoPrefs.getUserShareLink();
    }

    public final void bindClickListeners() {
        // One listener serves every clickable header view, branching on the view ID.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avata: //头像
                    case R.id.wallet_name: // edit info
                        if (!requireLogin(3)) {
                            return;
                        }
                        NavigationRouter.getInstance().startView(ViewType.VUserEdit, getContext(), null);
                        break;
                    case R.id.line_login: // login
                    case R.id.wallet_login_txt:
                        // Both the login row and its text open the login flow through the server
                        // tag instead of a direct screen start.
                        AppLinks.dispatchTag(getContext(), ServerTag.open_login, null);
                        break;
                    case R.id.nickname:
                        // Tapping the ID line copies AppConfig.getCopyKeyValue() to the clipboard,
                        // not the text shown in the view.
                        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(AppConfig.getCopyKeyValue());
                        DialogUtils.showMessageById(AppState.getApplication(), R.string.text_copy_tip);
                        break;
                    case R.id.wallet_deposit_layout: // deposite
                        FirebaseTracker.logEventWithUser(getContext(), "Btn_Deposit_MainMore");
                        FirebaseTracker.logDonate();

                        // Deposit opens only for a profile whose ID card is verified; with no
                        // profile loaded, as when logged out, it opens phone binding instead.
                        if (accountInfo != null && accountInfo.isIdCardVerified()) {
                            NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
                        } else {
                            NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
                        }
                        break;
                }
            }
        };
        // These calls need initViews to have run first, or the view fields are still null.
        loginButtonView.setOnClickListener(clickListener); // login
        avatarView.setOnClickListener(clickListener); // edit info
        nameView.setOnClickListener(clickListener);
        idView.setOnClickListener(clickListener);
        depositLayout.setOnClickListener(clickListener); // deposit
        loginLayout.setOnClickListener(clickListener);
    }

    public final void initViews() {
        loginLayout = (LinearLayout) findViewById(R.id.line_login);
        loginButtonView = (TextView) findViewById(R.id.wallet_login_txt);

        avatarView = (ImageView) findViewById(R.id.avata);
        bannerLayout = (RelativeLayout) findViewById(R.id.wallet_banner_layout);

        nameView = (TextView) findViewById(R.id.wallet_name);
        idView = (TextView) findViewById(R.id.nickname);
        loggedInLayout = (LinearLayout) findViewById(R.id.wallet_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.wallet_bottom_layout);

        balanceView = (TextView) findViewById(R.id.wallet_balance);
        depositLayout = (LinearLayout) findViewById(R.id.wallet_deposit_layout);

        // All three menus hide their leading divider and report taps to menuListener; the third
        // menu's items come later from updateMenuItems.
        firstMenu = (SettingListView) findViewById(R.id.wallet_menu_first);
        firstMenu.showFirstDivider = false;
        firstMenu.itemClickListener = menuListener;

        secondMenu = (SettingListView) findViewById(R.id.wallet_menu_second);
        secondMenu.showFirstDivider = false;
        secondMenu.itemClickListener = menuListener;

        thirdMenu = (SettingListView) findViewById(R.id.wallet_menu_third);
        thirdMenu.showFirstDivider = false;
        thirdMenu.itemClickListener = menuListener;

        ArrayList<ButtonStyle> firstItems = new ArrayList<>(8);
        // Profile is always listed. Share needs FeatureFlags.isSupportEnabled() and Statuses needs
        // AppInfoPrefs.isOpenStatus(), so the first menu holds one to three items.
        firstItems.add(new ButtonStyle(1, ResourceUtils.getString(R.string.text_profile), R.drawable.profile_icon, false));

        if (FeatureFlags.isSupportEnabled()) {
            firstItems.add(new ButtonStyle(2, ResourceUtils.getString(R.string.text_share), R.drawable.share, false));
        }

        if (AppInfoPrefs.isOpenStatus()) {
            firstItems.add(new ButtonStyle(7, "Statuses", R.drawable.profile_icon, false));
        }
        firstMenu.setItems(firstItems, 1);

        ArrayList<ButtonStyle> secondItems = new ArrayList<>(8);
        secondItems.add(new ButtonStyle(4, ResourceUtils.getString(R.string.text_setting), R.drawable.setting_icon, false));
        // Stored in a field so menu case 9 can open the same notice later; the notice row appears
        // only when the text is non-empty.
        noticeText = ConfigManager.getNotice();
        if (!StringUtils.isEmpty(noticeText)) {
            String title = ConfigManager.getNoticeTitle();
            secondItems.add(new ButtonStyle(9, title, R.drawable.notice, false));
        }
        secondMenu.setItems(secondItems, 1);
    }

    public void updateUserInfo(boolean dispatch, boolean syncVersion) {
        // syncVersion is passed to checkLogin as its forceSync argument; the outcome picks between
        // the logged-in and logged-out layouts.
        if (checkLogin(syncVersion)) {
            userInfo = UserTable.findBasicRecord(AppConfig.userId);
            accountInfo = ProfileDao.loadProfile(AppConfig.userId);
            balanceInfo = AppConfig.getViewConfig(false);
            updateBalanceView();
            if (userInfo != null) {
                nameView.setText(userInfo.nickname);
                idView.setText("ID: " + AppConfig.userId);
                // The banner is shown only for a VIP grade above 0 with VIP status 1.
                if (userInfo.limit != null && userInfo.limit.vipGrade > 0 && userInfo.limit.vipStatus == 1) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // No cached user record yet, so a dispatcher task is queued and the banner is
                // hidden until the data arrives.
                TaskDispatcher.dispatch(1, true, true);
                bannerLayout.setVisibility(View.GONE);
            }
            loginLayout.setVisibility(View.GONE);
            // Rebuilds the third menu for the logged-in state and reloads the withdraw types, so
            // withdrawMode reflects the current config.
            updateMenuItems(true);
            loggedInLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadStatusList();
        } else {
            // The logged-out state shows only the login row and empties the third menu.
            loginLayout.setVisibility(View.VISIBLE);
            updateMenuItems(false);
            bannerLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public boolean checkLogin(boolean forceSync) {
        // Delegates to AppConfig.checkLogin with the host activity and fixed arguments true and 2.
        return AppConfig.checkLogin(getBaseActivity(), true, forceSync, 2);
    }

    public final void registerEventHandlers() {
        // All three subscriptions go into one new registry that is handed to subscribe at the end.
        SubscriberRegistry registry = new SubscriberRegistry();

        // the "nofince" extra tells which change the event reports
        registry.subscribe(170, new Subscriber() {
            @Override
            public void onEvent(Integer eventType, Object eventData, Object refEvent) {
                if (eventData instanceof Intent) {
                    switch (((Intent) eventData).getIntExtra("nofince", -1)) {
                        case 168:
                            updateUserInfo(true, true);
                            break;
                        case 170:
                        case 171:
                            updateUserInfo(true, false);
                            break;
                        case 172:
                            accountInfo = ProfileDao.loadProfile(AppConfig.userId);
                            break;
                        case 173:
                            onLoad(null);
                            break;
                        case 176:
                            loadStatusList();
                            break;
                    }
                }
            }
        });
        // Balance-related changes. 170 and 171 reread the view config and redraw the balance. 172
        // adds one to the local user counter.
        registry.subscribe(171, new Subscriber() {
            @Override
            public void onEvent(Integer eventType, Object eventData, Object refEvent) {
                if (eventData instanceof Intent) {
                    switch (((Intent) eventData).getIntExtra("nofince", -1)) {
                        case 170:
                        case 171:
                            balanceInfo = AppConfig.getViewConfig(false);
                            updateBalanceView();
                            break;
                        case 172:
                            if (userInfo != null) {
                                userInfo.counter = userInfo.counter + 1;
                            }
                            break;
                        case 174:
                            // For an order notice of type 2 that carries an order ID and whose
                            // status text reads "Success", the local counter is raised. Withdrawal
                            // then skips the first-time VWithdraw route.
                            Intent noticeIntent = (Intent) eventData;
                            int type = noticeIntent.getIntExtra("type", 0);
                            if (type == 2) {
                                String orderId = noticeIntent.getStringExtra("data");
                                int status = noticeIntent.getIntExtra("status", 0);
                                if (!StringUtils.isEmpty(orderId) && OrderStatusText.getGenericStatusText(status).equals("Success") && userInfo != null) {
                                    userInfo.counter = userInfo.counter + 1;
                                }
                            }
                    }
                }
            }
        });
        registry.subscribe(175, new Subscriber() {
            @Override
            public void onEvent(Integer eventType, Object eventData, Object refEvent) {
                if (eventData instanceof Intent) {
                    // Only nofince 169 or 170 with a non-empty data string triggers a balance
                    // refresh; anything else is ignored.
                    int fince = ((Intent) eventData).getIntExtra("nofince", -1);
                    if (fince != 169 && fince != 170) {
                        return;
                    }
                    if (StringUtils.isEmpty(((Intent) eventData).getStringExtra("data"))) {
                        return;
                    }
                    balanceInfo = AppConfig.getViewConfig(false);
                    updateBalanceView();
                }
            }
        });
        subscribe(registry);
    }

    public final void updateMenuItems(boolean isLoggedIn) {
        // thirdMenu is null before initViews, so the guard makes this a no-op then.
        if (thirdMenu != null) {
            if (isLoggedIn) {
                // Clearing the old rows first keeps repeated calls from stacking duplicate items.
                thirdMenu.removeAllViews();
                ArrayList<ButtonStyle> items = new ArrayList<>(8);
                // Withdraw appears only when FeatureFlags.isWithdrawEnabled(); history is always
                // added.
                if (FeatureFlags.isWithdrawEnabled()) {
                    items.add(new ButtonStyle(5, ResourceUtils.getString(R.string.text_my_wallet), R.drawable.withdraw, false));
                }
                items.add(new ButtonStyle(6, ResourceUtils.getString(R.string.text_withdraw_history), R.drawable.withdraw_history, false));
                thirdMenu.setItems(items, 1);
            } else {
                thirdMenu.removeAllViews();
            }
        }
    }

    public final void loadStatusList() {
        String statusListStr = ConfigManager.getWithdrawTypeConfig();
        // With empty config, statusList and withdrawMode keep their previous values.
        if (!StringUtils.isEmpty(statusListStr)) {
            statusList = JsonUtils.parseJsonArray(statusListStr);
            if ((statusList != null) && (statusList.size() > 0)) {
                // The cast needs the first element to be an Integer; any other type throws
                // ClassCastException. An empty array leaves withdrawMode unchanged.
                withdrawMode = (int) statusList.get(0);
            }
        }
    }

    public final void updateBalanceView() {
        // Shows the scaleX value with the rupee sign, for example 250.5 as ₹250.5. A null config
        // shows the fixed text ₹0.0 instead of a formatted zero.
        if (balanceInfo != null) {
            balanceView.setText("₹" + amountFormat.format(balanceInfo.scaleX));
        } else {
            balanceView.setText("₹0.0");
        }
    }

    @Override
    public void onLoad(Object data) {
        inflateLayout(R.layout.wallet_layout);
        initViews();
        initData();
        bindClickListeners();
        registerEventHandlers();
    }
}
