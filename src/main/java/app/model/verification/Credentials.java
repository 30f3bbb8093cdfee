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
}
