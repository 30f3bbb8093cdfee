/*
 * Runs the startup splash. It shows the header and an optional special splash image, decides when
 * to leave the splash, runs a config sync or upgrade check, and then starts the main screen.
 * onLoad calls findViews, bindStaticViews, bindClicks and initPage in that order. initPage passes
 * the stored startup type to checkUpgrade, which schedules stage messages and may call runUpgrade;
 * runUpgrade reports its outcome by posting message codes, so the view changes happen in the
 * handler. retryCount, finished, delayMillis and the lock flag are the state these paths share.
 */
package app.login.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.session.AppConfigSync;
import app.config.FeatureFlags;
import app.data.dao.AccountDao;
import app.events.IntCallback;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.lifecycle.AppInitializer;
import app.model.account.UserDetail;
import app.net.http.NetworkUtils;
import app.prefs.AppInfoPrefs;
import app.request.RequestFactory;
import app.request.RequestManager2;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.ui.base.BaseTrackedController;
import app.ui.dialog.SelectDialog;
import app.ui.system.DialogUtils;
import app.ui.system.HdDeviceCheck;
import app.ui.system.StatusBarUtils;
import app.ui.system.StatusCodes;
import app.util.storage.StringUtils;
import app.websocket.WebSocketManager;

import com.app.client.R;
import com.dorrinia.core.model.overt.ClientUpgrateInfo;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;

/**
 * App startup / splash screen.
 *
 * <p>Handler messages:
 * <pre>
 *   0  mark the page as finished
 *   1  start the main screen
 *   2  config sync failed, ask to retry
 *   3  start the main screen and offer the upgrade
 *   4  offer the upgrade
 *   5  fade in the intro layout and start the countdown
 *   6  countdown tick
 *   7  hide the progress bar
 *   8  connect the socket, then start the main screen
 * </pre>
 */
public class StartupPage extends BaseTrackedController {

    /**
     * Link opened by the close button when set; this class only reads it.
     */
    public String linkUrl;
    /**
     * When true, initPage calls setupShortcut, guarded by the stored "shortcut" preference so it
     * happens once.
     */
    public boolean createShortcut = false;
    /**
     * Set by message 0 and by onDispose; runUpgrade sends message 0 only while this is still
     * false.
     */
    public boolean finished = false;

    // =========================================================================
    // UI BINDINGS
    // =========================================================================
    public ImageView logoImage;
    public TextView hintText;
    public ImageView splashImage;
    public ImageView wideSplashImage;
    public RelativeLayout introLayout;
    public RelativeLayout mainLayout;
    public ImageView closeButton;
    public TextView countdownText;
    public RelativeLayout skipLayout;
    public ProgressBar progressBar;

    // =========================================================================
    // INSTANCE STATE
    // =========================================================================
    public long delayMillis = 0;          // wait before the next stage (0 = use the default)
    public int retryCount = 0;          // retries after a failed config sync
    public boolean dismissAfterDelay = false;  // show the intro layout with countdown before the main screen
    public int countdownSeconds = 3;   // countdown length in seconds

    // =========================================================================
    // HANDLER — drives the startup stages
    // =========================================================================
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 3:
                    // Sync done with a pending upgrade on a first launch:
                    // start the main screen, then offer the upgrade.
                    initOnce(StartupPage.this);
                    AppInitializer.mainTab.mainStart();

                    if (FeatureFlags.isEnabled()) {
                        if (msg.obj instanceof ClientUpgrateInfo) {
                            ClientUpgrateInfo info = (ClientUpgrateInfo) msg.obj;
                            AppInitializer.mainTab.checkApplicationUpgrate(info);
                        }
                    }
                    break;

                case 0:
                    // Just mark the page as done.
                    finished = true;
                    break;

                case 2:
                    // Sync failed: after two retries ask via confirmSkip().
                    if (retryCount >= 2) {
                        confirmSkip();
                        retryCount = 0;
                    } else {
                        showUpgradeDialog(msg.arg1);
                        retryCount++;
                    }
                    break;

                case 6: {
                    // Ticking countdown on the intro, once per second.
                    int remaining = (int) msg.obj;
                    // With countdownSeconds at 3, the first tick shows 2 and the next shows 1; the
                    // tick that receives 1 sends message 8 instead, so the intro stays for about
                    // two seconds after the fade.
                    if (remaining > 1) {
                        remaining--;
                        countdownText.setText(ResourceUtils.getFormattedString(R.string.countdown_text, remaining));
                        handler.sendMessageDelayed(handler.obtainMessage(6, remaining), 1000);
                    } else {
                        // Countdown finished: go on to the main screen.
                        handler.sendEmptyMessage(8);
                    }
                    break;
                }

