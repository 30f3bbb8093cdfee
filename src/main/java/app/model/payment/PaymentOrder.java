/*
 * Plain holder of an order line: code, cover, name, unit, owner, price, quantity, time, discount,
 * profit rate and tax. cover, ownerName and profitRate have no accessors and are used as public
 * fields. Nothing is computed or checked here: price, discount and tax are stored exactly as given
 * and no total is derived.
 */
package app.model.payment;

/**
 * Payment info
 */
public class PaymentOrder {
    public String code;
    public String cover;
    public String name;
    public String unit;
    public String ownerName;
    public double price;
    public int quantity;
    public long time;
    public double discount;
    public float profitRate;
    public double tax;

    public PaymentOrder() {

    }

    public String getName() {
        return this.name;
    }

    public double getPrice() {
        return this.price;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public double getDiscount() {
        return this.discount;
    }

    public String getUnit() {
        return this.unit;
    }

    public double getTax() {
        return this.tax;
    }

    public long getTime() {
        return this.time;
    }

    public String getCode() {
        return this.code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
