/*
 * A PaymentRecord with a selection flag that starts false.
 */
package app.model.media;

import app.model.payment.PaymentRecord;

/**
 * detail information
 */
public class MediaDetail extends PaymentRecord {
    public boolean selected;

    public MediaDetail() {
        this.selected = false;
    }
}
