/*
 * Shows the signed-in user's profile: an avatar, a basic list with items 1–3 and a security list
 * with items 4–8, each opening an editing view or picker. onLoad checks login, inflates the layout
 * and finds views. It then fills the lists from the local UserTable and ProfileDao records, starts
 * two server refreshes (user detail and session/KYC status), and subscribes to event 170. The
 * userInfo field is shared by the refresh callbacks, fillSecurityItems and refreshView. The event
 * extras 171, 173, 175 and 176 trigger partial repaints or a full reload. The choice made in the
 * item-2 picker is sent through setGender and announced as event 170 with extra 171.
 */
package app.kyc.verify;

import app.account.session.AccountSessionApi;
import app.config.AppConfig;
import app.config.FeatureFlags;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.IntCallback;
import app.events.dispatch.EventBus;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.http.response.StatusCodes;
import app.model.ButtonStyle;
import app.model.account.KycStatus;
import app.model.account.UserProfile;
import app.request.RequestFactory;
import app.request.RequestManager2;
import app.resource.ArrayResourceReader;
import app.resources.ResourceUtils;
import app.task.queue.TaskDispatcher;
import app.image.target.ImageLoaderUtils;
import app.ui.base.BaseTrackedController;
import app.ui.base.NavigationRouter;
import app.ui.base.IntentFactory;
import app.ui.dialog.IconLoader;
import app.ui.system.DialogUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;
import app.ui.picker.DatePickerDialog;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.app.client.R;
import com.app.client.ui.widget.layout.SettingListView;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.dorrinia.platform.enums.DialogsIco;

import java.util.ArrayList;
import java.util.List;

/**
 * User info and profile settings screen. Handles account details, security checks, loading indicators,
 * and navigation to related info.
 */
public class ProfileView extends BaseTrackedController {

    private CircleImageView avatarView;              // user avatar
    private SettingListView basicInfoList;        // basic info list
    private SettingListView securityList;         // security info list
    private UserProfile userInfo;                    // current user info
    /**
     * Parsed from the stored withdraw type config, and its entries are compared with StatusCodes
     * values in buildSecurityList. It stays null while the config is empty.
     */
    private JSONArray withdrawTypes;                 // withdraw types info
    private IconLoader loadingDialog;                // loading indicator
    private DatePickerDialog optionPicker;           // option picker dialog
    private List<String> options = new ArrayList<String>(); // picker options
    /**
     * Holds a one-based index: picker row 0 is stored as 1. It is sent to setGender and mapped
     * back to a label with options.get(selectedIndex - 1).
     */
    private int selectedIndex = 0;                   // selected option index

    /** Builds the user info view controller. */
    public ProfileView(BaseActivity activity) {
        super(activity);
    }

    /** Loads initial user info data. */
    private void loadInitialData() {
        // Reads the local record before any list is built. buildSecurityList and fillSecurityItems
        // both return early when it is null.
        userInfo = UserTable.findRecordWithKyc(AppConfig.userId, true);
        basicInfoList.showNewTip = false;
        basicInfoList.itemClickListener = itemClickListener;
        securityList.showNewTip = false;
        securityList.itemClickListener = itemClickListener;
        ArrayList<ButtonStyle> dataSet1 = new ArrayList<ButtonStyle>(8);
        dataSet1.add(new ButtonStyle(1, getResources().getString(R.string.nick_name), R.drawable.loginmark, false));
        dataSet1.add(new ButtonStyle(2, getResources().getString(R.string.age), R.drawable.age, false));
        dataSet1.add(new ButtonStyle(3, getResources().getString(R.string.birthday), R.drawable.age, false));
        basicInfoList.setItems(dataSet1, 1);
        // Withdraw types must be parsed before buildSecurityList, because they decide whether
        // items 5–7 are added.
        loadWithdrawTypes();
        buildSecurityList();
        ArrayResourceReader reader = new ArrayResourceReader();
        // Picker labels come from ArrayResourceReader.getAgeItems. showOptionPicker hands this
        // shared list to the picker.
        options.addAll(reader.getAgeItems());
        fillSecurityItems();
        // Two independent runners are started. One fetches the user detail into userInfo, and the
        // other refreshes the KYC status and repaints the security items.
        TaskRunner runner = new TaskRunner();
        runner.setListeners(loadUserInfoCallback, loadUserInfoCallback);
        runner.dispatchDefault();
        TaskRunner runner2 = new TaskRunner();
        runner2.setListeners(loadSettingsCallback, loadSettingsCallback);
        runner2.dispatchDefault();
        RequestManager2.getInstance().addRequest(RequestFactory.newSyncRequest());
        // Paints what is stored locally. Passing permissionChanged true forces the login check to
        // refresh on first load.
        refreshView(false, true);
    }

