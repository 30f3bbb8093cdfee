/*
 * Converts payment-related JSON objects into app model objects: a wallet summary, recharge goods,
 * payment channels, and recharge, withdrawal and trade records. The single-item parsers return
 * null when the input is missing or fails a check. The fill methods instead write into an object
 * the caller supplies, and return false when either argument is null. The two list parsers walk a
 * JSON array, pass each object element to the matching single-item parser and keep only the
 * non-null results. Every method is static and no state is shared between calls.
 */
package app.json.parse;

import app.http.model.RequestStats;
import app.http.model.ResourceInfo;
import app.http.response.ErrorCodes;
import app.http.response.PageInfo;
import app.http.response.ResultHeader;
import app.http.response.TagGroups;
import app.http.response.ViewConfig;
import app.state.AppState;
import app.util.storage.JsonUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ResponseParser2 {

    /**
     * Returns null for null input. Otherwise the four values are stored under unrelated field
     * names: status goes to mode (default 1), money to scaleX, goldCoin to scaleY and sumRecharge
     * to density, so callers must read them by those names.
     */
    public static ViewConfig parseWallet(JSONObject object) {
        if (object != null) {
            ViewConfig wallet = new ViewConfig();
            wallet.mode = JsonUtils.getIntegerOrDefault(object, "status", 1);
            wallet.scaleX = JsonUtils.getDoubleOrDefault(object, "money", 0.0);
            wallet.scaleY = JsonUtils.getDoubleOrDefault(object, "goldCoin", 0.0);
            wallet.density = JsonUtils.getDoubleOrDefault(object, "sumRecharge", 0.0);
            return wallet;
        }
        return null;
    }

    /**
     * Returns null for entries to skip: id not positive, salesMoney not positive outside debug
     * mode, or isApplePay equal to 1. Of the many values read, only id, money, title and isDefault
     * reach the returned ResultHeader.
     */
    public static ResultHeader parseRechargeGoods(JSONObject object) {

        long id = JsonUtils.getLongOrDefault(object, "id", 0L);
        if (id <= 0) {
            return null;
        }

        Double salesMoney = JsonUtils.getDoubleOrDefault(object, "salesMoney", 0.0);
        // When AppState.isDebug() is true, a zero or negative salesMoney is accepted and parsing
        // continues.
        if (salesMoney <= 0 && !AppState.isDebug()) {
            return null;
        }

        int isApplePay = JsonUtils.getIntegerOrDefault(object, "isApplePay", 0);
        if (isApplePay == 1) {
            return null;
        }

        ResultHeader header = new ResultHeader();
        // The goods id is kept in timestamp, the only field of the result that carries it.
        header.timestamp = id;

        String url = JsonUtils.getString(object, "picUrl");
        String shortTitle = JsonUtils.getString(object, "shortTitle");
        String content = JsonUtils.getString(object, "content");
        String bodySeo = JsonUtils.getString(object, "bodySeo");
        String titleSeo = JsonUtils.getString(object, "titleSeo");
        String picUrl = JsonUtils.getString(object, "picUrl");

        int vipGrade = JsonUtils.getIntegerOrDefault(object, "vipGrade", 0);
        int times = salesMoney.intValue();

        List<String> tag = JsonUtils.getStringList(object, "payGateway");
        List<String> commTag = JsonUtils.getStringList(object, "commTag");

        Double money = JsonUtils.getDoubleOrDefault(object, "money", 0.0);
        // money is truncated to an int, so 99.9 becomes 99. A money of 0 or less leaves code at
        // whatever ResultHeader starts with.
        if (money > 0) {
            header.code = money.intValue();
        }
        String background = JsonUtils.getStringOrDefault(object, "background", null);
        header.message = JsonUtils.getString(object, "title");
        long goodsId = JsonUtils.getLongOrDefault(object, "goodsId", 0L);
        header.flag = JsonUtils.getIntegerOrDefault(object, "isDefault", 0);
        return header;
    }

    /**
     * Returns null when object is null or its id is not positive. Otherwise it fills a PageInfo,
     * storing tip in link and icoUrl in thumbnail.
     */
    public static PageInfo parsePaymentChannel(JSONObject object) {
        if (object == null) {
            return null;
        }

        int id = JsonUtils.getIntegerOrDefault(object, "id", 0);
        if (id <= 0) {
            return null;
        }

        PageInfo methodContainer = new PageInfo();
        methodContainer.index = id;
        methodContainer.title = JsonUtils.getString(object, "title");
        methodContainer.link = JsonUtils.getString(object, "tip");
        // The payGateway number is kept in total, and a 0 is replaced by
        // ErrorCodes.CODE_SERVER_ERROR, so total is only 0 if that constant is.
        methodContainer.total = JsonUtils.getIntegerOrDefault(object, "payGateway", 0);
        if (methodContainer.total == 0) {
            methodContainer.total = ErrorCodes.CODE_SERVER_ERROR;
        }
        methodContainer.thumbnail = JsonUtils.getString(object, "icoUrl");
        return methodContainer;
    }

    /**
     * Fills order from a recharge record and always returns true once both arguments are non-null.
     * status is read with -2 as its default, and payGateway and payModelStyle with -1.
     */
    public static boolean fillOrder(RequestStats order, JSONObject object) {
        if (object == null || order == null) {
            return false;
        }
        order.orderSn = JsonUtils.getString(object, "orderSn");
        order.startTime = JsonUtils.getLongOrDefault(object, "createAt", 0L);
        order.totalMoney = JsonUtils.getDoubleOrDefault(object, "totalMoney", 0.0);
        order.status = JsonUtils.getIntegerOrDefault(object, "status", -2);
        order.money = JsonUtils.getDoubleOrDefault(object, "money", 0.0);
        order.payMoney = JsonUtils.getDoubleOrDefault(object, "payMoney", 0.0);
        order.name = JsonUtils.getString(object, "buyerName");
        order.payGateway = JsonUtils.getIntegerOrDefault(object, "payGateway", -1);
        order.payModelStyle = JsonUtils.getIntegerOrDefault(object, "payModelStyle", -1);
        // kind 1 separates records filled here from those filled by fillRefundOrder, which sets 2.
        order.kind = 1; //充值
        return true;
    }

    /**
     * Fills order from a withdrawal record. The single userMoney value is written to totalMoney,
     * money and payMoney, so all three are equal. name, payGateway and payModelStyle are not
     * touched and keep what the passed order already held.
     */
    public static boolean fillRefundOrder(RequestStats order, JSONObject object) {
        if (object == null || order == null) {
            return false;
        }
        order.orderSn = JsonUtils.getString(object, "orderSn");
        order.startTime = JsonUtils.getLongOrDefault(object, "createAt", 0L);
        order.totalMoney = JsonUtils.getDoubleOrDefault(object, "userMoney", 0.0);
        order.money = JsonUtils.getDoubleOrDefault(object, "userMoney", 0.0);
        order.payMoney = JsonUtils.getDoubleOrDefault(object, "userMoney", 0.0);
        order.status = JsonUtils.getIntegerOrDefault(object, "status", -2);
        order.kind = 2; //提现
        return true;
    }

    /**
     * Fills info from a trade record and returns false only when an argument is null. Values land
     * in fields with different names: ostaus goes to id, buyprice to limitPrice, sellprice to
     * currentPrice, ploss to profit and is_win to state.
     */
    public static boolean fillTradeOrder(ResourceInfo info, JSONObject object) {
        if (object == null || info == null) {
            return false;
        }
        info.title = JsonUtils.getString(object, "orderSn");
        info.id = JsonUtils.getIntegerOrDefault(object, "ostaus", 0);
        int type = JsonUtils.getIntegerOrDefault(object, "ostyle", -1);
        // ostyle 0 maps to order type 2, ostyle 1 to order type 1
        if (type >= 0) {
            // Any other ostyle value, including the -1 default, leaves direction unchanged.
            if (type == 0) {
                info.direction = 2;
            } else if (type == 1) {
                info.direction = 1;
            }
        }
        // createAt and selltime are read as ints and kept in size and modified.
        info.size = JsonUtils.getIntegerOrDefault(object, "createAt", 0);
        info.modified = JsonUtils.getIntegerOrDefault(object, "selltime", 0);
        info.limitPrice = JsonUtils.getDoubleOrDefault(object, "buyprice", 0.0);
        info.currentPrice = JsonUtils.getDoubleOrDefault(object, "sellprice", 0.0);
        info.endLoss = JsonUtils.getIntegerOrDefault(object, "endloss", 0);
        info.fee = JsonUtils.getFloatOrDefault(object, "fee", 0.0F);
        info.profit = JsonUtils.getFloatOrDefault(object, "ploss", 0.0F);
        info.state = JsonUtils.getIntegerOrDefault(object, "is_win", 0);
        info.price = JsonUtils.getDoubleOrDefault(object, "money", 0.0);
        info.ratePercent = JsonUtils.getDoubleOrDefault(object, "ordProfit", 0.0);
        // proInfo is optional. When it is absent, cover, author and summary keep their previous
        // values.
        JSONObject resource = JsonUtils.getJsonObject(object, "proInfo");
        if (resource != null) {
            info.cover = JsonUtils.getString(resource, "icoUrl");
            info.author = JsonUtils.getString(resource, "title");
            info.summary = JsonUtils.getString(resource, "procode");
        }
        return true;
    }

    /**
     * Returns null when object or its filter child is null or empty. The three titles go to
     * tagTitle, categoryTitle and keywordTitle, and the matching url arrays go to tagList,
     * categoryList and keywordList.
     */
    public static TagGroups parseCallbackFilter(JSONObject object) {

        if (object == null || object.size() < 1) {
            return null;
        }

        JSONObject filterObject = JsonUtils.getJsonObject(object, "filter");
        if (filterObject == null || filterObject.size() < 1) {
            return null;
        }

        String title1 = JsonUtils.getString(filterObject, "cb_ok");
        String title2 = JsonUtils.getString(filterObject, "cb_fail");
        String title3 = JsonUtils.getString(filterObject, "cb_process");

        TagGroups filter = new TagGroups();
        filter.tagTitle = title1;
        filter.categoryTitle = title2;
        filter.keywordTitle = title3;

        // A list is created only when its array has elements, so an absent or empty array leaves
        // the field as TagGroups initialised it. Each element is cast to String, so a non-string
        // element throws ClassCastException.
        JSONArray array = JsonUtils.getJsonArray(filterObject, "urls_ok");
        if (array != null && array.size() > 0) {
            filter.tagList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                String value = (String) array.get(i);
                filter.tagList.add(value);
            }
        }

        // Same handling as urls_ok, filling categoryList.
        array = JsonUtils.getJsonArray(filterObject, "urls_fail");
        if (array != null && array.size() > 0) {
            filter.categoryList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                String value = (String) array.get(i);
                filter.categoryList.add(value);
            }
        }

        // Same handling again, filling keywordList.
        array = JsonUtils.getJsonArray(filterObject, "urls_process");
        if (array != null && array.size() > 0) {
            filter.keywordList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                String value = (String) array.get(i);
                filter.keywordList.add(value);
            }
        }
        return filter;
    }

    /**
     * Returns null when list is missing or empty. Otherwise it returns a list in array order that
     * may be empty. For example, three entries where one has isApplePay 1 yield two headers.
     */
    public static ArrayList<ResultHeader> parseRechargeGoodsList(JSONObject object) {

        JSONArray array = JsonUtils.getJsonArray(object, "list");
        if (array == null || array.size() <= 0) {
            return null;
        }

        ArrayList<ResultHeader> collection = null;
        JSONObject jsonObject;
        int total = array.size();
        // The capacity is sized to the whole array, although filtered entries can leave the list
        // shorter.
        collection = new ArrayList<ResultHeader>(total);
        for (int i = 0; i < total; i++) {
            jsonObject = JsonUtils.getJsonObjectAt(array, i);
            // Elements for which getJsonObjectAt returns null are skipped without ending the loop.
            if (jsonObject == null) {
                continue;
            }
            ResultHeader header = parseRechargeGoods(jsonObject);
            if (header != null) {
                collection.add(header);
            }
        }
        return collection;
    }

    /**
     * Same pattern as parseRechargeGoodsList, but it reads the models array and keeps each entry
     * that parsePaymentChannel accepts.
     */
    public static ArrayList<PageInfo> parsePaymentChannelList(JSONObject object) {

        JSONArray array = JsonUtils.getJsonArray(object, "models");
        if (array == null || array.size() <= 0) {
            return null;
        }

        ArrayList<PageInfo> collection = null;
        JSONObject jsonObject;
        int total = array.size();
        collection = new ArrayList<PageInfo>(total);
        for (int i = 0; i < total; i++) {
            jsonObject = JsonUtils.getJsonObjectAt(array, i);
            if (jsonObject == null) {
                continue;
            }
            PageInfo methodContainer = parsePaymentChannel(jsonObject);
            if (methodContainer != null) {
                collection.add(methodContainer);
            }
        }
        return collection;
    }
}
