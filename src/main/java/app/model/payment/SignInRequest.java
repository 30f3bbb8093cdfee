package app.model.payment;

/**
 * A Facebook or Google sign-in, sent as user/thirdPartyLogin.
 */
public class SignInRequest {
    public String method;
    public int oaType;
    public String openId;
    public String unionId;
    public String email;
    public String fullName;
    public String valCode;
    public String valAppId;

    public void reset() {
        method = null;
        oaType = 0;
        openId = null;
        unionId = null;
        email = null;
        fullName = null;
        valCode = null;
        valAppId = null;
    }

    // Facebook
    public void begin() {
        method = "facebook";
        oaType = 1;
    }

    public void markGoogleLogin() {
        method = "google";
        oaType = 2;
    }
}
