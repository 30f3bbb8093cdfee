/*
 * Builds an account screen with three tabs: a profile tab that shows a notification button, and
 * two tabs that each show a web view inside contentLayout. onLoad inflates the layout, looks up
 * the views, applies banner and section visibility, starts the chat service if needed and loads
 * the user record. It then wires the click listeners and an event subscription. Tab clicks and the
 * event handler share the same steps: selectPanel recolours the tab strip, loadWebPage shows one
 * web view and hides the other, and the two layouts are swapped. reportStats makes at most one
 * attempt per fragment instance to identify the user to the chat service, and onDispose destroys
 * whichever web views were created.
 */
package app.ui.home;

import app.api.request.ApiRequests;
import app.chat.ChatHelper;
import app.config.AppConfig;
import app.config.FeatureFlags;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.http.js.JsBridge;
import app.http.response.ViewConfig;
import app.model.account.UserProfile;
import app.resources.ResourceUtils;
import app.ui.base.BaseTrackedController;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.client.R;
import com.app.client.ui.widget.ContentWebVew;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.google.firebase.iid.FirebaseInstanceId;

// Fragment displaying current user profile, notifications and webview panels with profile icon navigation
public class AccountFragment extends BaseTrackedController {

    /**
     * Read by reportStats. It is null when UserTable has no basic record for AppConfig.userId, and
     * then the chat identify call is skipped.
     */
    public UserProfile userInfo;
    /**
     * Profile name from ProfileDao, passed to ChatHelper.identifyUser right after the nickname.
     */
    public String userToken;
    /**
     * Set to true on the first reportStats call, before the profile is checked and before anything
     * can throw, so every later call does nothing even if the first one identified no one.
     */
    public boolean loaded = false;

    /**
     * Parent of both web views; each is appended here the first time its tab opens and afterwards
     * is only shown or hidden.
     */
    public LinearLayout contentLayout;
    public LinearLayout notifyButton;
    public LinearLayout bannerLayout;

    /**
     * Created on first use by loadWebPage and reused after that; null until then.
     */
    public ContentWebVew firstWebView;
    public ContentWebVew secondWebView;

    public ImageView iconOne;
    public ImageView iconTwo;
    public ImageView iconThree;
    public TextView labelOne;
    public TextView labelTwo;
    public TextView labelThree;

    public LinearLayout tabOne;
    public LinearLayout tabTwo;
    public LinearLayout tabThree;

    public AccountFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * Must run after inflateLayout, because every lookup reads from the inflated layout; the later
     * setup methods dereference these fields without null checks.
     */
    public final void initViews() {

        bannerLayout = findViewById(R.id.llOpenDematProcessBanner);
        tabOne = findViewById(R.id.ll_iconUser);
        tabTwo = findViewById(R.id.ll_iconNoti);
        tabThree = findViewById(R.id.ll_iconUX);
        iconOne = findViewById(R.id.iconUser);
        iconTwo = findViewById(R.id.iconNoti);
        iconThree = findViewById(R.id.iconUX);
        labelOne = findViewById(R.id.textUser);
        labelTwo = findViewById(R.id.textNoti);
        labelThree = findViewById(R.id.textUX);
        notifyButton = findViewById(R.id.my_notifican);
        contentLayout = findViewById(R.id.box_views);
    }

    /**
     * Runs once per onLoad, so the banner and notification-button visibility reflect the flags at
     * load time only.
     */
    public final void updateView() {
        // Check if FeatureFlags enabled and show/hide demat process banner
        if (FeatureFlags.isBannerEnabled()) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        // Initialize chat service if not already enabled
        if (!ChatHelper.isEnabled()) {
            // The chat credentials are read and passed to init only when ChatHelper reports that
            // it is not already enabled.
            String key = ConfigManager.getChatKey();
            String secret = ConfigManager.getChatSecret();
            ChatHelper.init(getContext(), key, secret);
        }

        // Reloaded on each updateView call; a null result is tolerated by reportStats.
        userInfo = UserTable.findBasicRecord(AppConfig.userId);
        userToken = ProfileDao.getCurrentProfileName();

        // Show or hide notifications button based on config value
        if (ConfigManager.isSectionEnabled()) {
            notifyButton.setVisibility(View.VISIBLE);
        } else {
            notifyButton.setVisibility(View.GONE);
        }
    }

