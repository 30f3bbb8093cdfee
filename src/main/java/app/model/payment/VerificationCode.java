/*
 * Holds a verification code request and its state: model type, code, attempt count, expiry, image
 * size and flags. The constructor starts with no code, zero attempts and expiry, and verified
 * false.
 */
package app.model.payment;

import com.dorrinia.core.model.param.VerificationCodeModelEnum;

public class VerificationCode {
    public VerificationCodeModelEnum type;
    public String code;
    public int attempts;
    public int expiresIn;
    public boolean verified;
    public int width;
    public int height;
    public boolean useImage;
    public boolean checkOnly;

    public VerificationCode() {
        this.code = null;
        this.attempts = 0;
        this.expiresIn = 0;
        this.verified = false;
    }

}
