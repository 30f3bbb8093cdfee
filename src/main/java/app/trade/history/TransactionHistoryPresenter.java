/*
 * Drives a trade history list that shows either locally stored demo records or pages fetched from
 * the order service, with pull-to-refresh, load-more and an empty-state panel. onLoad inflates the
 * layout, finds views and builds the adapter on historyData.items, and in remote mode it requests
 * the first page. A request runs prepareRequest, which sets pageRequest and loadMode, then
 * startLoad, which bumps requestSeq and dispatches a TaskRunner, then requestCallback, which
 * fetches in its non-posting call and later passes results to handleResult to replace or append. A
 * Handler loop ticks once a second to redraw recently modified rows until onDispose stops it.
 */
package app.trade.history;

import app.account.session.OrderService;
import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.data.dao.DemoRecordDao;
import app.data.dao.ProfileDao;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.http.model.ResourceInfo;
import app.http.response.StatsResponse;
import app.model.account.KycStatus;
import app.model.payment.Amount;
import app.resources.ResourceUtils;
import app.ui.base.BaseTrackedController;
import app.ui.base.NavigationRouter;
import app.ui.system.DialogUtils;
import app.util.storage.DateUtils;

import com.app.client.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.client.ui.adapter.history.TransactionHistoryListAdapter;
import com.app.client.ui.widget.EmptyDataLayout;
import com.app.client.ui.widget.ViewPagerSwipeRefreshLayout;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The view fields are filled by findViews and stay null until onLoad runs, which is why reload
 * checks initialized.
 */
public class TransactionHistoryPresenter extends BaseTrackedController {
    public RecyclerView recyclerView;
    public EmptyDataLayout emptyLayout;
    public TransactionHistoryListAdapter adapter;
    public ViewPagerSwipeRefreshLayout refreshLayout;

    /**
     * Set at the end of onLoad; reload and ensureInitialized read it so no request or second
     * inflate happens before views and historyData exist.
     */
    public boolean initialized = false;

    /**
     * Fixed at construction: true shows records from DemoRecordDao with no network paging, and
     * false fetches pages from OrderService.
     */
    public boolean isLocal = false;

    public TransactionHistoryPresenter(BaseActivity activity, boolean isLocal) {
        super(activity);
        this.isLocal = isLocal;
    }

    /*
     * loadState
     * 0：请求失败  2：请求成功
     * */
    public int loadState;

    /**
     * Holds the header of the last applied response and the item list the adapter was built on;
     * initAdapter replaces it with a new instance each time it runs.
     */
    public StatsResponse historyData;
    /**
     * Paging parameters passed to OrderService.fetchOrders: amount is an offset (the current row
     * count on load-more, else 0) and time is a timestamp taken from the first or last row.
     */
    public Amount pageRequest = new Amount();

    // 次のロードの際どのレコードを上下から読み込むか
    private static final int INIT_RECORD_PREPEND = -1;
    private static final int INIT_RECORD_APPEND = 0;
    /**
     * Also serves as the what code of refreshHandler's tick, and prepareRequest passes it to
     * getLastTimestamp, where 1 selects the last row.
     */
    private static final int ON_REFRESH_RECORD = 1;

    /**
     * Starts at -1, the same as INIT_RECORD_PREPEND; handleResult reads it when a response
     * arrives, so prepareRequest must set it before startLoad.
     */
    public int loadMode = -1;

    /**
     * Only startLoad increments it; requestCallback compares it before and after the fetch.
     */
    public long requestSeq = 0;// 一番最後に要求したリクエストを識別するためのシーケンス