    // Identify user on chat service if not already loaded and profile is available
    public final synchronized void reportStats() {
        try {
            // The synchronized method plus this flag make the call one-shot, so two quick clicks
            // on the notification button still produce at most one identify call.
            if (!loaded) {
                loaded = true;
                if (userInfo != null) {
                    // getViewConfig(false) may return null, and the scaleX argument then falls
                    // back to 0.0; a missing limit likewise gives a vip level of 0, so neither
                    // null is dereferenced.
                    ViewConfig viewConfig = AppConfig.getViewConfig(false);
                    ChatHelper.identifyUser(getContext()
                            , AppConfig.userId
                            , userInfo.nickname
                            , userToken
                            , userInfo.type
                            , userInfo.gender
                            , userInfo.type
                            , AppConfig.getAppVersion()
                            , viewConfig == null ? 0.0 : viewConfig.scaleX
                            , userInfo.limit == null ? 0 : userInfo.limit.vipLevel);
                }
            }
        } catch (Exception e) {

        }
    }

    // Click listeners for tabs and notifications button
    public final void bindClicks() {

        // One listener serves all four views and branches on the clicked view's id; any other id
        // falls through with no effect.
        View.OnClickListener itemClickLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_iconUser:

                        // Select profile tab, hide webviews and content, show notifications button
                        selectPanel(1);
                        // The null checks are needed because each web view exists only after its
                        // tab has been opened once.
                        if (firstWebView != null) {
                            firstWebView.setVisibility(View.GONE);
                        }
                        if (secondWebView != null) {
                            secondWebView.setVisibility(View.GONE);
                        }
                        getContentLayout(AccountFragment.this).setVisibility(View.GONE);
                        // The web views live inside contentLayout, so hiding it hides them too;
                        // the notification button is made visible here without rechecking
                        // ConfigManager.isSectionEnabled().
                        getNotifyLayout(AccountFragment.this).setVisibility(View.VISIBLE);
                        break;
                    case R.id.ll_iconNoti:

                        // Select notifications tab and show first web page
                        selectPanel(2);
                        // Goes through the static showWebPage helper, which calls loadWebPage(1);
                        // the web view is created and its URL loaded only on the first visit.
                        showWebPage(AccountFragment.this, 1);
                        getNotifyLayout(AccountFragment.this).setVisibility(View.GONE);
                        getContentLayout(AccountFragment.this).setVisibility(View.VISIBLE);
                        break;
                    case R.id.ll_iconUX:

                        // Select UX tab and show second web page
                        selectPanel(3);
                        showWebPage(AccountFragment.this, 2);
                        getNotifyLayout(AccountFragment.this).setVisibility(View.GONE);
                        getContentLayout(AccountFragment.this).setVisibility(View.VISIBLE);
                        break;
                    case R.id.my_notifican:
                        try {
                            // Identify user and pass push token to chat helper
                            reportStats();
                            // Runs after reportStats so that the user is identified before the
                            // push token is handed to ChatHelper; an exception from either step is
                            // ignored and the click simply ends.
                            String token = FirebaseInstanceId.getInstance().getToken();
                            ChatHelper.setPushToken(getContext(), token);
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        };

        // Listeners for tab buttons and notifications button
        tabOne.setOnClickListener(itemClickLis);
        tabTwo.setOnClickListener(itemClickLis);
        tabThree.setOnClickListener(itemClickLis);
        notifyButton.setOnClickListener(itemClickLis);
    }

