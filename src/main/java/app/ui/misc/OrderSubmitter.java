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

	public static ResourceInfo submitOrder(int direction, int amount, int profitPercent, FilterConfig product, KlineItem quote, double expiryMinutes) {
		ResourceInfo order = new ResourceInfo();
		order.title = StringUtils.randomString(10);
		order.cover = product.iconUrl;
		order.author = product.name;
		order.summary = product.key;
		order.size = DateUtils.getCorrectedTime() / 1000;
		order.size = DateUtils.getCorrectedTime() / 1000;

		order.duration = (int) (expiryMinutes * 60);
		order.modified = (DateUtils.getCorrectedTime() / 1000) + order.duration;
		order.direction = direction;
		order.price = amount;
		order.ratePercent = profitPercent;
		order.limitPrice = quote.getPrice();

		DemoRecordDao.saveDemo(order);
		SessionManager.addToBalance("demo", -amount);

		app.trade.queue.OrderSubmitter.enqueue(order, 2);

		FirebaseTracker.logAchievementUnlocked(direction, amount);
		Intent intent = new Intent();
		intent.putExtra("nofince", 168);
		intent.putExtra("data", JsonUtils.toJsonString(order));
		EventBus.getDefault().postEventById(175, intent);

		return order;
	}

}
