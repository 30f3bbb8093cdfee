/*
 * Shows two history pages in a pager with a tab strip; each page is a TransactionHistoryPresenter
 * built with a different boolean flag, and both share one refresh layout. onLoad looks up the
 * views, creates the adapter, builds the presenters once, and then binds the deposit button, a
 * page-change listener and event subscriptions. Whenever a page becomes active, its presenter is
 * initialized and handed the shared refresh layout. onRunning steers a demo account to the second
 * page and any other account to the first. Intents received on two event channels reload, update
 * or clear the pages, using JSON records carried in the intent.
 */
package app.ui.home;

import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.data.dao.ProfileDao;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.http.model.ResourceInfo;
import app.lifecycle.AppInitializer;
import app.model.account.KycStatus;
import app.trade.history.TransactionHistoryPresenter;
import app.ui.base.BaseTrackedController;
import app.ui.base.NavigationRouter;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.client.R;
import com.app.client.ui.adapter.viewGroupPaper.TabCardPaperAdapter;
import com.app.client.ui.widget.ViewPagerSwipeRefreshLayout;
import com.app.client.ui.widget.layout.BackColorTabLayout;
import com.app.client.ui.widget.viewpager.NoTouchScrollViewpager;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// Fragment displaying deal/trade list in two tabs over a paged view
public class DealsTabFragment extends BaseTrackedController {

    /**
     * Built with false; shown at pager index 0.
     */
    public TransactionHistoryPresenter firstPage;
    /**
     * Built with true; shown at pager index 1.
     */
    public TransactionHistoryPresenter secondPage;
    /**
     * Also serves as the built-once marker: loadPages creates the presenters only while this is
     * null.
     */
    public List<ViewGroup> pages;
    public TabCardPaperAdapter pagerAdapter;

    public LinearLayout depositButton;
    public NoTouchScrollViewpager viewPager;
    public BackColorTabLayout tabLayout;
    public ViewPagerSwipeRefreshLayout refreshLayout;

    public DealsTabFragment(BaseActivity activity) {
        super(activity);
    }

    public final void loadPages() {

        // pagerAdapter must already exist, so initViews has to run before this. On later calls the
        // presenters are kept and only activated.
        if (pages == null) {
            pages = new ArrayList<>();

            // First tab presenter
            firstPage = new TransactionHistoryPresenter(getBaseActivity(), false);
            // Second tab presenter
            secondPage = new TransactionHistoryPresenter(getBaseActivity(), true);

            pages.add(firstPage.getContainer());
            pages.add(secondPage.getContainer());

            pagerAdapter.setItems(pages);
        }

        // A demo account activates the second presenter, but the pager is set to index 0 here;
        // onRunning later moves a demo account to index 1.
        if (AppConfig.isDemoAccount()) {
            secondPage.ensureInitialized();
            secondPage.setRefreshLayout(refreshLayout);
            viewPager.setCurrentItem(0);
        } else if (firstPage != null) {
            firstPage.ensureInitialized();
            firstPage.setRefreshLayout(refreshLayout);
        }
    }

    @Override
    public void onLoad(Object param) {
        // The views and the adapter must exist before startLoading fills the adapter, and the
        // presenters must exist before the listeners and handlers that use them.
        inflateLayout(R.layout.fragment_account0);
        initViews();
        startLoading();
        bindListeners();
        registerHandlers();
    }

    @Override
    public void onRunning() {
        // Runs each time the fragment becomes active, so the refresh layout is rebound to the page
        // chosen by account type. When setCurrentItem actually changes the index, the pager also
        // fires onPageSelected, which repeats the activation for that page.
        super.onRunning();
        // Select configured default tab on show
        if (AppConfig.isDemoAccount()) {
            if (secondPage != null) {
                secondPage.ensureInitialized();
                secondPage.setRefreshLayout(refreshLayout);
            }
            viewPager.setCurrentItem(1);
        } else {
            if (firstPage != null) {
                firstPage.ensureInitialized();
                firstPage.setRefreshLayout(refreshLayout);
            }
            viewPager.setCurrentItem(0);
        }
    }