    public OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout _refreshLayout) {
            // Local mode has nothing to fetch, so the spinner is just closed; remote mode restarts
            // from the first page with offset and time 0.
            if (isLocal) {
                refreshLayout.finishRefresh();
            } else {
                prepareRequest(INIT_RECORD_PREPEND);
                startLoad();
            }
        }
    };

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the presenter;
     * initAdapter schedules the first tick and each tick reschedules itself.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_REFRESH_RECORD:
                    if (adapter != null) {
                        StatsResponse response = historyData;
                        if (response != null && (response.items != null && response.items.size() > 0)) {
                            // 1秒おきの更新なので、10秒以内に更新されたデータのみ更新する
                            for (int i = 0; i < response.items.size(); i++) {
                                // modified is in seconds and is compared with corrected
                                // milliseconds divided by 1000; with now at 1000 s, a row modified
                                // at 995 gives 1005 > 1000 and is redrawn, while one at 985 gives
                                // 995 and is skipped. The list index i is passed as the adapter
                                // position.
                                if (response.items.get(i).modified + 10 > DateUtils.getCorrectedTime() / 1000) adapter.refresh(i, response.items.get(i));
                            }
                        }
                    }

                    // 1秒毎に送る
                    refreshHandler.removeMessages(ON_REFRESH_RECORD);
                    // Removing first keeps at most one pending tick, so handling a tick twice
                    // cannot stack parallel one-second loops.
                    refreshHandler.sendEmptyMessageDelayed(ON_REFRESH_RECORD, 1000);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * startLoad registers this one listener for both TaskRunner phases; job.posting tells them
     * apart, false being the fetch and true the delivery of its result.
     */
    public ResultListener requestCallback = new ResultListener() {
        @Override
        public void onResult(Job job) {
            if (!job.posting) {
                // キャンセルされた場合は処理しない
                long lastSeq = requestSeq;
                // The fetch uses pageRequest as it stands now; if startLoad runs again meanwhile,
                // requestSeq differs and this result is dropped without being queued.
                Job posted = OrderService.fetchOrders(pageRequest);
                if (lastSeq != requestSeq) return;

                job.getOwner().pushQueued(posted);
                job.getOwner().postHandlerMessage();
            } else {
                // A null output matches neither branch, so only the refresh spinner is closed
                // below.
                if (job.getOutput() != null) {
                    if (job.getOutput().equals(Boolean.FALSE)) {
                        loadState = 0;
                        failLoadMore();
                        //At the first load, null data should be told;
                        if (adapter != null && adapter.getSize() > 0) {
                            // With rows already shown, the error is only a toast and the list
                            // stays visible; with none, the empty panel shows the error text, or
                            // the generic network string when the job has no target.
                            DialogUtils.showToast(getBaseActivity(), job.getTarget().toString());
                        } else {
                            emptyLayout.showState(1, false);
                            if (job.getTarget() == null) {
                                emptyLayout.setMessage(ResourceUtils.getString(R.string.http_network_response));
                            } else {
                                emptyLayout.setMessage(job.getTarget().toString());
                            }

                            emptyLayout.setSubMessage(R.string.dialog_tautology_click);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        //error事件
                    } else if (job.getOutput().equals(Boolean.TRUE)) {
                        // The target is cast to StatsResponse, so a successful job must carry that
                        // type.
                        loadState = 2;
                        StatsResponse result = (StatsResponse) job.getTarget();
                        handleResult(result);
                        //Success
                    }
                }

                // refreshLayout is set only through setRefreshLayout and may be null; it is closed
                // after success, failure or null output alike.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            }
        }
    };

    /**
     * Upserts by title: the first row with an equal title has its flag, state, id, status, profit
     * and current price overwritten, and only that row is redrawn. With no match, or an empty
     * list, the item goes in at position 0.
     */
    public void updateItem(ResourceInfo item) {
        if (historyData.items != null) {
            if (historyData.items.size() > 0) {
                for (int pos = 0; pos < historyData.items.size(); pos++) {
                    if (historyData.items.get(pos).title.equals(item.title)) {
                        historyData.items.get(pos).flagged = item.flagged;
                        historyData.items.get(pos).state = item.state;
                        historyData.items.get(pos).id = item.id;
                        historyData.items.get(pos).status = item.status;
                        historyData.items.get(pos).profit = item.profit;
                        historyData.items.get(pos).currentPrice = item.currentPrice;
                        if (adapter != null) adapter.notifyItemChanged(pos);

                        return;
                    }
                }

                // 同じレコードが存在しない場合→先頭に追加
            }
            historyData.items.add(0, item);
            // The list is shown again only when the adapter reports rows; a full redraw is used
            // because every position shifted by one.
            if (adapter != null && adapter.getSize() > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the list in place and shows the empty panel; it does nothing if historyData or its
     * list was never created.
     */
    public void clearRecords() {
        if (historyData != null && historyData.items != null) {
            historyData.items.clear();
            adapter.notifyDataSetChanged();
            adapter.getLoadMoreModule().loadMoreComplete();

            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.showState(4, false);
            emptyLayout.setMessage("No Trade History");
            emptyLayout.setSubMessage("");
        }
    }

    /**
     * Callers set pageRequest and loadMode through prepareRequest first; bumping requestSeq makes
     * any fetch still running from an earlier call discard its result.
     */
    public final void startLoad() {
        requestSeq++;
        TaskRunner task = new TaskRunner();
        task.setListeners(this.requestCallback, this.requestCallback);

        task.dispatchDefault();
    }

    public ResourceInfo getFirstItem() {
        if (getItemCount() >= 0) {
            return adapter.getItem(0);
        } else {
            return null;
        }
    }

    /**
     * Counts the adapter's data rows, giving 0 when the adapter or its list is missing.
     */
    public final int getItemCount() {
        int itemCount = 0;
        if (adapter != null) {
            List<ResourceInfo> items = adapter.getData();

            if (items != null && items.size() > 0) {
                itemCount = items.size();
            }
        }

        return itemCount;
    }

    public ResourceInfo getLastItem() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            return adapter.getItem(itemCount - 1);
        } else {
            return null;
        }
    }

    /**
     * Position 0 reads the first row's timestamp and 1 the last row's; other values, or a null
     * row, give 0. For rows stamped 500, 400, 300 this gives 500 and 300.
     */
    public final long getLastTimestamp(int position) {
        long lastTimestamp = 0;
        if (position == 0) {
            ResourceInfo firstItem = getFirstItem();
            if (firstItem != null) lastTimestamp = firstItem.timestamp;

            return lastTimestamp;
        } else if (position == 1) {
            ResourceInfo lastItem = getLastItem();
            if (lastItem != null) lastTimestamp = lastItem.timestamp;
        }

        return lastTimestamp;
    }

    /**
     * Must follow findViews because initAdapter attaches the adapter to recyclerView; remote mode
     * then requests the first page.
     */
    public final void setupViews() {
        emptyLayout.reset();
        initAdapter();

        if (!isLocal) {
            prepareRequest(INIT_RECORD_PREPEND);

            startLoad();
        }
    }

    public final void bindEmptyClick() {
        emptyLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For view type 3 with guide type 4, the tap is logged and the user goes
                        // to deposit if the stored profile has a verified ID card, else to phone
                        // binding; other guide types only reset the panel.
                        if (emptyLayout.getViewType(v) == 3) {
                            if (emptyLayout.getDuideType() == 4) {
                                FirebaseTracker.logEventWithUser(getContext(), "Btn_Deposit_MainHistory");
                                FirebaseTracker.logDonate();
                                KycStatus kycStatus = ProfileDao.loadProfile(AppConfig.userId);
                                // A null profile is handled the same as an unverified one.
                                if (kycStatus != null && kycStatus.isIdCardVerified()) {
                                    NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
                                } else {
                                    NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
                                }
                            } else {
                                emptyLayout.reset();
                            }
                        }
                    }
                });
    }

    /**
     * Needs the layout inflated by onLoad first, otherwise findViewById has nothing to find.
     */
    public final void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_account_info_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        emptyLayout = (EmptyDataLayout) findViewById(R.id.activity_account_info_message_layout);
        emptyLayout.setAttachedView(recyclerView);
    }

    /**
     * Shows the empty panel and hides the list when the adapter has no rows, else the reverse; the
     * two modes differ only in the message and sub-message shown.
     */
    public final void updateEmptyState() {
        if (isLocal) {
            if (adapter.getSize() < 1) {
                emptyLayout.showState(4, false);
                emptyLayout.setMessage(ResourceUtils.getString(R.string.trade_empty_local));
                emptyLayout.setSubMessage("");
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter.getSize() < 1) {
                emptyLayout.showState(4, false);
                emptyLayout.setMessage(ResourceUtils.getString(R.string.trade_empty_remote));
                emptyLayout.setSubMessage(ResourceUtils.getString(R.string.pls_refresh_tip));
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the load-more footer into its failed state; it does nothing before the adapter exists.
     */
    public final void failLoadMore() {
        if (adapter != null) adapter.getLoadMoreModule().loadMoreFail();
    }

    /**
     * Adopts the new header and refills the list in place, keeping items only when header.count is
     * not negative. It is synchronized like appendData because both change historyData.items.
     */
    public final synchronized void replaceData(StatsResponse result) {
        historyData.header = result.header;
        historyData.items.clear();
        if (historyData.header.count >= 0 && result.items != null) {
            historyData.items.addAll(result.items);
        }

        adapter.setList(historyData.items);
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * Returns false when no request should be made. Load-more is refused while the last header is
     * not enabled and is at most 300,000 ms old: with a header at T, it is refused at T+200000 and
     * proceeds at T+300001.
     */
    public final boolean prepareRequest(int position) {
        // 未更新かつ5分以内なら追加読み込みしない
        if (position == ON_REFRESH_RECORD && historyData.header != null && !historyData.header.enabled && DateUtils.getCorrectedTime() - historyData.header.timestamp <= 300 * 1000) {
            return false;
        }

        loadMode = position;
        if (position == INIT_RECORD_PREPEND) {
            // prepend
            loadMode = INIT_RECORD_PREPEND;
            // First page: offset 0 and time 0.
            pageRequest.amount = 0;
            pageRequest.time = 0;
        } else if (position == INIT_RECORD_APPEND) {
            loadMode = INIT_RECORD_APPEND;
            pageRequest.amount = 0;
            // Offset 0 with the first row's timestamp, from getLastTimestamp(0).
            pageRequest.time = getLastTimestamp(0);
        } else if (position == ON_REFRESH_RECORD) {
            // 追加読み込み
            loadMode = ON_REFRESH_RECORD;
            // With 20 rows and the last stamped 300, this gives amount 20 and time 300.
            pageRequest.amount = getItemCount();
            pageRequest.time = getLastTimestamp(loadMode);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Restarts from the first page, but only once onLoad has built the views and historyData.
     */
    public void reload() {
        if (initialized) {
            prepareRequest(INIT_RECORD_PREPEND);
            startLoad();
        }
    }

    /**
     * historyData is recreated on every call, but the adapter and its load-more listener are built
     * only while adapter is null.
     */
    public final void initAdapter() {
        historyData = new StatsResponse();

        if (isLocal) {
            historyData.items = DemoRecordDao.getAllRecords();
        } else {
            historyData.items = new ArrayList<ResourceInfo>();
        }

        if (adapter == null) {
            adapter = new TransactionHistoryListAdapter(historyData.items);
            // Only remote mode pages; when prepareRequest refuses, loadMoreEnd(true) marks the
            // footer as finished.
            if (!isLocal) {
                adapter.getLoadMoreModule().setOnLoadMoreListener(
                        new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                if (prepareRequest(ON_REFRESH_RECORD)) {
                                    startLoad();
                                } else {
                                    adapter.getLoadMoreModule().loadMoreEnd(true);
                                }
                            }
                        });
            }
            //bind
            recyclerView.setAdapter(adapter);
            // Local rows are already all present, so the empty state is decided here; remote mode
            // leaves it to updateEmptyState after a response.
            if (isLocal) {
                if (adapter.getSize() < 1) {
                    emptyLayout.showState(4, false);
                    emptyLayout.setMessage("No Trade History");
                    emptyLayout.setSubMessage("");
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Starts the one-second row refresh loop, which runs until onDispose.
        refreshHandler.sendEmptyMessageDelayed(ON_REFRESH_RECORD, 1000);
    }

    @Override
    public void onDispose() {
        // Removing the pending tick ends the self-rescheduling loop.
        refreshHandler.removeMessages(ON_REFRESH_RECORD);
        super.onDispose();
    }

    @Override
    public void onLoad(Object object) {
        // Views must exist before setupViews builds the adapter, and initialized is set last so
        // reload waits for the whole setup.
        inflateLayout(R.layout.controller_trade_history);

        findViews();
        setupViews();
        bindEmptyClick();

        initialized = true;
    }

    /**
     * Load-more results are appended; the first-page modes and any other value replace the list.
     * The empty panel is updated either way.
     */
    public final void handleResult(StatsResponse result) {
        if (loadMode == INIT_RECORD_APPEND) {
            replaceData(result);
        } else if (loadMode == ON_REFRESH_RECORD) {
            appendData(result);
        } else {
            replaceData(result);
        }

        updateEmptyState();
    }

    /**
     * Pull-to-refresh then goes to refreshListener.
     */
    public void setRefreshLayout(ViewPagerSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * Drops from the incoming page each item whose title equals a row already held, so existing A,
     * B and incoming A, C add only C. Items are added only when the new header's count is above
     * zero, yet the header is replaced even if nothing is added.
     */
    public final synchronized void appendData(StatsResponse result) {
        // すでに存在レコードは削除する
        if (historyData.count() > 0 && result.count() > 0) {
            for (int i = 0; i < historyData.count(); i++) {
                Iterator<ResourceInfo> itr = result.items.iterator();
                while (itr.hasNext()) {
                    ResourceInfo permission = itr.next();
                    if (historyData.items.get(i).title.equals(permission.title)) {
                        itr.remove();
                    }
                }
            }
        }

        historyData.header = result.header;
        if (historyData.header.count > 0 && result.items != null) {
            adapter.addData(result.items);
        }

        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * Runs onLoad only if it has not completed yet; after that, calls do nothing.
     */
    public void ensureInitialized() {
        if (!initialized) {
            this.onLoad(null);
        }
    }
}
