package app.data.dao;

import app.json.parse.ShieldParser;
import app.model.filter.FilterConfig;
import app.util.storage.JsonUtils;
import app.util.storage.Preferences;

import java.util.List;

/**
 * The last product list (trade/getProList) kept for offline use.
 */
public class ProductDao {
    public static final String PREF_NAME = "app_products";

    public static void savePriceList(String listJson, String priceGain) {
        Preferences.putString(PREF_NAME, "list", listJson);
        Preferences.putString(PREF_NAME, "price_gain", priceGain);
    }

    public static List<FilterConfig> loadProducts() {
        return ShieldParser.parseProducts(JsonUtils.parseJsonArray(Preferences.getString(PREF_NAME, "list", null)));
    }
}