    // initialize UI components and pager adapter
    public final void initViews() {

        depositButton = findViewById(R.id.btnDepositAccountDeal);
        viewPager = findViewById(R.id.vpDealsViewPager);
        refreshLayout = findViewById(R.id.prlDealsRefreshLayout);
        // Load-more is turned off on the shared refresh layout before it is handed to the
        // presenters through setRefreshLayout.
        refreshLayout.setEnableLoadMore(false);
        tabLayout = findViewById(R.id.dealsTabBCLay);

        // Create adapter with two tabs and attach it to the viewpager
        pagerAdapter = new TabCardPaperAdapter(getBaseActivity(), 2);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter, so the tab strip is linked to a pager that already has its
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    public final void startLoading() {
        loadPages();
    }

    // Bind click listeners and page change listener
    public final void bindListeners() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnDepositAccountDeal:

                        // Log deposit button press and check login before navigating
                        FirebaseTracker.logEventWithUser(getContext(), "Btn_Deposit_MainDeals");
                        FirebaseTracker.logDonate();

                        // Navigation happens only when checkLogin returns true; otherwise the
                        // click ends after logging.
                        if (AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3)) {
                            KycStatus kyc = ProfileDao.loadProfile(AppConfig.userId);
                            // A missing KYC record is treated like an unbound phone and leads to
                            // the phone binding view.
                            if (kyc != null && kyc.isPhoneBound()) {
                                NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
                            } else {
                                // Phone not bound yet, navigate to phone bind view
                                NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
                            }
                        }
                        break;
                }
            }
        };

        depositButton.setOnClickListener(clickListener);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Does nothing until loadPages has filled pages. Index 0 also requires checkLogin
                // to pass, index 1 does not, and any other index is ignored.
                if (getPages(DealsTabFragment.this) != null) {
                    switch (position) {
                        case 0:
                            // Activate first tab when selected and user is logged in
                            if (AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3)) {
                                firstPage.ensureInitialized();
                                firstPage.setRefreshLayout(refreshLayout);
                            }
                            break;
                        case 1:
                            // Activate second tab
                            secondPage.ensureInitialized();
                            secondPage.setRefreshLayout(refreshLayout);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Register top handlers
    public final void registerHandlers() {

        // Both subscriptions go into one registry, which is passed to the inherited subscribe at
        // the end.
        final SubscriberRegistry registry = new SubscriberRegistry();

        registry.subscribe(170, new Subscriber() {
            @Override
            public void onEvent(Integer fate, Object source, Object data) {

                if (source instanceof Intent) {
                    Intent intent = (Intent) source;
                    // -1 is returned when the extra is absent and matches no case, so such intents
                    // are ignored.
                    int nofince = intent.getIntExtra("nofince", -1);
                    switch (nofince) {
                        case 168:

                            // Reload first page if it exists
                            if (firstPage != null) {
                                firstPage.reload();
                            }
                            break;
                    }
                }
            }
        });

        registry.subscribe(175, new Subscriber() {
            @Override
            public void onEvent(Integer fate, Object source, Object data) {

                if (source instanceof Intent) {
                    Intent intent = (Intent) source;
                    int nofince = intent.getIntExtra("nofince", -1);
                    switch (nofince) {
                        case 168:
                        // On this channel, codes 168 and 169 update the second page, while 170 and
                        // 174 update the first. The same code 168 on channel 170 reloads the first
                        // page instead.
                        case 169: {

                            // Insert or update record in the second page
                            String jsonData = intent.getStringExtra("data");
                            // Null or empty data is skipped, and so is a null parse result. The
                            // update is also skipped when the target presenter has not been built
                            // yet.
                            if (!StringUtils.isEmpty(jsonData)) {
                                ResourceInfo info = JsonUtils.parseObjectAs(jsonData, ResourceInfo.class);
                                if (info != null && secondPage != null) {
                                    secondPage.updateItem(info);
                                }
                            }
                            break;
                        }

                        case 170: {

                            // Insert or update record in the first page
                            String jsonData = intent.getStringExtra("data");
                            if (!StringUtils.isEmpty(jsonData)) {
                                ResourceInfo info = JsonUtils.parseObjectAs(jsonData, ResourceInfo.class);
                                if (info != null && firstPage != null) {
                                    firstPage.updateItem(info);
                                }
                            }
                            break;
                        }

                        case 171:

                            // Reload first page
                            if (firstPage != null) {
                                firstPage.reload();
                            }
                            break;

                        case 173:

                            // Clear records of the second page
                            if (secondPage != null) {
                                secondPage.clearRecords();
                            }
                            break;

                        case 174: {

                            // Insert or update record in the first page
                            String jsonData = intent.getStringExtra("data");
                            if (!StringUtils.isEmpty(jsonData)) {
                                ResourceInfo info = JsonUtils.parseObjectAs(jsonData, ResourceInfo.class);
                                if (info != null && firstPage != null) {
                                    firstPage.updateItem(info);
                                }
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
            }
        });

        subscribe(registry);
    }

    /**
     * Returns a raw List; the page listener uses it only as a null check.
     */
    public static List getPages(DealsTabFragment fragment) {
        return fragment.pages;
    }
}
