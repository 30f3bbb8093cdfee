/*
 * Groups the parts of a share bundle: a list of BundleItem features, a ContactInfo, an
 * AppShareInfo and Credentials, with getters for the app and user parts.
 */
package app.model.verification;

import java.util.List;

/**
 * Complete share bundle information
 */
public class BundleInfo {
    public List<BundleItem> features;
    public ContactInfo friend;
    public AppShareInfo app;
    public Credentials user;

    public BundleInfo() {

    }

    public AppShareInfo getApp() {
        return app;
    }

    public Credentials getUser() {
        return user;
    }
}
