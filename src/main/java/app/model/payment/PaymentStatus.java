/*
 * A PaymentRecord with an integer status code. It uses path for the source image and localPath for
 * the result. reset clears the result, so isTemporary, which mirrors isLocalFile, turns false.
 */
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

    public void setImagePath(String path) {
        this.path = path;
    }

    public void reset() {
        this.localPath = null;
    }

    public void setResultPath(String path) {
        this.localPath = path;
    }

    public boolean isTemporary() {
        return isLocalFile();
    }
}
