/*
 * Holds two independent static parsers. parseShieldInfo builds a ClientShieldInfo holding two
 * boolean flags, saves it as JSON in AppInfoPrefs under "coreshield" and calls
 * AppState.resetShieldInfo(). With loadFromCache set, it reads that saved copy back instead.
 * parseProducts turns an array of product objects into FilterConfig entries. It splits the comma-
 * and pipe-separated strings into lists, trims periods and scales to equal length, clamps the
 * invest values to the price range, and then sorts open products first.
 */
package app.json.parse;

import app.model.filter.FilterConfig;
import app.prefs.AppInfoPrefs;
import app.state.AppState;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.model.overt.ClientShieldInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 解析网络请求返回的json字符串,得到对应的json对象
 */
public class ShieldParser {

    /**
     * With loadFromCache true, the object argument is ignored. Returns null when object is null,
     * when testTryHs is missing or below 0, or when an exception is thrown before the instance is
     * created. Exceptions after that point are swallowed and the built instance is still returned.
     */
    public static ClientShieldInfo parseShieldInfo(final JSONObject object, boolean loadFromCache) {

        ClientShieldInfo coreShield = null;

        try {
            if (loadFromCache) {
                String info = AppInfoPrefs.getString("coreshield", null);
                coreShield = JsonUtils.parseObjectAs(info, ClientShieldInfo.class);
                return coreShield;
            }

            if (object == null) {
                return coreShield;
            }
            int code = JsonUtils.getIntegerOrDefault(object, "testTryHs", -1);
            if (code <= -1) {
                return coreShield;
            }
            coreShield = new ClientShieldInfo();
            // Only a value of exactly 1 turns a flag on. For testTryHcs the -1 default also gives
            // false.
            coreShield.m_mainShield = code == 1;

            coreShield.m_versionShield = JsonUtils.getIntegerOrDefault(object, "testTryHcs", -1) == 1;

            String value = JsonUtils.toJsonString(coreShield);
            // This saved string is what a later call with loadFromCache true parses back.
            AppInfoPrefs.putString("coreshield", value);
            AppState.resetShieldInfo();

        } catch (Exception e) {
        }

        return coreShield;
    }

