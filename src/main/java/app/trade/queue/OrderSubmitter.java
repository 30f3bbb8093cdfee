/*
 * Builds an OrderTask around a field-by-field copy of the given order, so settlement writes to
 * state, profit, id and price land on the copy, and adds it to the shared queue, starting its
 * worker if needed.
 */
package app.trade.queue;

import app.http.model.ResourceInfo;

public class OrderSubmitter {

    public static void enqueue(final ResourceInfo info, final int tag) {
        OrderTask task = new OrderTask();
        ResourceInfo order = new ResourceInfo();
        order.currentPrice = info.currentPrice;
        order.summary = info.summary;
        order.size = info.size;
        order.id = info.id;
        order.title = info.title;
        order.modified = info.modified;
        order.state = info.state;
        order.profit = info.profit;
        order.price = info.price;
        order.author = info.author;
        order.cover = info.cover;
        order.limitPrice = info.limitPrice;
        order.ratePercent = info.ratePercent;
        order.direction = info.direction;
        order.unit = info.unit;
        order.reason = info.reason;
        order.note = info.note;
        task.order = order;
        // The tag becomes the task status, where 2 sends the task to settlement; enqueueTime takes
        // modified, which OrderProcessor treats as seconds.
        task.status = tag;
        task.enqueueTime = order.modified;
        OrderQueue.getInstance().add(task);
    }

}
