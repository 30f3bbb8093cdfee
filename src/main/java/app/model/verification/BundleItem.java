package app.model.verification;

/**
 * Single bundle item
 */
public class BundleItem {

    public BundleItem() {

    }
}
