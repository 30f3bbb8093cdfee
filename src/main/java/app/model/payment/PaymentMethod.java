/*
 * Holds payout account details, namely auth code, SWIFT and bank name. Its typeCode is compared
 * with StatusCodes constants by isFail, isOk and isRetry.
 */
package app.model.payment;

import app.http.response.StatusCodes;

/**
 * Payment method types
 */
public class PaymentMethod {
    public String authCode;
    public String swift;
    public String bankName;
    public int typeCode;

    public PaymentMethod() {

    }

    public boolean isFail() {
        return this.typeCode == StatusCodes.STATUS_FAIL;
    }

    public boolean isOk() {
        return this.typeCode == StatusCodes.STATUS_OK;
    }

    public boolean isRetry() {
        return this.typeCode == StatusCodes.STATUS_RETRY;
    }
}
