/*
 * Shows two TransactionHistoryPresenter pages in a two-item pager and chooses which one to
 * initialize and display from AppConfig.isLoggedIn(). onLoad runs a fixed sequence: it inflates
 * the layout, builds the pager, adapter and refresh layout, creates the pages and selects one,
 * wires the close button, and then subscribes to events. Both page fields are created lazily,
 * once, and shared with the event handlers. Those handlers read the "nofince" code and the "data"
 * JSON from an Intent and pass them to one of the pages.
 */
package app.ui.kline;

import app.config.AppConfig;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
import app.http.model.ResourceInfo;
import app.trade.history.TransactionHistoryPresenter;
import app.ui.base.BaseTrackedController;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.app.client.R;
import com.app.client.ui.adapter.viewGroupPaper.TabCardPaperAdapter;
import com.app.client.ui.widget.ViewPagerSwipeRefreshLayout;
import com.app.client.ui.widget.viewpager.NoTouchScrollViewpager;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the chart tabs page that holds two chart pages in a view pager.
 *
 * The page that is initialized and selected depends on AppConfig.isLoggedIn().
 */
public class ChartTabsPage extends BaseTrackedController {

    // ViewPager components
    public NoTouchScrollViewpager viewPager;
    public TabCardPaperAdapter tabAdapter;
    /**
     * Stays null until ensurePagesCreated first runs, and that null check is what makes the pages
     * get built only once.
     */
    public List<ViewGroup> pageViews;

    // Chart presenters
    public TransactionHistoryPresenter firstChartPage;
    /**
     * firstChartPage is constructed with true and secondChartPage with false. Both stay null until
     * ensurePagesCreated runs.
     */
    public TransactionHistoryPresenter secondChartPage;

    // Refresh layout
    public ViewPagerSwipeRefreshLayout refreshLayout;

    public ChartTabsPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onLoad(Object data) {
        inflateLayout(R.layout.fragment_chart_tabs);
        // Must run before updateTabSelection, because ensurePagesCreated calls tabAdapter.setItems
        // and viewPager.setCurrentItem, and both fields are null until initViews assigns them.
        initViews();
        updateTabSelection();
        bindCloseButton();
        // Subscriptions come last, and every handler null-checks the page it touches, so an event
        // for a page that has not been built does nothing.
        registerEventHandlers();
    }

