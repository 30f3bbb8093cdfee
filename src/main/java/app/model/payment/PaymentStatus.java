package app.model.payment;

/**
 * payment status
 */
public class PaymentStatus extends PaymentRecord {
    public int statusCode;

    public PaymentStatus() {

    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
