package app.ui.misc;

import app.account.session.OrderService;
import app.analytics.FirebaseTracker;
import app.events.Job;
import app.events.QuadCallback;
import app.events.ResultListener;
import app.events.TaskRunner;
import app.events.dispatch.EventBus;
import app.market.model.TradeResult;
import app.model.payment.PaymentOrder;
import app.resources.ResourceUtils;
import app.task.queue.TaskDispatcher;
import app.trade.queue.OrderQueue;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import android.content.Context;
import android.content.Intent;

import com.app.client.R;

public class TradeSession {

	public Context context;// 上下文
	public int defaultLimit = 8;
	public int limit = 8;
	public int count = 0;
	public int pending = 0;// 未处理总数
	public int[] rangeStarts;// 触发范围区阈
	public int[] rangeValues;// 上涨值区间
	public boolean idle = true;
	public boolean enabled = false;

	public QuadCallback listener;

	public ResultListener callback = new ResultListener() {

		@Override
		public void onResult(Job job) {
			if (job.posting == false) {
				PaymentOrder meta = (PaymentOrder) job.getTarget();
				Job nextJob = OrderService.createTradeOrder(meta);
				TaskRunner owner = job.getOwner();
				owner.pushQueued(nextJob);
				owner.postHandlerMessage();
			} else {
				if (isPending(TradeSession.this) == false) {
					setIdle(TradeSession.this, true);
				}

				if (null != getListener(TradeSession.this)) {
					getListener(TradeSession.this).onQuad(2, null, null, null);
				}

				if (job.getOutput() != null) {
					if (job.getOutput().equals(false)) {
						DialogUtils.showToast(getContext(TradeSession.this), job.getTarget().toString());
					} else if (job.getOutput().equals(true) && job.getTarget() instanceof PaymentOrder) {
						PaymentOrder target = (PaymentOrder) job.getTarget();
						TradeResult result = new TradeResult();
						String errorInfo = job.getExtra().toString();

						int quantity = target.getQuantity();
						target.getPrice();
						float quoted = (float) target.getPrice();
						float real = (float) target.getPrice();
						float outlay =(float) target.getPrice();

						float rate = target.profitRate;

						FirebaseTracker.logSpentCredits(target.getQuantity(), target.getPrice());

						// 通知操作完毕
						if (null != getListener(TradeSession.this)) {
							getListener(TradeSession.this).onQuad(1, target.getTime(), result, target.getTime());
						}

						// 累加订单
						if (getCount(TradeSession.this) < 3) {
							incrementCount(TradeSession.this);
						} else {
							TaskDispatcher.dispatchNow(2, true);
							setCount(TradeSession.this, 0);
						}

						Intent intent = new Intent();
						intent.putExtra("nofince", 170);
						EventBus.getDefault().postEventById(171, intent);

					}
				}

				decrementPending(TradeSession.this);
			}

		}
	};

	// 外部监听回调函数
	public void setListener(QuadCallback callback) {
		listener = callback;
	}

	// 提交订单
	public void submit(PaymentOrder meta) {
		if (enabled == false) {
			if (idle == true) {
				idle = false;
			} else {
				return;
			}
		}
		++pending;
		dispatch(meta);
	}

	public boolean isEnabled() {
		return enabled;
	}

	// 检测订单数是否低于默认限制
	public boolean checkRemaining() {
		if ((OrderQueue.countPending() + pending) < defaultLimit) {
			return true;
		} else {
			DialogUtils.showToast(context, ResourceUtils.getFormattedString(R.string.trade_order_limit, defaultLimit));
			return false;
		}
	}

	// 检测订单数是否低于限制
	public boolean checkLimit() {
		if (OrderQueue.countCompleted() < limit) {
			return true;
		}
		DialogUtils.showToast(context, ResourceUtils.getFormattedString(R.string.trade_order_limit, limit));
		return false;
	}

	// 返回客户端订单总数限制
	public int getLimit() {
		return limit;
	}

	// 返回默认订单总数限制
	public int getDefaultLimit() {
		return defaultLimit;
	}

	// 是否作业活动
	public boolean isIdle() {
		return !idle;
	}

	// 解析区间配置, 每行格式: start|end|value
	public synchronized void parseRanges(String text) {
		if (false == StringUtils.isEmpty(text)) {
			int dataIndex = 0;
			int statusIndex = 0;
			String[] originals = text.split("\n");
			if (null != originals && originals.length > 0) {
				rangeStarts = new int[originals.length * 2];
				rangeValues = new int[originals.length];
				for (int i = 0; i < originals.length; ++i) {
					String lineStr = originals[i];
					if (false == StringUtils.isEmpty(lineStr)) {
						String[] segs = lineStr.split("\\|");
						if (null != segs && segs.length == 3) {
							int startPr = StringUtils.toIntegerOr(segs[0], 0);
							int endPr = StringUtils.toIntegerOr(segs[1], 0);
							int gift = StringUtils.toIntegerOr(segs[2], 0);

							rangeStarts[dataIndex++] = startPr;
							rangeStarts[dataIndex++] = endPr;

							rangeValues[statusIndex] = gift;
						} else {
							rangeStarts[dataIndex++] = 0;
							rangeStarts[dataIndex++] = 0;
							rangeValues[statusIndex] = 0;
						}

					} else {
						rangeStarts[dataIndex++] = 0;
						rangeStarts[dataIndex++] = 0;
						rangeValues[statusIndex] = 0;
					}

					statusIndex++;
				}
			}
		}
	}

	// 设置当前上下文信息
	public void setContext(Context context) {
		this.context = context;
	}

	// 设置默认订单数限制值
	public void setDefaultLimit(int defaultLimit) {
		this.defaultLimit = defaultLimit;
		this.limit = defaultLimit;
	}

	// 开启关闭交易控制
	public void setEnabled(boolean flag) {
		enabled = flag;
	}

	// 返回最终上涨值
	public int applyRange(int price, int vDiff) {
		if (null == rangeStarts || rangeStarts.length <= 0 || null == rangeValues || rangeValues.length <= 0 || (rangeValues.length * 2) != rangeStarts.length) {
			return vDiff;
		}

		for (int i = 0; i < rangeValues.length; ++i) {
			int startPr = rangeStarts[i * 2];
			int endPr = rangeStarts[i * 2 + 1];
			if (startPr == 0 && endPr == 0) {

			} else if (endPr == 0 && price >= startPr) {
				return vDiff + rangeValues[i];
			} else if (price >= startPr && price < endPr) {
				return vDiff + rangeValues[i];
			}
		}

		return vDiff;
	}

	// 分派处理
	public final void dispatch(PaymentOrder order) {
		Job job = new Job();
		job.setTarget(order);
		TaskRunner runner = new TaskRunner();
		runner.pushPending(job);
		runner.setListeners(callback, callback);
		runner.dispatchDefault();
	}

	// Getter&Setter

	public static Context getContext(TradeSession s) {
		return s.context;
	}

	public static int getCount(TradeSession s) {
		return s.count;
	}

	public static int setCount(TradeSession s, int c) {
		s.count = c;
		return c;
	}

	public static int incrementCount(TradeSession s) {
		return s.count++;
	}

	public static int decrementPending(TradeSession s) {
		return s.pending--;
	}

	public static boolean isPending(TradeSession s) {
		return s.enabled;
	}

	public static boolean setIdle(TradeSession s, boolean n) {
		s.idle = n;
		return n;
	}

	public static QuadCallback getListener(TradeSession s) {
		return s.listener;
	}

}
