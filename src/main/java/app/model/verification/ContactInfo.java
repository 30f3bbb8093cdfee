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

    public ContactInfo() {

    }
}
