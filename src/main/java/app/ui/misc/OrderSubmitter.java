package app.ui.misc;

import app.analytics.FirebaseTracker;
import app.data.dao.DemoRecordDao;
import app.data.dao.SessionManager;
import app.events.dispatch.EventBus;
import app.http.model.ResourceInfo;
import app.market.chart.kline.entity.KlineItem;
import app.model.filter.FilterConfig;
import app.util.storage.DateUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;

public class OrderSubmitter {

	public static ResourceInfo submitOrder(int kind, int lot, int dir, FilterConfig mark, KlineItem posItem, double gap) {
		ResourceInfo order = new ResourceInfo();
		order.title = StringUtils.randomString(10);
		order.cover = mark.iconUrl;
		order.author = mark.name;
		order.summary = mark.key;
		order.size = DateUtils.getCorrectedTime() / 1000;
		order.size = DateUtils.getCorrectedTime() / 1000;

		order.duration = (int) (gap * 60);
		order.modified = (DateUtils.getCorrectedTime() / 1000) + order.duration;
		order.direction = kind;
		order.price = lot;
		order.ratePercent = dir;
		order.limitPrice = posItem.getPrice();

		DemoRecordDao.saveDemo(order);
		SessionManager.addToBalance("demo", -lot);

		app.trade.queue.OrderSubmitter.enqueue(order, 2);

		FirebaseTracker.logAchievementUnlocked(kind, lot);
		Intent intent = new Intent();
		intent.putExtra("nofince", 168);
		intent.putExtra("data", JsonUtils.toJsonString(order));
		EventBus.getDefault().postEventById(175, intent);

		return order;
	}

}