    // Update icons and text colors based on selected tab
    public final void selectPanel(int position) {
        // The selected tab gets its gray icon and colorGray text, and the other two get blue or
        // dark icons and textLightOpacity text. For example, position 2 sets the profile icon to
        // new_ic_pro_dark and the notification icon to new_ic_noti_gray. Any position outside 1 to
        // 3 changes nothing.
        switch (position) {
            case 1:
                iconOne.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_pro_gray));
                iconTwo.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_noti_blue));
                iconThree.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_ux_blue));
                labelOne.setTextColor(ResourceUtils.getColor(R.color.colorGray));
                labelTwo.setTextColor(ResourceUtils.getColor(R.color.textLightOpacity));
                labelThree.setTextColor(ResourceUtils.getColor(R.color.textLightOpacity));
                break;
            case 2:
                iconOne.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_pro_dark));
                iconTwo.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_noti_gray));
                iconThree.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_ux_blue));
                labelOne.setTextColor(ResourceUtils.getColor(R.color.textLightOpacity));
                labelTwo.setTextColor(ResourceUtils.getColor(R.color.colorGray));
                labelThree.setTextColor(ResourceUtils.getColor(R.color.textLightOpacity));
                break;
            case 3:
                iconOne.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_pro_dark));
                iconTwo.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_noti_blue));
                iconThree.setImageDrawable(ResourceUtils.getDrawable(R.drawable.new_ic_ux_gray));
                labelOne.setTextColor(ResourceUtils.getColor(R.color.textLightOpacity));
                labelTwo.setTextColor(ResourceUtils.getColor(R.color.textLightOpacity));
                labelThree.setTextColor(ResourceUtils.getColor(R.color.colorGray));
                break;
        }
    }

    // Load the selected view content URL into webview
    // 1 = help page, 2 = FAQ page
    public final void loadWebPage(int position) {
        // Any other position leaves both web views as they are.
        if (position == 1) {
            // Hide other webview
            if (secondWebView != null)
                secondWebView.setVisibility(View.GONE);
            // Created only once; later calls skip this block, so the help URL is not reloaded and
            // the page keeps its state while hidden.
            if (firstWebView == null) {
                // Create new webview
                firstWebView = new ContentWebVew(getContext());
                firstWebView.setOpenUrl(true);
                firstWebView.setPadding(0, 0, 0, 0);

                // -1 is MATCH_PARENT for both width and height, so the web view fills
                // contentLayout.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                firstWebView.setLayoutParams(lp);

                // Empty listener
                firstWebView.setListener(new JsBridge() {
                    @Override
                    public void onSizeReady(int left, int top, int oldLeft, int oldTop) {

                    }
                });

                firstWebView.loadUrl2(ApiRequests.getYoutuHelpUrl());
                // Add webview to layout
                contentLayout.addView(firstWebView);
            }
            // Show webview
            firstWebView.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            // Mirrors the first branch for the FAQ web view: hide the other view, create and
            // attach this one once, then show it.
            if (firstWebView != null)
                firstWebView.setVisibility(View.GONE);
            if (secondWebView == null) {
                secondWebView = new ContentWebVew(getContext());
                secondWebView.setOpenUrl(true);
                secondWebView.setPadding(0, 0, 0, 0);

                LinearLayout.LayoutParams lpFalse = new LinearLayout.LayoutParams(-1, -1);
                secondWebView.setLayoutParams(lpFalse);

                // Empty listener
                secondWebView.setListener(new JsBridge() {
                    @Override
                    public void onSizeReady(int left, int top, int oldLeft, int oldTop) {

                    }
                });

                secondWebView.loadUrl2(ApiRequests.getFaqUrl());
                // Add webview to layout
                contentLayout.addView(secondWebView);
            }
            // Show webview
            secondWebView.setVisibility(View.VISIBLE);
        }
    }

    // Subscribe to app notifications
    public final void registerHandlers() {

        // The registry collects the subscription and is handed to the inherited subscribe once it
        // is filled.
        final SubscriberRegistry registry = new SubscriberRegistry();

        registry.subscribe(170, new Subscriber() {
            @Override
            public void onEvent(Integer fate, Object source, Object data) {

                if (source instanceof Intent) {
                    Intent intent = (Intent) source;
                    // Only Intent sources are handled; -1 is the default when the extra is missing
                    // and matches no case.
                    int nofince = intent.getIntExtra("nofince", -1);
                    // Switch notification types
                    switch (nofince) {
                        // Same steps as a click on the notification tab: recolour the tabs, show
                        // the first web view and swap the layouts.
                        case 177:
                            selectPanel(2);
                            showWebPage(AccountFragment.this, 1);
                            getNotifyLayout(AccountFragment.this).setVisibility(View.GONE);
                            getContentLayout(AccountFragment.this).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
        subscribe(registry);
    }

    @Override
    public void onLoad(Object param) {
        // Order matters: the layout must be inflated before initViews looks up views, and
        // initViews must fill the fields before updateView and bindClicks use them.
        inflateLayout(R.layout.fragment_account2);
        initViews();
        updateView();
        bindClicks();
        registerHandlers();
    }

    @Override
    public void onDispose() {
        // Each web view is destroyed and cleared on its own; if destroyWebView throws, the
        // exception is ignored and that field keeps its reference.
        super.onDispose();
        if (firstWebView != null) {
            try {
                firstWebView.destroyWebView();
                firstWebView = null;
            } catch (Exception ex) {
            }
        }
        if (secondWebView != null) {
            try {
                secondWebView.destroyWebView();
                secondWebView = null;
            } catch (Exception ex) {
            }
        }
    }

    // Static accessors used by the listeners
    public static void selectPanelFor(AccountFragment fragment, int position) {
        fragment.selectPanel(position);
    }

    /**
     * These accessors only read fields or forward to instance methods and add no checks, so the
     * fragment argument must be non-null.
     */
    public static ContentWebVew getFirstWebView(AccountFragment fragment) {
        return fragment.firstWebView;
    }

    public static ContentWebVew getSecondWebView(AccountFragment fragment) {
        return fragment.secondWebView;
    }

    public static LinearLayout getContentLayout(AccountFragment fragment) {
        return fragment.contentLayout;
    }

    public static LinearLayout getNotifyLayout(AccountFragment fragment) {
        return fragment.notifyButton;
    }

    public static void showWebPage(AccountFragment fragment, int pos) {
        fragment.loadWebPage(pos);
    }

    /**
     * Forwards to reportStats, whose synchronized guard and catch apply; nothing else is handled
     * here.
     */
    public static void reportStatsSafely(AccountFragment fragment) {
        fragment.reportStats();
    }
}
