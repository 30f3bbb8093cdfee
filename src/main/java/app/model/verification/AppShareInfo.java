package app.model.verification;

/** The app-share settings of the server's share config. */
public class AppShareInfo {
    public String url;
    public String title;
    public String content;
    public String imgUrl;
    public String sms;
    public String resume;
    public String sendApp;
}
