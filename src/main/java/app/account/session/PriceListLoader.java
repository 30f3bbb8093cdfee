/*
 * Requests the product price list for a filter. When the list parses to at least one product, it
 * saves the raw list JSON with the "priceGain" string through ProductDao and returns the products
 * as the Job target and priceGain as the extra. A missing list, a list that parses to nothing, or
 * an unsuccessful reply gives "Data Error"; a transport failure gives response.msg.
 */
package app.account.session;

import app.api.request.ApiRequests;
import app.api.request.HttpResult;
import app.data.dao.ProductDao;
import app.events.Job;
import app.json.parse.ShieldParser;
import app.model.filter.FilterConfig;
import app.util.storage.JsonUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class PriceListLoader {
    public static Job loadPriceList(String filter) {
        // ts is the request start time that isSuccessSynced is given.
        long ts = System.currentTimeMillis();
        Job result = new Job(false);
        HttpResult response = ApiRequests.getProList(filter);
        if (response.ok) {
            if (response.isSuccessSynced(ts)) {
                JSONObject mainMap = response.getResult();
                if (mainMap != null) {
                    JSONArray listArr = JsonUtils.getJsonArray(mainMap, "list");
                    if (listArr != null && listArr.size() > 0) {
                        List<FilterConfig> lstProducts = ShieldParser.parseProducts(listArr);
                        if (lstProducts != null && lstProducts.size() > 0) {
                            String priceGain = JsonUtils.getString(mainMap, "priceGain");
                            ProductDao.savePriceList(listArr.toJSONString(), priceGain);
                            result.setTarget(lstProducts);
                            result.setExtra(priceGain);
                            result.setOutput(true);
                            return result;
                        }
                    }
                }
            }
            result.setTarget("Data Error");
        } else {
            result.setTarget(response.msg);
        }
        result.setOutput(false);
        return result;
    }

}
