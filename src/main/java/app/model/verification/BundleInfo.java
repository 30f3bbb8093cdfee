package app.model.verification;

import java.util.List;

/**
 * Complete share bundle information
 */
public class BundleInfo {
    public List<BundleItem> items;
    public ContactInfo contact;
    public AppShareInfo appShare;
    public Credentials credentials;

    public BundleInfo() {

    }
}
