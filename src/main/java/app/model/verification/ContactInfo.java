/*
 * Plain holder of contact details plus title, content, imgUrl, resume and sendApp, all strings
 * that start null.
 */
package app.model.verification;

/**
 * Contact information
 */
public class ContactInfo {
    public String name;
    public String phone;
    public String email;
    public String address;
    public String company;
    public String note;
    public String url;
    public String title;
    public String content;
    public String imgUrl;
    public String resume;
    public String sendApp;

    public ContactInfo() {

    }
}
