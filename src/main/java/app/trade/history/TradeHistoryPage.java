/*
 * Shows a paged list of trade history rows in a RecyclerView, with pull-to-refresh, load-more at
 * the bottom, an empty or error placeholder and tap-through to a detail view. Each load first
 * calls prepareLoad, which picks a load type and fills requestParams. requestPage then bumps
 * requestId and runs a TaskRunner whose listener fetches records in mode 1 or recharge logs in any
 * other mode. The same listener later gets the finished Job, and handleResponse replaces, prepends
 * or appends its rows. onLoad must run before any load, because it creates the views, adapter and
 * historyData that every later call reads.
 */
package app.trade.history;

import app.account.session.OrderService;
import app.data.dao.ConfigManager;
import app.events.Job;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.http.model.RequestStats;
import app.http.response.ListResponse;
import app.model.payment.Amount;
import app.resources.ResourceUtils;
import app.task.queue.TaskDispatcher;
import app.ui.base.BaseTrackedController;
import app.ui.base.IntentFactory;
import app.ui.base.NavigationRouter;
import app.ui.system.DialogUtils;
import app.ui.system.OrderStatusText;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.client.R;
import com.app.client.ui.adapter.history.TradeHistoryItemAdapter;
import com.app.client.ui.widget.EmptyDataLayout;
import com.app.client.ui.widget.ViewPagerSwipeRefreshLayout;
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TradeHistoryPage extends BaseTrackedController {
    public ViewPagerSwipeRefreshLayout refreshLayout;
    public TradeHistoryItemAdapter adapter;
    public EmptyDataLayout emptyLayout;
    public RecyclerView recyclerView;
    public boolean initialized = false;
    /**
     * Holds the latest server header and the items list given to the adapter's constructor.
     * initAdapter recreates it, so header stays null until the first response arrives.
     */
    public ListResponse historyData;

    /**
     * Incremented by every requestPage. The fetch listeners compare it before and after building a
     * Job and drop the Job if another request started in between.
     */
    public long requestId = 0;
    /**
     * Reused for every load. amount carries the current row count for load-more and 0 otherwise;
     * time carries the boundary row's startTime, or 0 for a full load.
     */
    public Amount requestParams = new Amount();
    /**
     * 1 selects the records fetch and the trade-status check; any other value selects recharge
     * logs.
     */
    public int mode;
    /**
     * prepareLoad sets it to -1 for a full load, 0 for a load at the top or 1 for a page at the
     * bottom. handleResponse uses it to decide how to merge the result.
     */
    public int loadType = -1;
    /**
     * Corrected time of the first load, or of the last refresh that dispatched task 2. onRefresh
     * uses it to send that dispatch at most once per 30 seconds.
     */
    public long lastRefreshTime;

    public TradeHistoryPage(BaseActivity activity, int mode) {
        super(activity);
        this.mode = mode;
    }

    // 请求分页列表
    public final void requestPage() {
        // Bumping the id first makes any fetch whose Job is still being built discard its result.
        requestId++;
        // Both branches register one listener for both TaskRunner callbacks, and the listener
        // tells the two phases apart by Job.posting.
        if (mode == 1) {
            TaskRunner runner = new TaskRunner();
            runner.setListeners(fetchHistoryCallback, fetchHistoryCallback);
            runner.dispatchDefault();
        } else {
            TaskRunner runner = new TaskRunner();
            runner.setListeners(fetchPageCallback, fetchPageCallback);
            runner.dispatchDefault();
        }
    }

    // 获取第一项数据
    public RequestStats getFirstItem() {
        int count = getItemCount();
        if (count >= 0)
            return adapter.getItem(0);
        else
            return null;
    }

    // 返回放入适配器中的数据项数目
    public final int getItemCount() {
        // A null adapter and null or empty data both count as 0, so callers need no null checks of
        // their own.
        if (adapter != null) {
            List<RequestStats> items = adapter.getData();
            if (items != null && items.size() > 0) {
                return items.size();
            }
        }
        return 0;
    }

    // 返回最后一项数据
    public RequestStats getLastItem() {
        int count = getItemCount();
        if (count > 0) {
            return adapter.getItem(count - 1);
        }
        return null;
    }

    // 返回首项（0）或末项（1）数据的结束时间
    public final long getEndTimeAt(int index) {
        // Index 0 reads the first row's startTime and index 1 the last row's. Index 1 on an empty
        // list, or any other index, yields 0. Example: rows with startTime 500 (first) and 100
        // (last) give 500 for index 0 and 100 for index 1.
        long time = 0;
        if (index == 0) {
            RequestStats item = getFirstItem();
            return item != null ? item.startTime : time;
        } else if (index == 1) {
            RequestStats item = getLastItem();
            return item != null ? item.startTime : time;
        }
        return time;
    }

    // 初始加载
    public final void initFirstLoad() {
        // The order matters: initAdapter needs recyclerView from initViews and creates
        // historyData, which prepareLoad reads next.
        emptyLayout.reset();
        initAdapter();
        prepareLoad(-1);
        requestPage();
        // Starting the 30-second window here keeps an immediate pull-to-refresh from also
        // dispatching task 2.
        lastRefreshTime = DateUtils.getCorrectedTime();
    }

    // 绑定空视图点击
    public final void bindEmptyRetry() {
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click does something only when getViewType reports 3. prepareLoad(-1) always
                // returns true, so that click always starts a full reload.
                if (emptyLayout.getViewType(view) == 3) {
                    emptyLayout.reset();
                    if (prepareLoad(-1)) {
                        requestPage();
                    } else if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                }
            }
        });
    }

    // 初始化视图
    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_account_info_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        emptyLayout = (EmptyDataLayout) findViewById(R.id.activity_account_info_message_layout);
        emptyLayout.setAttachedView(recyclerView);
    }

    // 更新列表空状态
    public final void updateEmptyState() {
        // With no rows, the placeholder shows state 3 (the state bindEmptyRetry responds to) with
        // the no-trade message, and the list is hidden. Otherwise the list is shown. The adapter
        // timer is updated in both cases.
        if (adapter == null || adapter.getSize() < 1) {
            emptyLayout.showState(3, false);
            emptyLayout.setMessage(ResourceUtils.getString(R.string.empty_no_trade_msg));
            emptyLayout.setSubMessage("");
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.updateSpaceTimer();
        }
    }

    // 标记加载更多失败
    public final void markLoadMoreFail() {
        // Both fetch listeners call this on failure; a null adapter is tolerated.
        if (adapter != null) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    // 替换全部数据
    public final synchronized void replaceData(ListResponse response) {
        // The header is taken even when no rows are added, so a later prepareLoad sees the new
        // enabled flag and timestamp. Rows are copied only when header.count is not negative; a
        // negative count leaves the list cleared.
        historyData.header = response.header;
        if (historyData.items != null) {
            historyData.items.clear();
            if (historyData.header.count >= 0 && response.items != null) {
                historyData.items.addAll(response.items);
            }
            adapter.setList(historyData.items);
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    // 前插数据
    public final synchronized void prependData(ListResponse response) {
        // Rows from a top load go in at position 0 in server order, ahead of the existing rows.
        // There is no duplicate check here, unlike appendNextPage.
        historyData.header = response.header;
        if (historyData.header.count >= 0 && response.items != null) {
            adapter.addData(0, response.items);
        }
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    // 计算加载类型并设置请求参数，无效类型返回false
    public final boolean prepareLoad(int startIndex) {
        // 加载更多时，若数据未过期且距上次更新不超过5分钟则不作请求
        if (startIndex == 1) {
            // Example: with header.enabled false and a timestamp 240000 ms ago, 240000 <= 300000,
            // so no request is made and onLoadMore ends paging. At 301000 ms the request goes
            // ahead. A null header, before any response, skips this check.
            if (historyData.header != null
                && !historyData.header.enabled
                && DateUtils.getCorrectedTime() - historyData.header.timestamp <= 5 * 60 * 1000
                ) {
                return false;
            }
        }

        // Example for load-more: 20 rows whose last startTime is 1000 send amount 20 and time
        // 1000. Any value other than -1, 0 or 1 returns false and leaves loadType holding that raw
        // value.
        loadType = startIndex;
        switch (loadType) {
            case 0:
                loadType = LoadType_AtTop;
                requestParams.amount = 0;
                requestParams.time = getEndTimeAt(LoadType_AtTop);
                break;
            case 1:
                loadType = LoadType_AtBottom;
                requestParams.amount = getItemCount();
                requestParams.time = getEndTimeAt(loadType);
                break;
            case -1:
                loadType = LoadType_AtFirst;
                requestParams.amount = 0;
                requestParams.time = 0;
                break;
            default:
                return false;
        }
        return true;
    }

    // 刷新
    public void refresh() {
        if (initialized) {
            prepareLoad(-1);
            requestPage();
        }
    }

    // 在顶部插入一项并刷新
    public void insertTopItem(RequestStats item) {
        // Nothing runs before onLoad has built the views. The item is shown at once, then a full
        // reload replaces the list with server data.
        if (initialized) {
            if (item != null) {
                historyData.items.add(0, item);
                adapter.notifyDataSetChanged();
            }
            prepareLoad(-1);
            requestPage();
        }
    }

    // 初始化适配器
    public final void initAdapter() {
        historyData = new ListResponse();
        historyData.items = new ArrayList<>();

        adapter = new TradeHistoryItemAdapter(historyData.items);
        // When prepareLoad refuses, the load-more module is given loadMoreEnd(true) instead of a
        // request.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (prepareLoad(LoadType_AtBottom)) {
                    requestPage();
                } else {
                    adapter.getLoadMoreModule().loadMoreEnd(true);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is serialized to JSON and put in an Intent for the wallet history
                // detail view. An empty list skips navigation.
                if (historyData != null &&
                    historyData.items != null
                    && historyData.items.size() > 0
                    ) {
                    Intent intent = IntentFactory.newDataIntent(
                        JsonUtils.toJsonString(historyData.items.get(position))
                    );
                    NavigationRouter.getInstance().startView(ViewType.VWalletHistoryDetail, getContext(), intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public final void handleResponse(ListResponse response) {
        // In mode 1, top loads and full loads run the trade-status check, but appended pages never
        // do. updateEmptyState runs after every merge.
        if (loadType == LoadType_AtTop) {
            prependData(response);
            if (mode == 1) {
                handleTradeStatus(response.items);
            }
        } else if (loadType == LoadType_AtBottom) {
            appendNextPage(response);
        } else {
            replaceData(response);
            if (mode == 1) {
                handleTradeStatus(response.items);
            }
        }

        updateEmptyState();
    }

    public void setRefreshLayout(ViewPagerSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Until this call refreshLayout is null, and the fetch listeners skip finishRefresh.
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // LoadType_AtFirst always passes prepareLoad, so a pull always starts a full reload.
            if (prepareLoad(LoadType_AtFirst)) {
                requestPage();
            } else if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // Throttles task 2. Example: two pulls 20 s apart dispatch it once, since 20000 is not
            // above 30000. A pull 31 s after the last dispatch sends it again.
            if (DateUtils.getCorrectedTime() - lastRefreshTime > 30 * 1000) {
                TaskDispatcher.dispatchNow(2, true);
                lastRefreshTime = DateUtils.getCorrectedTime();
            }
        }
    };

    // 追加下一页数据，先去掉与已有数据重复的项
    public final synchronized void appendNextPage(ListResponse data) {
        // Each existing row's orderSn is checked against every incoming row, and matches are
        // removed from the incoming page. Example: shown rows A, B, C and a page of B, D leave
        // only D to append.
        if (historyData.count() > 0 && data.count() > 0)
            for (int i = 0; i < historyData.count(); i++) {
                for (Iterator<RequestStats> entry = data.items.iterator(); entry.hasNext(); ) {
                    RequestStats item = entry.next();
                    if (historyData.items.get(i).orderSn.equals(item.orderSn)) {
                        entry.remove();
                    }
                }
            }
        historyData.header = data.header;
        // Unlike replaceData and prependData, rows are added only when header.count is above zero.
        if (historyData.header.count > 0 && data.items != null) {
            adapter.addData(data.items);
        }
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    /**
     * Builds the page once; later calls do nothing.
     */
    public void initIfNeeded() {
        if (!initialized) {
            onLoad(null);
        }
    }

    @Override
    public void onLoad(Object obj) {
        // initialized is set last, so refresh and insertTopItem stay no-ops until the whole setup
        // has run.
        inflateLayout(R.layout.controller_trade_history);
        initViews();
        initFirstLoad();
        bindEmptyRetry();
        initialized = true;
    }

    /**
     * Serves both TaskRunner phases for the records fetch. Without posting it builds the fetch
     * Job; with posting it handles the finished Job's output.
     */
    public ResultListener fetchHistoryCallback = new ResultListener() {
        @Override
        public void onResult(Job result) {
            // Output false means failure and sets loadState to 0. With rows already shown, only a
            // toast appears, using the Job target's text or a default message. With no rows, the
            // placeholder shows state 1 and that text. Output true sets loadState to 2 and carries
            // a ListResponse as the target.
            if (result.posting) {
                if (result.getOutput() != null) {
                    if (result.getOutput().equals(false)) {
                        loadState = 0;
                        markLoadMoreFail();
                        if (adapter != null && adapter.getSize() > 0) {
                            DialogUtils.showToast(getBaseActivity(), result.getTarget() == null
                                ? ResourceUtils.getString(R.string.message_get_history_error)
                                : result.getTarget().toString());
                        } else {
                            emptyLayout.showState(1, false);
                            if (result.getTarget() == null) {
                                emptyLayout.setMessage(ResourceUtils.getString(R.string.message_get_history_error));
                            } else {
                                emptyLayout.setMessage(result.getTarget().toString());
                            }
                            emptyLayout.setSubMessage(R.string.empty_refresh_msg);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (result.getOutput().equals(true)) {
                        loadState = 2;
                        ListResponse response = (ListResponse) result.getTarget();
                        handleResponse(response);
                    }
                }
                // Runs for every posted result, success or failure, so the pull-to-refresh spinner
                // is stopped either way.
                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
            } else {
                // 请求结果仅在请求号未变时投递
                long checkpoint = requestId;
                // If requestPage ran again while fetchRecords was building this Job, requestId no
                // longer matches. The Job is then dropped, so only the newer request delivers.
                Job job = OrderService.fetchRecords(requestParams);
                if (checkpoint != requestId)
                    return;
                result.getOwner().pushQueued(job);
                result.getOwner().postHandlerMessage();
            }
        }
    };

    /**
     * Same flow as fetchHistoryCallback, but it fetches recharge logs. Its results skip the
     * trade-status check, because handleResponse tests mode.
     */
    public ResultListener fetchPageCallback = new ResultListener() {
        @Override
        public void onResult(Job result) {
            if (result.posting) {
                if (result.getOutput() != null) {
                    if (result.getOutput().equals(false)) {
                        loadState = 0;
                        markLoadMoreFail();
                        if (adapter != null && adapter.getSize() > 0) {
                            DialogUtils.showToast(getBaseActivity(), result.getTarget() == null
                                ? ResourceUtils.getString(R.string.message_get_history_error)
                                : result.getTarget().toString());
                        } else {
                            emptyLayout.showState(1, false);
                            if (result.getTarget() == null) {
                                emptyLayout.setMessage(ResourceUtils.getString(R.string.message_get_history_error));
                            } else {
                                emptyLayout.setMessage(result.getTarget().toString());
                            }
                            emptyLayout.setSubMessage(R.string.empty_refresh_msg);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (result.getOutput().equals(true)) {
                        loadState = 2;
                        ListResponse response = (ListResponse) result.getTarget();
                        handleResponse(response);
                    }
                }
                if (refreshLayout != null)
                    refreshLayout.finishRefresh();
            } else {
                // Same stale-request check as the records fetch.
                long checkpoint = requestId;
                Job job = OrderService.fetchRechargeLogs(requestParams);
                if (checkpoint != requestId)
                    return;
                result.getOwner().pushQueued(job);
                result.getOwner().postHandlerMessage();
            }
        }
    };

    /**
     * Looks for the first row whose orderSn equals the value from ConfigManager.getCachedUrl.
     * Category 0 clears that value and dispatches task 2; category 1 only clears it. Any other
     * category, or no match, keeps the value for a later load.
     */
    public final void handleTradeStatus(List<RequestStats> items) {
        if (items == null || items.size() < 1)
            return;
        String cachedUrl = ConfigManager.getCachedUrl();
        if (!StringUtils.isEmpty(cachedUrl)) {
            RequestStats head = null;
            for (RequestStats item : items) {
                if (cachedUrl.equals(item.orderSn)) {
                    head = item;
                    break;
                }
            }
            if (head != null) {
                int clazz = OrderStatusText.getStatusCategory(head.status);
                if (clazz == 0) {
                    ConfigManager.setCachedUrl("");
                    // 清除缓存并立即触发刷新任务
                    TaskDispatcher.dispatch(2, true, true);
                } else if (clazz == 1) {
                    ConfigManager.setCachedUrl("");
                }
            }
        }
    }

    /**
     * Values prepareLoad stores in loadType; they equal the startIndex arguments callers pass.
     */
    private static final int LoadType_AtFirst = -1;
    private static final int LoadType_AtTop = 0;
    private static final int LoadType_AtBottom = 1;

    /**
     * 0 after a failed fetch and 2 after a successful one.
     */
    public int loadState;

    /**
     * Returns early when the page is not initialized or has no rows. Otherwise it updates only the
     * first row whose orderSn equals key and redraws the list.
     */
    public void updateItemStatus(String key, int newStatus) {
        if (!initialized || null == adapter || null == historyData
            || null == historyData.items || historyData.items.size() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < historyData.items.size(); i++) {
                if (historyData.items.get(i).orderSn.equals(key)) {
                    // A row already at status 1 keeps it, so later updates never move it off
                    // status 1.
                    if (historyData.items.get(i).status == 1) {
                        return;
                    } else {
                        historyData.items.get(i).status = newStatus;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