    /**
     * Initialize views
     */
    public final void initViews() {
        viewPager = (NoTouchScrollViewpager) findViewById(R.id.vp_kline_tabs);
        refreshLayout = (ViewPagerSwipeRefreshLayout) findViewById(R.id.kline_push_refresh);
        // Load-more is switched off here, and this single layout instance is later handed to
        // whichever page is shown.
        refreshLayout.setEnableLoadMore(false);

        // The adapter is created with no pages, and ensurePagesCreated supplies its items later.
        tabAdapter = new TabCardPaperAdapter(getBaseActivity(), 2);
        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Update tab selection and initialize the chart page based on login status
     */
    public final void updateTabSelection() {
        // Builds both pages on the first call, so the page used below has already been
        // constructed. Only the page for the current login state is initialized, and the other is
        // only constructed.
        ensurePagesCreated();

        if (AppConfig.isLoggedIn()) {
            // Logged in -> show first chart page
            if (firstChartPage != null) {
                firstChartPage.ensureInitialized();
                firstChartPage.setRefreshLayout(refreshLayout);
            }
            // Position 0 holds firstChartPage's container because ensurePagesCreated adds it to
            // pageViews first.
            viewPager.setCurrentItem(0);
        } else {
            // Not logged in -> show second chart page
            if (secondChartPage != null) {
                secondChartPage.ensureInitialized();
                secondChartPage.setRefreshLayout(refreshLayout);
            }
            // Position 1 holds secondChartPage's container, which was added second.
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Bind close button click event
     */
    public final void bindCloseButton() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only a click whose view id is btn_close acts, and it closes the page by
                // finishing the hosting activity.
                if (id == R.id.btn_close) {
                    ChartTabsPage.this.getBaseActivity().finish();
                }
            }
        };

        View closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Register event handlers
     */
    public final void registerEventHandlers() {
        // A fresh registry gathers both subscriptions, and subscribe(registry) hands them to the
        // base class together.
        SubscriberRegistry registry = new SubscriberRegistry();

        // Event 170: reload the second chart page on code 168
        registry.subscribe(170, new Subscriber() {
            @Override
            public void onEvent(Integer type, Object param, Object typeObj) {
                if (param instanceof Intent) {
                    Intent intent = (Intent) param;
                    // The default of -1 matches no case, so an Intent without the "nofince" extra
                    // changes nothing.
                    int codeType = intent.getIntExtra("nofince", -1);
                    if (codeType == 168) {
                        if (secondChartPage != null) {
                            secondChartPage.reload();
                        }
                    }
                }
            }
        });

        // Event 175: update, reload or clear the chart pages
        registry.subscribe(175, new Subscriber() {
            @Override
            public void onEvent(Integer type, Object param, Object typeObj) {
                // Payloads that are not Intents are dropped before any extras are read.
                if (!(param instanceof Intent)) {
                    return;
                }

                Intent intent = (Intent) param;
                int codeType = intent.getIntExtra("nofince", -1);

                switch (codeType) {
                    // Codes 168 and 169 both parse "data" into a ResourceInfo for the first page.
                    // An empty string skips the parse, and a null parse result skips the update.
                    case 168:
                    case 169:
                        String firstPageData = intent.getStringExtra("data");
                        if (!StringUtils.isEmpty(firstPageData)) {
                            ResourceInfo exchange = JsonUtils.parseObjectAs(firstPageData, ResourceInfo.class);
                            if (exchange != null && firstChartPage != null) {
                                firstChartPage.updateItem(exchange);
                            }
                        }
                        break;

                    // Code 170 and code 174 follow the same path, both updating the second page
                    // from "data".
                    case 170:
                        String secondPageData = intent.getStringExtra("data");
                        if (!StringUtils.isEmpty(secondPageData)) {
                            ResourceInfo exchange = JsonUtils.parseObjectAs(secondPageData, ResourceInfo.class);
                            if (exchange != null && secondChartPage != null) {
                                secondChartPage.updateItem(exchange);
                            }
                        }
                        break;

                    case 171:
                        if (secondChartPage != null) {
                            secondChartPage.reload();
                        }
                        break;

                    // Clears the first page's records. Codes not listed here, such as 172, fall
                    // out of the switch with no effect.
                    case 173:
                        if (firstChartPage != null) {
                            firstChartPage.clearRecords();
                        }
                        break;

                    case 174:
                        String addPageData = intent.getStringExtra("data");
                        if (!StringUtils.isEmpty(addPageData)) {
                            ResourceInfo exchange = JsonUtils.parseObjectAs(addPageData, ResourceInfo.class);
                            if (exchange != null && secondChartPage != null) {
                                secondChartPage.updateItem(exchange);
                            }
                        }
                        break;
                }
            }
        });

        subscribe(registry);
    }

    /**
     * Ensure pages are created and initialized
     */
    public final void ensurePagesCreated() {
        // The null check makes creation happen once, so later calls only repeat the
        // login-dependent initialization below.
        if (pageViews == null) {
            pageViews = new ArrayList<>();

            firstChartPage = new TransactionHistoryPresenter(getBaseActivity(), true);
            secondChartPage = new TransactionHistoryPresenter(getBaseActivity(), false);

            pageViews.add(firstChartPage.getContainer());
            pageViews.add(secondChartPage.getContainer());

            // The order of the containers fixes the pager positions, with the first page at 0 and
            // the second at 1.
            tabAdapter.setItems(pageViews);
        }

        // Initialize the current page based on login status
        if (AppConfig.isLoggedIn()) {
            firstChartPage.ensureInitialized();
            firstChartPage.setRefreshLayout(refreshLayout);
            viewPager.setCurrentItem(0);
        } else {
            if (secondChartPage != null) {
                secondChartPage.ensureInitialized();
                secondChartPage.setRefreshLayout(refreshLayout);
            }
        }
    }
}