    /** Binds the back button. */
    private void bindClickListeners() {
        // Back finishes the activity, and an avatar tap opens the header update view.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.bar_back_iv) {
                    getBaseActivity().finish();
                } else if (view.getId() == R.id.profile_image) {
                    NavigationRouter.getInstance().startView(ViewType.VUserUpdateHeader, getContext(), null);
                }
            }

        };
        findViewById(R.id.bar_back_iv).setOnClickListener(clicks);
        avatarView.setOnClickListener(clicks);
    }

    /** Builds the option picker for the second basic info item. */
    private void showOptionPicker() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getContext(), new DatePickerDialog.OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(int options1, int option2, int option3, View v) {
                // The picker reports a zero-based row, which is stored one-based: row 0 becomes 1
                // and row 1 becomes 2. The update then runs behind the loading dialog.
                selectedIndex = options1 + 1;
                showLoadingDialog();
                TaskRunner runner = new TaskRunner();
                runner.setListeners(updateOptionCallback, updateOptionCallback);
                runner.dispatchDefault();
            }
        });
        builder.setCyclic(true);
        builder.setDividerColor(R.color.text_secondary_black);
        builder.setTextSize(21);
        builder.setSelection(selectedIndex);
        builder.setBgColor(0xffffff);
        builder.setLabel(null);
        // The picker is rebuilt on every item-2 tap, and itemClickListener calls show() right
        // after this returns.
        optionPicker = builder.build();
        optionPicker.setItems(options);
    }

    /** Hook: called when user info page is shown. */
    @Override
    public void onLoad(Object data) {
        if (!requireLogin(1)) {
            getBaseActivity().finish();
            // Returning here stops setup once the activity is finishing.
            return;
        }
        // Order matters: views must exist before loadInitialData fills them and before
        // bindClickListeners attaches to the avatar.
        inflateLayout(R.layout.ui_userinfo);
        findViews();
        loadInitialData();
        bindClickListeners();
        registerResultListener();
    }

    /** Binds avatar and list views. */
    private void findViews() {
        avatarView = findViewById(R.id.profile_image);
        basicInfoList = findViewById(R.id.userinfo_list);
        securityList = findViewById(R.id.userinfo_list2);
    }

    /** Shows avatar, nickname, gender and age, or requests a user sync when no record is stored. */
    public void refreshView(boolean avatarChanged, boolean permissionChanged) {
        // When the login check fails, only the default logo is set and the list texts stay as they
        // are.
        boolean hasPermission = checkPermission(permissionChanged);
        if (!hasPermission) {
            avatarView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.logoico));
            return;
        }
        // Re-reads the local record on each call, so values written by other views are shown.
        userInfo = UserTable.findRecordWithKyc(AppConfig.userId, true);
        if (userInfo != null) {
            ImageLoaderUtils.loadImage(getBaseActivity(), 2, avatarView, userInfo.avatarUrl);
            // Item ids match the ButtonStyle ids from loadInitialData: 1 shows the nickname, 2 the
            // gender text and 3 the birthday.
            basicInfoList.setItemContext(1, userInfo.nickname);
            /** Gender: 1 male, 2 female. */
            if (userInfo.gender == 1 || userInfo.gender == 2) {
                basicInfoList.setItemContext(2, ResourceUtils.getString(userInfo.gender == 1 ? R.string.male : R.string.female));
            } else {
                basicInfoList.setItemContext(2, ResourceUtils.getString(R.string.plz_select));
            }
            if (!StringUtils.isEmpty(userInfo.birthday)) {
                basicInfoList.setItemContext(3, String.valueOf(userInfo.birthday));
            } else {
                basicInfoList.setItemContext(3, ResourceUtils.getString(R.string.plz_select));
            }
        } else {
            // Without a stored record no field is set in this branch, and a dispatch is queued
            // instead.
            TaskDispatcher.dispatch(1, true, true);
        }
    }

    /** Ensures login state before showing profile content. */
    public boolean checkPermission(boolean forceRefresh) {
        // forceRefresh is true on first load through loadInitialData and false for the refresh
        // driven by event extra 171.
        return AppConfig.checkLogin(getBaseActivity(), true, forceRefresh, 2);
    }

    /** Subscribes to view result events and refreshes the matching parts. */
    private void registerResultListener() {
        SubscriberRegistry registry = new SubscriberRegistry();
        registry.subscribe(170, new Subscriber() {

            @Override
            public void onEvent(Integer event, Object extra, Object subObject) {
                if (extra instanceof Intent) {
                    Intent intent = (Intent) extra;
                    // Only Intent extras are handled. A missing "nofince" key yields -1, which
                    // matches no case. Extra 171 repaints basic info, and 176 repaints security
                    // items and re-parses withdraw types. Extra 175 reloads the KYC status from
                    // ProfileDao into userInfo, and 173 reruns the whole onLoad.
                    switch (intent.getIntExtra("nofince", -1)) {
                        case 171:
                            refreshView(true, false);
                            break;
                        case 176:
                            fillSecurityItems();
                            loadWithdrawTypes();
                            break;
                        case 175:
                            if (userInfo != null) userInfo.kycStatus = ProfileDao.loadProfile(AppConfig.userId);
                            fillSecurityItems();
                            break;
                        case 173:
                            onLoad(null);
                            break;
                    }
                }
            }
        });
        subscribe(registry);
    }

    /** Loads user details from the server. */
    private ResultListener loadUserInfoCallback = new ResultListener() {
        @Override
        public void onResult(Job params) {
            if (!params.posting) {
                // On the first pass, the detail job is queued only when it carries a target.
                Job jobitem = AccountSessionApi.getUserDetail(AppConfig.userId);
                if (jobitem.getTarget() != null) {
                    params.getOwner().pushQueued(jobitem);
                    params.getOwner().postHandlerMessage();
                }
            } else {
                // A null output is ignored without feedback, and FALSE shows the server text as a
                // toast.
                if (params.getOutput() == null) {
                } else if (params.getOutput().equals(Boolean.FALSE)) {
                    DialogUtils.showToast(getBaseActivity(), params.getTarget().toString());
                } else if (params.getOutput().equals(Boolean.TRUE)) {
                    // On success, userInfo is replaced with the server copy, with the KYC status
                    // attached from local ProfileDao. The lists are not repainted in this branch.
                    UserProfile info = (UserProfile) params.getTarget();
                    info.kycStatus = ProfileDao.loadProfile(AppConfig.userId);
                    userInfo = info;
                }
            }
        }

    };

    /** Updates the security info list with current data. */
    private void fillSecurityItems() {
        // Item 4 follows idCardStatus and item 5 follows paytmAuthStatus: 1 shows complete, 2
        // under audit, and anything else please select. Items 6 and 7 show complete when the UPI
        // or bank account string is non-empty. A null kycStatus sets all four to please select.
        // For example, idCardStatus 2 with an empty upiAccount gives item 4 under audit and item 6
        // please select.
        if (userInfo == null)
            return;
        if (userInfo.kycStatus != null) {
            switch (userInfo.kycStatus.idCardStatus) {
                case 1:
                    securityList.setItemContext(4, ResourceUtils.getString(R.string.complete));
                    break;
                case 2:
                    securityList.setItemContext(4, ResourceUtils.getString(R.string.under_audit));
                    break;
                default:
                    securityList.setItemContext(4, ResourceUtils.getString(R.string.plz_select));
                    break;
            }
            switch (userInfo.kycStatus.paytmAuthStatus) {
                case 1:
                    securityList.setItemContext(5, ResourceUtils.getString(R.string.complete));
                    break;
                case 2:
                    securityList.setItemContext(5, ResourceUtils.getString(R.string.under_audit));
                    break;
                default:
                    securityList.setItemContext(5, ResourceUtils.getString(R.string.plz_select));
                    break;
            }
            if (StringUtils.isEmpty(userInfo.kycStatus.upiAccount)) {
                securityList.setItemContext(6, ResourceUtils.getString(R.string.plz_select));
            } else {
                securityList.setItemContext(6, ResourceUtils.getString(R.string.complete));
            }
            if (StringUtils.isEmpty(userInfo.kycStatus.bankAccount)) {
                securityList.setItemContext(7, ResourceUtils.getString(R.string.plz_select));
            } else {
                securityList.setItemContext(7, ResourceUtils.getString(R.string.complete));
            }
        } else {
            securityList.setItemContext(4, ResourceUtils.getString(R.string.plz_select));
            securityList.setItemContext(5, ResourceUtils.getString(R.string.plz_select));
            securityList.setItemContext(6, ResourceUtils.getString(R.string.plz_select));
            securityList.setItemContext(7, ResourceUtils.getString(R.string.plz_select));
        }
    }

    /** Builds the security info list with current data. */
    private void buildSecurityList() {
        // When userInfo is null, setItems is not called at all. Otherwise item 4 is always added.
        // Items 5, 6 and 7 are added once per matching withdraw entry, and only while FeatureFlags
        // is enabled. Item 8 is added unless the local KYC status shows a verified ID card.
        if (userInfo == null)
            return;
        ArrayList<ButtonStyle> dataSet_KYC_IF = new ArrayList<ButtonStyle>(8);
        dataSet_KYC_IF.add(new ButtonStyle(4, getResources().getString(R.string.Identity), R.drawable.ic_draw_ok, false));
        if (FeatureFlags.isEnabled()) {
            if (withdrawTypes != null && withdrawTypes.size() > 0) {
                for (int i = 0; i < withdrawTypes.size(); i++) {
                    // Each entry is read as an int, and entries matching none of the three codes
                    // add nothing. For example, [STATUS_OK, STATUS_FAIL] adds items 5 and 7.
                    int mod_vat = (int) withdrawTypes.get(i);
                    if (mod_vat == StatusCodes.STATUS_OK) {
                        dataSet_KYC_IF.add(new ButtonStyle(5, getResources().getString(R.string.bank_info), R.drawable.favorite_32dp, false));
                    }
                    if (mod_vat == StatusCodes.STATUS_RETRY) {
                        dataSet_KYC_IF.add(new ButtonStyle(6, getResources().getString(R.string.checking_upload_info), R.drawable.ic_draw_ok, false));
                    }
                    if (mod_vat == StatusCodes.STATUS_FAIL) {
                        dataSet_KYC_IF.add(new ButtonStyle(7, getResources().getString(R.string.failed_check), R.drawable.ic_draw_ok, false));
                    }
                }
            }
        }
        KycStatus kycStatus = ProfileDao.loadProfile(AppConfig.userId);
        if (kycStatus == null || !kycStatus.isIdCardVerified()) {
            dataSet_KYC_IF.add(new ButtonStyle(8, getResources().getString(R.string.age_and_name_de), R.drawable.auth_24dp, false));
        }
        securityList.setItems(dataSet_KYC_IF, 1);
    }

    /** Reads the enabled withdraw types from the stored config. */
    private void loadWithdrawTypes() {
        // An empty config leaves withdrawTypes unchanged, possibly null. buildSecurityList treats
        // a null value as having no withdraw items.
        String result = ConfigManager.getWithdrawTypeConfig();
        if (!StringUtils.isEmpty(result)) {
            withdrawTypes = JsonUtils.parseJsonArray(result);
        }
    }

    /** Handles selection events from the settings list. */
    private IntCallback itemClickListener = new IntCallback() {

        @Override
        public void onInt(int event, Object param) {
            // The event value is the ButtonStyle id of the tapped item. Items 5–7 open the same
            // withdraw-info view and differ only in the StatusCodes value put in its intent. Item
            // 2 builds the picker and then shows it.
            switch (event) {
                case 1:
                    NavigationRouter.getInstance().startView(ViewType.VUserUpdateName, getContext(), null);
                    break;
                case 2:
                    showOptionPicker();
                    optionPicker.show();
                    break;
                case 3:
                    NavigationRouter.getInstance().startView(ViewType.VUpdateAge, getContext(), null);
                    break;
                case 4:
                    NavigationRouter.getInstance().startView(ViewType.VUserUpdateCard, getContext(), null);
                    break;
                case 5:
                    NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(StatusCodes.STATUS_OK));
                    break;
                case 6:
                    NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(StatusCodes.STATUS_RETRY));
                    break;
                case 7:
                    NavigationRouter.getInstance().startView(ViewType.VUserUpdateWithdrawInfo, getContext(), IntentFactory.newTypeIntent(StatusCodes.STATUS_FAIL));
                    break;
                case 8:
                    NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
                    break;
            }
        }
    };

    /** Loads the KYC status and refreshes the security items. */
    private ResultListener loadSettingsCallback = new ResultListener() {

        @Override
        public void onResult(Job params) {
            if (!params.posting) {
                // The first pass queues a session refresh. On success, its target is taken as the
                // KycStatus.
                Job jobitem = AccountSessionApi.refreshSession();
                params.getOwner().pushQueued(jobitem);
                params.getOwner().postHandlerMessage();
            } else {
                if (params.getOutput() == null) {
                } else if (params.getOutput().equals(Boolean.FALSE)) {
                    DialogUtils.showToast(getBaseActivity(), params.getTarget().toString());
                } else if (params.getOutput().equals(Boolean.TRUE)) {
                    // userInfo can still be null when neither the local record nor the detail
                    // fetch has set it. In that case fillSecurityItems returns without painting.
                    if (userInfo != null) userInfo.kycStatus = (KycStatus) params.getTarget();
                    fillSecurityItems();
                }
            }
        }

    };

    /** Submits the picked option and shows it on the second basic info item. */
    private ResultListener updateOptionCallback = new ResultListener() {

        @Override
        public void onResult(Job params) {
            if (!params.posting) {
                // Sends the one-based selectedIndex set in onOptionSelected.
                Job jobitem = AccountSessionApi.setGender(selectedIndex);
                params.getOwner().pushQueued(jobitem);
                params.getOwner().postHandlerMessage();
            } else {
                // The dialog exists here because onOptionSelected showed it before dispatching.
                loadingDialog.cancel();
                if (params.getOutput() == null) {
                } else if (params.getOutput().equals(Boolean.FALSE)) {
                    DialogUtils.showToast(getContext(), params.getTarget().toString());
                } else if (params.getOutput().equals(Boolean.TRUE)) {
                    DialogUtils.showToast(getContext(), getResources().getString(R.string.update_success));
                    // Maps the one-based index back to its label, so selectedIndex 2 shows
                    // options.get(1). Event 170 with extra 171 is then posted so subscribers
                    // repaint the basic info.
                    basicInfoList.setItemContext(2, options.get(selectedIndex - 1));
                    Intent intent = new Intent();
                    intent.putExtra("nofince", 171);
                    EventBus.getDefault().postEventById(170, intent);
                }

            }
        }

    };

    /** Displays a loading dialog for async operations. */
    private void showLoadingDialog() {
        // The dialog is created once and reused, and show() runs on every call.
        if (loadingDialog == null) {
            loadingDialog = new IconLoader(getContext(), false);
            loadingDialog.setIcon(DialogsIco.LoadIng);
            loadingDialog.setMessage(getResources().getString(R.string.is_updating));
        }
        loadingDialog.show();
    }
}
