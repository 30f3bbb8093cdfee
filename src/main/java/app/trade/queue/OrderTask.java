/*
 * Pairs a queued order with its enqueue time and a status; status 2 marks it ready to settle.
 */
package app.trade.queue;

import app.http.model.ResourceInfo;

public class OrderTask {
    public ResourceInfo order;   //订单数据
    public long enqueueTime;     //订单时间，单位秒
    public int status;

    public boolean isCompleted(){
        return status == 2;
    }
}