                case 5:
                    // Fade in the intro layout, hide the splash and start the countdown.
                    initOnce(StartupPage.this);
                    // Alpha is set to 0 before the layout is made visible, so it fades in from
                    // transparent instead of appearing at full opacity.
                    mainLayout.setAlpha(0f);
                    mainLayout.setVisibility(View.VISIBLE);
                    mainLayout.animate().alpha(1f).setDuration(800).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            introLayout.setVisibility(View.GONE);
                            // The countdown starts only after the 800 ms fade ends, and
                            // introLayout is hidden at that same moment.
                            handler.sendMessage(handler.obtainMessage(6, countdownSeconds));
                        }
                    });
                    break;

                case 8:
                    // Connect the socket once, then start the main screen.
                    initOnce(StartupPage.this);
                    // Message 1 does not set up the socket itself and is sent only from here, so
                    // the socket is always set up before the main screen starts.
                    handler.sendEmptyMessage(1);
                    break;

                case 1:
                    // Start the main screen.
                    AppInitializer.mainTab.mainStart();
                    break;

                case 7:
                    // Sync finished: hide the progress bar.
                    progressBar.setVisibility(View.GONE);
                    break;

                case 4:
                    // Offer the upgrade only.
                    if (FeatureFlags.isEnabled()) {
                        if (msg.obj instanceof ClientUpgrateInfo) {
                            ClientUpgrateInfo info = (ClientUpgrateInfo) msg.obj;
                            AppInitializer.mainTab.checkApplicationUpgrate(info);
                        }
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    // guards the one-time socket setup in connectSocket()
    public Object lock = Boolean.FALSE;

    public StartupPage(BaseActivity mActivity) {
        super(mActivity);
    }

    // =========================================================================
    // STATIC HELPERS
    // =========================================================================
    /**
     * Sets up the socket connection once.
     */
    public static void initOnce(StartupPage page) {
        // Messages 3, 5 and 8 call this; connectSocket makes every call after the first return at
        // once.
        page.connectSocket();
    }

    @Override
    public void onLoad(Object obj) {

        // findViews must run before bindStaticViews and bindClicks use the views, and initPage
        // needs them to show the splash and posts stage messages that later touch them.
        inflateLayout(R.layout.activity_startup);
        findViews();
        bindStaticViews();
        bindClicks();
        initPage();
    }

    @Override
    public void onDispose() {
        finished = true;
    }

    // =========================================================================
    // STEP — find views
    // =========================================================================
    public final void findViews() {
        introLayout = findViewById(R.id.intro_layout);
        mainLayout = findViewById(R.id.main_layout);
        closeButton = findViewById(R.id.center_close);
        countdownText = findViewById(R.id.countdown_text);
        skipLayout = findViewById(R.id.llt_skip);
        progressBar = findViewById(R.id.progress);
        logoImage = findViewById(R.id.header_logo);
        hintText = findViewById(R.id.header_text);
    }

    // =========================================================================
    // STEP — header logo image and text
    // =========================================================================
    public final void bindStaticViews() {
        logoImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.header_logo));
        hintText.setText(ResourceUtils.getString(R.string.startup_header_text));
    }

    // =========================================================================
    // STEP — close / skip buttons
    // =========================================================================
    public final void bindClicks() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.center_close:
                        // Without a link, the close button does nothing.
                        if (!StringUtils.isEmpty(linkUrl)) {
                            AppLinks.handleLink(getContext(), LinkNormalizer.normalize(linkUrl), true, true, null);
                        }
                        break;
                    case R.id.llt_skip:
                        // Clearing every pending message first drops a delayed 5 or 8 and any
                        // countdown tick, so the countdown cannot send a second 8 after this one.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(8);
                        break;
                }
            }
        };
        closeButton.setOnClickListener(listener);
        skipLayout.setOnClickListener(listener);
    }

    // =========================================================================
    // STEP — init the page (splash image, delay, upgrade check, shortcut)
    // =========================================================================
    public void initPage() {
        findViewById(R.id.splash_header).setVisibility(View.VISIBLE);
        showSplashImage(View.VISIBLE);

        // decide how long the splash stays on screen
        if (delayMillis <= 0) {
            if (HdDeviceCheck.shouldSkipHd()) {
                delayMillis = 2500;
            } else {
                delayMillis = 2000;
            }
        }

        // The delay must be settled before this call, because checkUpgrade schedules the next
        // stage with it.
        checkUpgrade(AppInfoPrefs.getCoreDataStatus());

        // The preference flag is written right after the call, so the shortcut step runs at most
        // once across launches even if createShortcut stays true.
        if (createShortcut && !AppInfoPrefs.readBoolean("shortcut", false)) {
            setupShortcut();
            AppInfoPrefs.putBoolean("shortcut", true);
        }
    }

    // =========================================================================
    // STEP — choose / show the splash image
    //     Shows the special splash image if one is configured, else hides both.
    // =========================================================================
    public void showSplashImage(int visibility) {

        // findViews does not set the two image views, so they are looked up here on first use.
        if (splashImage == null) {
            splashImage = findViewById(R.id.bitmap_view);
        }
        if (wideSplashImage == null) {
            wideSplashImage = findViewById(R.id.bitmap_view_wide);
        }

        if (StatusCodes.isSpecialOrAlt()) {
            int defState = StatusCodes.resolveDefaultState();
            // A positive resource id from resolveDefaultState goes on the wide image when
            // isSpecialState holds and on the normal image otherwise. The special delay replaces
            // delayMillis, and the other image keeps its state.
            if (defState > 0) {
                delayMillis = StatusCodes.getSpecialDelay();
                if (StatusCodes.isSpecialState()) {
                    wideSplashImage.setImageResource(defState);
                    wideSplashImage.setVisibility(visibility);
                } else {
                    splashImage.setImageResource(defState);
                    splashImage.setVisibility(visibility);
                }
                return;
            }
        }

        // Reached when no special state applies or no image resource resolves; both images are
        // hidden.
        splashImage.setVisibility(View.GONE);
        wideSplashImage.setVisibility(View.GONE);
    }

    // =========================================================================
    // STEP — upgrade check
    //     startupType 1 and 2 schedule the next stage after the delay;
    //     0 and 1 run the config sync.
    // =========================================================================
    public void checkUpgrade(int startupType) {
        // Types 1 and 2 leave the splash on a timer after delayMillis; type 0 instead waits for
        // runUpgrade to post 3 or 8 on success, or 2 on failure. Example: type 2 with a matching
        // user agent only schedules message 8 after delayMillis (2000 ms on the plain default
        // path) and runs no sync.
        if (startupType == 1 || startupType == 2) {
            if (dismissAfterDelay) {
                // show the intro layout with countdown after the delay
                handler.sendEmptyMessageDelayed(5, delayMillis);
            } else {
                handler.sendEmptyMessageDelayed(8, delayMillis);
            }
        }


        String savedUserAgent = AppInfoPrefs.getSavedUserAgent();
        // A matching saved user agent takes the normal path; any change in it forces the full
        // first-launch sync with type 0 in the else branch.
        if (StringUtils.getUserAgent().equals(savedUserAgent)) {

            if (FeatureFlags.isEnabled()) {
                ClientUpgrateInfo info = AppConfigSync.loadUpgradeInfo(null, true);
                // Here only update state 2 posts the upgrade offer right away; runUpgrade also
                // treats state 1 as a pending upgrade.
                if (info != null && info.m_updateState == 2) {
                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }

            if (startupType == 0 || startupType == 1) {
                // Only type 0 waits for the network dialog when offline; type 1 runs the sync at
                // once whatever the connectivity.
                if (startupType == 0 && !NetworkUtils.isConnected()) {
                    DialogUtils.showNetworkDialogWithCallback(getBaseActivity(), new IntCallback() {
                        @Override
                        public void onInt(int position, Object object) {
                            runUpgrade(startupType);
                        }
                    }, 1);
                } else {
                    runUpgrade(startupType);
                }
            }
        } else {
            // the full config sync starts the main screen itself: the delayed start is called off
            handler.removeMessages(5);
            handler.removeMessages(8);
            if (!NetworkUtils.isConnected()) {
                DialogUtils.showNetworkDialogWithCallback(getBaseActivity(), new IntCallback() {
                    @Override
                    public void onInt(int position, Object object) {
                        runUpgrade(0);
                    }
                }, 1);
            } else {
                runUpgrade(0);
            }
        }
    }

    // =========================================================================
    // STEP — retryCheck / show upgrade dialog / runUpgrade
    // =========================================================================
    public void retryCheck() {
        // After the dialog from AppInitializer.showDialog reports back, the check restarts with
        // type 0 and the retry count is cleared.
        AppInitializer.showDialog(getBaseActivity(), new IntCallback() {
            @Override
            public void onInt(int position, Object object) {
                showUpgradeDialog(0);
                retryCount = 0;
            }
        });
    }

    public void showUpgradeDialog(final int startupType) {
        SelectDialog dialog = new SelectDialog(getBaseActivity());
        // The dialog cannot be cancelled, so the user must pick: ok repeats checkUpgrade with the
        // same type, and the other button goes to retryCheck.
        dialog.setCancelable(false);
        dialog.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener() {
            @Override
            public void onPick(DialogPick result, SelectDialog sender, Object extra, Object ex) {
                if (result == DialogPick.ok) {
                    checkUpgrade(startupType);
                } else {
                    retryCheck();
                }
            }
        });
        dialog.setButtonTextRes(R.string.common_dialog_ok, R.string.common_dialog_retry);
        dialog.setMessageRes(R.string.upgrate_v2_dlg_text);
        dialog.show();
    }

    /**
     * Syncs the app config ({@code newUser = startupType == 0}) in the background, queues an
     * upload request on success or a batch request on failure, then routes: a pending upgrade
     * goes to message 3 (first launch) or 4, otherwise to 8 (first launch) or 0. A failed sync
     * on a first launch goes to message 2.
     */
    public void runUpgrade(final int startupType) {
        final TaskRunner taskRunner = new TaskRunner();
        taskRunner.setDefaultListener(new ResultListener() {
            @Override
            public void onResult(Job task) {
                boolean newUser = startupType == 0;
                Job taskResult = AppConfigSync.syncAppConfigFull(newUser);

                handler.sendEmptyMessage(7);

                // The sync Job's output is cast to boolean; true leads to the upload request and
                // the upgrade routing, false to the batch request.
                if ((boolean) taskResult.getOutput()) {
                    RequestManager2.getInstance().addRequest(RequestFactory.newUploadRequest());

                    ClientUpgrateInfo info = AppConfigSync.loadUpgradeInfo(null, true);
                    // With the feature flag off, the upgrade info is dropped and routing falls
                    // through to the no-upgrade branch.
                    if (!FeatureFlags.isEnabled()) info = null;

                    if (info != null && (info.m_updateState == 1 || info.m_updateState == 2)) {
                        Message msg = new Message();
                        msg.obj = info;
                        // Example: a first launch (type 0) with update state 1 posts 3, which
                        // connects the socket, starts the main screen and offers the upgrade; type
                        // 1 posts 4, which only offers it.
                        if (startupType == 0) {
                            msg.what = 3;
                        } else {
                            msg.what = 4;
                        }
                        handler.sendMessage(msg);
                    } else {
                        if (startupType == 0) {
                            // first launch → continue
                            handler.sendEmptyMessage(8);
                        } else if (!finished) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    RequestManager2.getInstance().addRequest(RequestFactory.newBatchRequest());
                    if (startupType == 0) {
                        // The startup type travels in obj; message 2 then chooses between the
                        // upgrade dialog and confirmSkip by retryCount.
                        handler.sendMessage(handler.obtainMessage(2, startupType));
                    } else if (!finished) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });

        taskRunner.dispatchDefault();
    }

    // =========================================================================
    // STEP — confirm skip
    // =========================================================================
    public void confirmSkip() {
        // Only on MIUI is a separate skip dialog shown: ok reruns checkUpgrade as a first launch,
        // and the other button goes to retryCheck.
        if (StatusBarUtils.isMiui()) {
            SelectDialog dialog = new SelectDialog(getBaseActivity());
            dialog.setCancelable(false);
            dialog.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener() {
                @Override
                public void onPick(DialogPick result, SelectDialog sender, Object extra, Object ex) {
                    if (result == DialogPick.ok) {
                        checkUpgrade(0);
                    } else {
                        retryCheck();
                    }
                }
            });

            dialog.setButtonTextRes(R.string.common_dialog_ok, R.string.common_dialog_retry);
            dialog.setMessageRes(R.string.upgrate_skip_dialog_text);
            dialog.show();
        } else {
            // On other systems, the standard upgrade dialog is shown for type 0 and the retry
            // count restarts.
            showUpgradeDialog(0);
            retryCount = 0;
        }
    }

    // =========================================================================
    // one-time socket setup
    // =========================================================================
    public final void connectSocket() {
        // Once the flag is TRUE, later calls return here without redoing the setup below.
        synchronized (lock) {
            if ((Boolean) lock) {
                return;   // already done
            }
            lock = Boolean.TRUE;
        }

        WebSocketManager.getInstance().setApplication(AppState.getApplication());
        WebSocketManager.getInstance().bindService();

        UserDetail me = AccountDao.findByAccount(null);
        // The socket starts when no stored account is found or the stored account has
        // socketRequired set; otherwise the service is bound but no socket is started.
        if (me == null || me.socketRequired) {
            WebSocketManager.getInstance().startSocket();
        }
    }

    // =========================================================================
    // STEP — home-screen shortcut (currently does nothing)
    // =========================================================================
    public final void setupShortcut() {
    }

}
