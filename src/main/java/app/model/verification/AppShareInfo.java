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

    /** The share picture (share dialogs). */
    public String getCoinIcon() {
        return imgUrl;
    }

    /** The share text template ({setUrl}, {setNickName}, {invCode}). */
    public String getAgentTip() {
        return content;
    }

    /** The second share picture. */
    public String getGroupEntryTip() {
        return resume;
    }
}
