/*
 * Plain public-field record of one order entry: serial, money amounts, name, status, kind, payment
 * gateway, payment style and times.
 */
package app.http.model;

public class RequestStats {
    public String orderSn;
    public long startTime;
    public double totalMoney;
    public double payMoney;
    public double money;
    public String name;
    public int status;
    public int kind;
    public int payGateway;
    public int payModelStyle;
    public long expireTime;
}
