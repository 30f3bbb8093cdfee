/*
 * Runs a sign-in page where the user logs in through Facebook or Google after ticking an agreement
 * checkbox, above a three-item banner. When a provider succeeds, its account data is copied into
 * the shared userInfo request and passed to submitLogin. submitLogin uses the busy flag so only
 * one login is in flight, then hands the request to LoginManager2 inside a TaskRunner. The outcome
 * returns through resultCallback as an integer code, which re-enables the buttons, clears progress
 * and busy, and then either finishes to the main page or shows an alert. onLoad must run first,
 * because it looks up the views and builds the sign-in clients that the click handlers and
 * onActivityResult rely on.
 */
package app.ui.login;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.api.request.LoginManager2;
import app.data.dao.ExtraTable;
import app.device.PermissionRequester;
import app.events.IntCallback;
import app.events.Job;
import app.events.QuadCallback;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.login.base.BaseDialogActivity;
import app.model.payment.SignInRequest;
import app.permission.dialog.PermissionDialog;
import app.permission.model.PermissionData;
import app.prefs.AppInfoPrefs;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.ui.dialog.IconLoader;
import app.ui.dialog.SelectDialog;
import app.ui.misc.SdkInitializer;
import app.ui.system.DialogUtils;
import app.ui.system.login.LoginGuard;
import app.resources.ResourceUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.client.ui.activity.UiRegisiterGroup;
import com.app.client.ui.widget.mygallery.AdBannerView;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.enums.DialogsIco;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.app.client.R;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginPage extends BaseDialogActivity {

    public LinearLayout facebookLayout;
    public LinearLayout googleLayout;
    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;
    public SignInRequest userInfo;
    public TextView agreeLinkTextView;
    public TextView privacyLinkTextView;
    public AdBannerView adBanner;
    public CheckBox agreeCheckBox;
    public ImageView hintImage;
    /**
     * Cached loader, rebuilt by getLoaderDialog when its state no longer matches the request.
     */
    public IconLoader loadingDialog = null;
    /**
     * Holds a Boolean marking a login in flight: submitLogin checks it and sets it to true, and
     * resultCallback sets it back to false.
     */
    public Object busy = false;

    /**
     * Receives the login outcome code from LoginManager2. Codes 1, 5 and 6 reset the manager and
     * finish to the main page. Code 3 clears the session and shows a network-timeout alert. Codes
     * 2 and 4 reset and show obj as a message. Any other code only runs the common cleanup.
     */
    public IntCallback resultCallback = new IntCallback() {
        @Override
        public void onInt(int what, Object obj) {
            // Done before the switch for every code, so the buttons, progress and busy flag are
            // restored even for codes the switch does not handle.
            setButtonsEnabled(true);
            cancelProgress();
            busy = false;
            switch (what) {
                case 1:
                    LoginManager2.reset();
                    getBaseActivity().FinshToMainPage();
                    break;
                case 6:
                    LoginManager2.reset();
                    getBaseActivity().FinshToMainPage();
                    break;
                case 5:
                    // Without premium, asks for phone-state permission and starts LoginGuard only
                    // if every requested permission is already granted; navigation happens either
                    // way.
                    if (ExtraTable.hasPremium() == false) {
                        PermissionRequester perms = PermissionRequester.create(getContext());
                        perms.requestPhoneState();
                        if (perms.hasAllPermissions()) {
                            LoginGuard.start();
                        }
                    }
                    LoginManager2.reset();
                    getBaseActivity().FinshToMainPage();
                    break;
                case 3: {
                    LoginManager2.clearSession();
                    SelectDialog alert = getAlertDialog();
                    alert.setTitle(R.string.diao_title_string);
                    alert.setIcon(DialogsIco.Logo);
                    alert.setCancelable(true);
                    alert.applyDialogType(DialogType.ok, null);
                    alert.setMessageRes(R.string.http_network_timerout);
                    alert.show();
                }
                break;
                case 2:
                case 4:
                    LoginManager2.reset();
                    // No alert unless obj is a non-empty String, so a null or blank message leaves
                    // the page silently reset.
                    if ((obj == null) || !(obj instanceof String) || StringUtils.isEmpty(String.valueOf(obj))) {
                        break;
                    }
                    SelectDialog alert = getAlertDialog();
                    alert.setTitle(R.string.diao_title_string);
                    alert.setIcon(DialogsIco.Logo);
                    alert.setCancelable(true);
                    alert.applyDialogType(DialogType.ok, null);
                    alert.setMessage(obj.toString());
                    alert.show();
                    break;
            }
        }
    };


    public LoginPage(UiRegisiterGroup parent) {
        super(parent);
    }

    @Override
    public UiRegisiterGroup getBaseActivity() {
        return (UiRegisiterGroup) super.getBaseActivity();
    }

    @Override
    public IconLoader getLoaderDialog(Boolean isProgress) {
        if (loadingDialog == null)
            loadingDialog = new IconLoader(getContext(), isProgress);
        else if (loadingDialog.isShowing() != isProgress) {
            loadingDialog.dismiss();
            loadingDialog = new IconLoader(getContext(), isProgress);
        }
        return loadingDialog;
    }

    /**
     * Asks the Graph API for the signed-in profile asynchronously. When a non-null profile
     * arrives, the callback stores the picture URL on the base activity, copies name and email
     * into userInfo and submits the login. userInfo must already hold the token fields set in the
     * Facebook onSuccess handler.
     */
    public void fetchFacebookProfile(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(
                token
                , new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            setButtonsEnabled(false);
                            @SuppressWarnings("unused") String facebookId = object.optString("id");
                            String name = object.optString("name");
                            @SuppressWarnings("unused") String gender = object.optString("gender");
                            String email = object.optString("email");
                            JSONObject picObj = object.optJSONObject("picture");
                            JSONObject picData = picObj.optJSONObject("data");
                            String picUrl = picData.optString("url");
                            getBaseActivity().m_picUrl = picUrl;
                            @SuppressWarnings("unused") String locale = object.optString("locale");
                            getUserInfo().fullName = name;
                            getUserInfo().email = email;
                            submitLogin(getUserInfo());
                        }
                    }
                });
        // Runs right after the request is built, before any response; the completion callback
        // disables the buttons again once profile data arrives.
        setButtonsEnabled(true);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Only the first call while busy is false proceeds; later calls return at once until
     * resultCallback clears busy. The manager is created bound to resultCallback before the task
     * calls getInstance and loginWithParams with the given request.
     */
    public final synchronized void submitLogin(final SignInRequest request) {
        synchronized (busy) {
            if ((Boolean) busy) {
                return;
            } else {
                busy = true;
            }
        }
        LoginManager2.create(true, this.resultCallback);
        TaskRunner task = new TaskRunner();
        task.setDefaultListener(new ResultListener() {
            @Override
            public void onResult(Job input) {
                LoginManager2.getInstance().loginWithParams(true, request);
            }
        });
        task.dispatchDefault();
    }

    @Override
    public void onLoad(Object arg) {

        inflateLayout(R.layout.page_login);
        findViews();
        initSignInAndBanner();
        setClickListeners();

        initEmpty();

        // If the permission tips were already shown, requests phone-state and storage permissions
        // after 1000 ms with a no-op callback; otherwise it shows the permission dialog first.
        if (AppInfoPrefs.isPermissionTipsShown()) {
            PermissionRequester perms = PermissionRequester.create(getBaseActivity());
            perms.requestPhoneState();
            perms.requestStorage();
            perms.setCallback(new QuadCallback() {
                @Override
                public void onQuad(int field1, Object field2, Object field3, Object field4) {

                }
            });
            perms.requestDelayed(1000L);
        } else {
            (new PermissionDialog(getContext())).show();
        }

        FirebaseTracker.logEventWithUser(getContext(), EventNames.regsPageOpen);
    }

    public final void initEmpty() {

    }


    /**
     * The Facebook button is visible only when the SDK is initialized and the AppInfoPrefs flag is
     * on. Google sign-in asks for an ID token for the server client id plus email. callbackManager
     * is created here for the Facebook flow and onActivityResult.
     */
    public final void initSignInAndBanner() {

        if (FacebookSdk.isInitialized()) {
            if (AppInfoPrefs.isFbOpen())
                facebookLayout.setVisibility(View.VISIBLE);
            else {
                facebookLayout.setVisibility(View.GONE);
            }
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResourceUtils.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(getBaseActivity(), gso);
        callbackManager = CallbackManager.Factory.create();
        // Three banner entries: the first two take their title and text from resources, and the
        // third has a fixed title.
        ArrayList<PermissionData> mADBannerItemList = new ArrayList<>();

        PermissionData item1 = new PermissionData();
        item1.name = (ResourceUtils.getString(R.string.txt_login_banner_1));
        item1.value = (ResourceUtils.getString(R.string.login_banner_text_1));
        mADBannerItemList.add(item1);

        PermissionData item2 = new PermissionData();
        item2.name = (ResourceUtils.getString(R.string.txt_login_banner_2));
        item2.value = (ResourceUtils.getString(R.string.login_banner_text_2));
        mADBannerItemList.add(item2);

        PermissionData item3 = new PermissionData();
        item3.name = "Easy To Use";
        item3.value = (ResourceUtils.getString(R.string.login_banner_text_3));
        mADBannerItemList.add(item3);
        adBanner.setItems(mADBannerItemList, false);
    }

    public final void setClickListeners() {
        // One listener serves every clickable view, branching on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.close:
                        getBaseActivity().finish();
                        break;
                    case R.id.facebook: {
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.regsFbClick);
                        // Both provider buttons refuse to start until the agreement box is ticked,
                        // leaving the buttons enabled.
                        if (!getAgreeCheckBox().isChecked()) {
                            DialogUtils.showToast(getContext(), "Please read the instructions");
                            return;
                        }
                        // Buttons stay disabled until the Facebook callback or resultCallback
                        // re-enables them.
                        setButtonsEnabled(false);
                        List<String> permissions = new ArrayList<>();
                        permissions.add("public_profile");
                        permissions.add("email");

                        // Registers a callback on the shared LoginManager at each tap, before
                        // starting the login, so the result delivered through callbackManager
                        // reaches it.
                        LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                if (loginResult != null) {
                                    AccessToken token = loginResult.getAccessToken();
                                    if (token != null) {
                                        showProgress(ResourceUtils.getString(R.string.user_logining_tip));
                                        // A fresh request per attempt holds the Facebook user id,
                                        // access token and application id; name and email are
                                        // added later by fetchFacebookProfile.
                                        setUserInfo(new SignInRequest());
                                        getUserInfo().reset();
                                        getUserInfo().begin();
                                        getUserInfo().openId = token.getUserId();
                                        getUserInfo().valCode = token.getToken();
                                        getUserInfo().valAppId = token.getApplicationId();
                                        fetchFacebookProfile(token);
                                        return;
                                    }
                                }
                                // Reached when the result or its token is null, so the user can
                                // try again.
                                setButtonsEnabled(true);
                            }

                            @Override
                            public void onCancel() {
                                DialogUtils.showToast(getContext(), "get facebook err");
                                setButtonsEnabled(true);
                            }

                            @Override
                            public void onError(FacebookException e) {
                                DialogUtils.showToast(getContext(), "get facebook err");
                                setButtonsEnabled(true);
                            }
                        });

                        LoginManager.getInstance().logInWithReadPermissions(getBaseActivity(), permissions);
                        break;
                    }
                    case R.id.google: {
                        FirebaseTracker.logEventWithUser(getContext(), EventNames.regsGoogleClick);
                        if (!getAgreeCheckBox().isChecked()) {
                            DialogUtils.showToast(getContext(), "Please read the instructions");
                            return;
                        }
                        setButtonsEnabled(false);
                        launchGoogleSignIn();
                        break;
                    }
                    // Initializes the SDK and reports its token; any exception is ignored and the
                    // page stays as is.
                    case R.id.sendCode: {
                        try {
                            SdkInitializer.init(getContext());
                            SdkInitializer.reportToken(getContext());
                        } catch (Exception ex) {

                        }
                        break;
                    }
                    case R.id.terms: {
                        // Terms and privacy open the same read-data view, told apart by intent
                        // arguments 4 and 5.
                        NavigationRouter.getInstance().startView(ViewType.VReadData, getContext(), IntentFactory.newNoFinceIntent(4));
                        break;
                    }
                    case R.id.privacy: {
                        NavigationRouter.getInstance().startView(ViewType.VReadData, getContext(), IntentFactory.newNoFinceIntent(5));
                        break;
                    }
                }
            }
        };
        findViewById(R.id.close).setOnClickListener(listener);
        findViewById(R.id.sendCode).setOnClickListener(listener);
        facebookLayout.setOnClickListener(listener);
        googleLayout.setOnClickListener(listener);
        agreeLinkTextView.setOnClickListener(listener);
        privacyLinkTextView.setOnClickListener(listener);
        // The page listener is only attached when the banner exposes a pager.
        if (adBanner.getAdBannerViewPager() != null)
            adBanner.getAdBannerViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float xx, int xxx) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Reveals the hint image the first time page index 3 is selected; nothing here
                    // hides it again.
                    if (position == 3 && getHintImage().getVisibility() == View.GONE)
                        getHintImage().setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
    }


    public final void findViews() {
        hintImage = (ImageView) findViewById(R.id.iv_login_hint);
        adBanner = (AdBannerView) findViewById(R.id.banner);
        agreeCheckBox = (android.widget.CheckBox) findViewById(R.id.checkbox);
        TextView labelTextView = (TextView) findViewById(R.id.tv_login_label);
        agreeLinkTextView = (android.widget.TextView) findViewById(R.id.terms);
        facebookLayout = (android.widget.LinearLayout) findViewById(R.id.facebook);
        googleLayout = (android.widget.LinearLayout) findViewById(R.id.google);
        privacyLinkTextView = (android.widget.TextView) findViewById(R.id.privacy);
    }

    public final void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 999 must match the check in onActivityResult.
        startActivityForResult(signInIntent, 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, so Facebook login callbacks
        // fire for any request code; only code 999 is then parsed as a Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
            return;
        }
    }

    /**
     * getResult throws ApiException when Google sign-in failed. Both that case and a null account
     * show an error toast and re-enable the buttons. On success the request is marked as a Google
     * login and carries the account id, ID token, name and email.
     */
    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                showProgress(ResourceUtils.getString(R.string.user_logining_tip));
                userInfo = new SignInRequest();
                userInfo.reset();
                userInfo.markGoogleLogin();
                userInfo.openId = account.getId();
                userInfo.valCode = account.getIdToken();
                // accounts without a profile photo have no photo URL
                getBaseActivity().m_picUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                userInfo.fullName = account.getDisplayName();
                userInfo.email = account.getEmail();
                submitLogin(userInfo);
                return;
            } else {
                DialogUtils.showToast(getContext(), "get google err");
                setButtonsEnabled(true);
            }
        } catch (ApiException ex) {
            DialogUtils.showToast(getContext(), "get google err");
            setButtonsEnabled(true);
        }
    }

    private void launchGoogleSignIn() {
        startGoogleSignIn();
    }

    /**
     * Toggles only the two provider buttons; close, terms and privacy stay clickable.
     */
    public final void setButtonsEnabled(boolean action) {
        facebookLayout.setEnabled(action);
        googleLayout.setEnabled(action);
    }

    private CallbackManager getCallbackManager() {
        return callbackManager;
    }

    private SignInRequest getUserInfo() {
        return userInfo;
    }

    private SignInRequest setUserInfo(SignInRequest userInfo) {
        this.userInfo = userInfo;
        return userInfo;
    }

    private ImageView getHintImage() {
        return hintImage;
    }

    private CheckBox getAgreeCheckBox() {
        return agreeCheckBox;
    }
}