    /**
     * Returns null for a null array and also for an empty one, because an empty products list
     * falls through to the final return null.
     */
    public static List<FilterConfig> parseProducts(JSONArray array) {

        if (array == null) {
            return null;
        }

        List<FilterConfig> products = new ArrayList<FilterConfig>();
        for (int i = 0; i < array.size(); i++) {
            FilterConfig product = new FilterConfig();
            JSONObject object = JsonUtils.getJsonObjectAt(array, i);
            product.pid = JsonUtils.getIntegerOrDefault(object, "pid", 0);
            int childId = JsonUtils.getIntegerOrDefault(object, "cid", 0);
            product.name = JsonUtils.getString(object, "title");
            String content = JsonUtils.getString(object, "content");
            product.iconUrl = JsonUtils.getString(object, "icoUrl");
            product.key = JsonUtils.getString(object, "procode");
            product.isOpen = JsonUtils.getIntegerOrDefault(object, "isopen", 0);
            product.minValue = JsonUtils.getIntegerOrDefault(object, "minPrice", 0);
            product.maxValue = JsonUtils.getIntegerOrDefault(object, "maxPrice", 0);

            // Defaults when absent: linedis 1, linecheck 15, linecut 80 and linenum 60.
            product.version = JsonUtils.getIntegerOrDefault(object, "linedis", 1);
            product.maxItems = JsonUtils.getIntegerOrDefault(object, "linecheck", 15);
            product.quality = JsonUtils.getIntegerOrDefault(object, "linecut", 80);
            product.lineNum = JsonUtils.getIntegerOrDefault(object, "linenum", 60);
            product.pwMoney = JsonUtils.getIntegerOrDefault(object, "pwmoney", 0);
            // A positive pwmoney below 1000 is raised to 1000, so 250 becomes 1000. Values of 0 or
            // less are kept.
            if (product.pwMoney > 0 && product.pwMoney < 1000) {
                product.pwMoney = 1000;
            }

            String period = JsonUtils.getString(object, "protime");
            if (!StringUtils.isEmpty(period)) {
                // Each comma-separated piece is converted with 0.0 as the fallback, so "1,x,3"
                // gives [1.0, 0.0, 3.0].
                String[] s1 = period.split(",");
                product.periods = new ArrayList<Double>();
                for (int kk = 0; kk < s1.length; kk++) {
                    product.periods.add(StringUtils.toDouble(s1[kk], 0.0));
                }
            }

            String scale = JsonUtils.getString(object, "proscale");
            if (!StringUtils.isEmpty(scale)) {
                String[] s1 = scale.split(",");
                product.scales = new ArrayList<Integer>();
                for (int kk = 0; kk < s1.length; kk++) {
                    product.scales.add(StringUtils.toIntegerOr(s1[kk], 0));
                }
            }

            // trim the longer of periods / scales to the length of the shorter one
            if (product.periods != null && product.scales != null) {
                // Removing at index scales.size() repeatedly drops the tail. For example, with 5
                // periods and 3 scales, index 3 is removed twice, leaving 3 periods.
                if (product.periods.size() > product.scales.size()) {
                    for (int kk = product.scales.size(), the_end = product.periods.size(); kk < the_end; kk++) {
                        product.periods.remove(product.scales.size());
                    }
                } else if (product.periods.size() < product.scales.size()) {
                    for (int kk = product.periods.size(), the_end = product.scales.size(); kk < the_end; kk++) {
                        product.scales.remove(product.periods.size());
                    }
                }
            }

            String investVal = JsonUtils.getString(object, "investVal");
            if (!StringUtils.isEmpty(investVal)) {
                // The pipe is escaped because split takes a regular expression.
                String[] array2 = investVal.split("\\|");
                if (array2.length > 0) {
                    product.investValues = new ArrayList<Integer>();
                    for (int k = 0; k < array2.length; k++) {
                        product.investValues.add(StringUtils.toIntegerOr(array2[k], 0));
                    }
                }
            }

            // clamp the invest values to the range [minPrice, maxPrice]
            if (product.investValues != null && product.investValues.size() > 0) {
                // The lower clamp runs only when the first value is below minPrice, so it relies
                // on ascending values. Example: with min 100 and [50, 100, 200], every value up to
                // 100 is removed, leaving [200], and then 100 is inserted at the front, giving
                // [100, 200].
                if (product.investValues.get(0) < product.minValue) {
                    Iterator<Integer> iterator = product.investValues.iterator();
                    while (iterator.hasNext()) {
                        Integer value = iterator.next();
                        if (value <= product.minValue) {
                            iterator.remove();
                        }
                    }
                    product.investValues.add(0, product.minValue);
                }
                // Example: with max 500 and [100, 300, 600], the first value at or above 500 is at
                // index 2. Everything from there is removed and 500 is appended, giving [100, 300,
                // 500].
                if (product.investValues.get(product.investValues.size() - 1) > product.maxValue) {
                    int position = -1;
                    for (int k = 0; k < product.investValues.size(); k++) {
                        if (product.investValues.get(k) >= product.maxValue) {
                            position = k;
                            break;
                        }
                    }
                    if (position >= 0) {
                        for (int k = position, the_end = product.investValues.size(); k < the_end; k++) {
                            product.investValues.remove(position);
                        }
                        product.investValues.add(product.maxValue);
                    }
                }
            }

            products.add(product);
        }

        if (products.size() > 0) {
            // Sorts by isOpen in descending order. Collections.sort is stable, so products with
            // equal isOpen keep their array order.
            Collections.sort(products, new Comparator<FilterConfig>() {
                @Override
                public int compare(FilterConfig p1, FilterConfig p2) {
                    if (p1.isOpen > p2.isOpen) {
                        return -1;
                    } else if (p1.isOpen == p2.isOpen) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            return products;
        }
        return null;
    }

}
