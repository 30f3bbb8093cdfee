/*
 * Builds a history screen whose ViewPager holds TradeHistoryPage views: a kind-2 page always, and
 * a kind-1 page only if FeatureFlags.isTabOneEnabled() is true when the tabs are first built. Both
 * pages share one ViewPagerSwipeRefreshLayout, and whichever page is selected takes it over.
 * onLoad must call findViews before reloadTabs and bindListeners, because those use the adapter,
 * pager and layout it looks up. A subscriber on event id 171 reads the intent's "nofince" extra
 * and refreshes a page, inserts an item into it or updates an item's status.
 */
package app.recharge.page;

import app.analytics.FirebaseTracker;
import app.config.AppConfig;
import app.config.FeatureFlags;
import app.data.dao.ProfileDao;
import app.model.account.KycStatus;
import app.http.model.RequestStats;
import app.trade.history.TradeHistoryPage;
import app.lifecycle.AppInitializer;
import app.ui.base.BaseTrackedController;
import app.ui.base.NavigationRouter;
import app.ui.misc.SdkInitializer;
import app.events.dispatch.Subscriber;
import app.events.dispatch.SubscriberRegistry;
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
import com.dorrinia.core.uiBase.ViewType;
import com.dorrinia.core.uiBase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RechargeTabPage extends BaseTrackedController
{
	public ViewPager viewPager;
	public BackColorTabLayout tabLayout;
	/**
	 * Null until populateTabs first runs; that null check is what keeps the pages from being built
	 * twice.
	 */
	public List<ViewGroup> pageViews;
	public TabCardPaperAdapter tabAdapter;
	public ViewPagerSwipeRefreshLayout main_swipe;
	public TradeHistoryPage rechargeHistoryPage;
	/**
	 * Stays null when the feature flag was off at creation, so every use outside the pager
	 * callback checks for null first.
	 */
	public TradeHistoryPage tradeHistoryPage;
	public LinearLayout rechargeRecordLayout;

	public RechargeTabPage(BaseActivity view)
	{
		super(view);
	}

	@Override
	public void onLoad(Object data)
	{
		inflateLayout(R.layout.my_layout);
		findViews();
		reloadTabs();
		bindListeners();
		registerIntentReceiver();
	}

	public final void reloadTabs()
	{
		// Pages are built only on the first call; later calls just re-initialize the first page
		// and select it.
		populateTabs();
	}

	public final void bindListeners()
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					// Every click on the back image, the query_time view and the record layout
					// goes through this one switch, keyed by view id.
					case R.id.backImgId:
						getBaseActivity().finish();
						break;
					case R.id.query_time:
						try
						{
							// Any exception from SDK setup or token reporting is caught and
							// dropped, so the tap just has no further effect.
							SdkInitializer.init(getContext());
							SdkInitializer.reportToken(getContext());
						}
						catch (Exception e)
						{
						}
						break;
					case R.id.rechargeRecordLayout:
						FirebaseTracker.logEventWithUser(getContext(), "Btn_Deposit_HistoryView");
						FirebaseTracker.logDonate();
						// Only a logged-in user goes on; a null profile and an unverified ID card
						// both lead to the phone-binding view instead of the deposit view.
						if (AppConfig.checkLogin(AppInitializer.mainTab, true, true, 3))
						{
							KycStatus profile = ProfileDao.loadProfile(AppConfig.userId);
							if (profile != null && profile.isIdCardVerified())
								NavigationRouter.getInstance().startView(ViewType.VDeposit, getContext(), null);
							else
								NavigationRouter.getInstance().startView(ViewType.VUserBindPhone, getContext(), null);
						}
						break;
				}
			}
		};
		findViewById(R.id.backImgId).setOnClickListener(clickListener);
		findViewById(R.id.query_time).setOnClickListener(clickListener);
		rechargeRecordLayout.setOnClickListener(clickListener);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position)
			{

				// Pages are set up lazily: a page is initialized and given the shared swipe layout
				// only when it is selected.
				if (pageViews != null)
				{
					switch (position)
					{
						case 0:
						{
							rechargeHistoryPage.initIfNeeded();
							rechargeHistoryPage.setRefreshLayout(main_swipe);
						}
						break;
						case 1:
						{
							// Position 1 is the kind-1 page, which populateTabs adds only when the
							// feature flag is on.
							tradeHistoryPage.initIfNeeded();
							tradeHistoryPage.setRefreshLayout(main_swipe);
						}
						break;
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public final void findViews()
	{
		rechargeRecordLayout =(LinearLayout) findViewById(R.id.rechargeRecordLayout);
		main_swipe = (ViewPagerSwipeRefreshLayout) findViewById(R.id.main_swipe);
		main_swipe.setEnableLoadMore(false);
		tabLayout = (BackColorTabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter must exist before populateTabs, which hands it the page list.
		tabAdapter = new TabCardPaperAdapter(getBaseActivity(),3);
		viewPager.setAdapter(tabAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	public final void registerIntentReceiver()
	{
		SubscriberRegistry subscriber = new SubscriberRegistry();
		subscriber.subscribe(171, new Subscriber() {
			@Override
			public void onEvent(Integer code, Object data1, Object data2) {
				// Events that are not Intents are ignored; the "nofince" extra defaults to -1,
				// which reaches the empty default branch.
				if (data1 instanceof Intent) {
					Intent intent = (Intent) data1;
					int noficeId = intent.getIntExtra("nofince", -1);
					switch (noficeId) {
						case 171: {
							if (tradeHistoryPage != null)
								tradeHistoryPage.refresh();
						}
						break;
						case 172: {
							if (rechargeHistoryPage != null) {
								String dataStr = intent.getStringExtra("dataStr");
								// If dataStr parses to an item with a non-empty orderSn, that item
								// goes on top and the break leaves the switch, so no refresh
								// happens. Otherwise the whole list is refreshed.
								if(StringUtils.isEmpty(dataStr)==false) {
									RequestStats item = JsonUtils.parseObjectAs(dataStr, RequestStats.class);
									if(item!=null && StringUtils.isEmpty(item.orderSn)==false) {
										rechargeHistoryPage.insertTopItem(item);
										break;
									}

								}
								rechargeHistoryPage.refresh();
							}
						}
						break;
						case 174:
							// type 1 updates the kind-1 page and type 2 the kind-2 page, matched
							// by order number in "data". A missing status becomes 0, and any other
							// type is ignored.
							int type = intent.getIntExtra("type",0);
							if(type==1) {
								String orderSn = intent.getStringExtra("data");
								int status = intent.getIntExtra("status",0);
								if (StringUtils.isEmpty(orderSn) == false) {
									if (tradeHistoryPage != null)
										tradeHistoryPage.updateItemStatus(orderSn, status);
								}
							}else if(type ==2) {
								String orderSn = intent.getStringExtra("data");
								int status = intent.getIntExtra("status",0);
								if (StringUtils.isEmpty(orderSn) == false) {
									if (rechargeHistoryPage != null)
										rechargeHistoryPage.updateItemStatus(orderSn, status);
								}
							}
							break;
						default:
							break;
					}
				}
			}
		});

		// The registry takes effect only once it is handed to subscribe.
		subscribe(subscriber);
	}

	public final void populateTabs()
	{

		if (pageViews == null)
		{
			pageViews = new ArrayList<ViewGroup>();

			rechargeHistoryPage = new TradeHistoryPage(getBaseActivity(), 2);
			pageViews.add(rechargeHistoryPage.getContainer());

			// The flag is read only here, so changing it later has no effect on tabs that already
			// exist.
			if (FeatureFlags.isTabOneEnabled())
			{
				tradeHistoryPage = new TradeHistoryPage(getBaseActivity(), 1);
				pageViews.add(tradeHistoryPage.getContainer());
			}

			tabAdapter.setItems(pageViews);
		}
		// Runs on every call, so the first page is always ready before index 0 is selected.
		rechargeHistoryPage.initIfNeeded();
		rechargeHistoryPage.setRefreshLayout(main_swipe);
		viewPager.setCurrentItem(0);
	}
}
