package app.model.verification;

/**
 * Access credentials
 */
public class Credentials {
    public String accessKey;
    public String secretKey;
    public String url;
    public String sendApp;

    public Credentials() {

    }

    /** The share text of the user's invite, used when the app share has none. */
    public String getAgentTip() {
        // Returns sendApp, which is null until assigned.
        return sendApp;
    }
}
