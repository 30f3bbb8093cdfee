package app.json.parse;

import app.data.dao.ConfigManager;
import app.events.dispatch.EventBus;
import app.config.AppHostHolder;
import app.login.token.TokenCache;
import app.model.StringListWrapper;
import app.model.verification.AppShareInfo;
import app.model.verification.BundleInfo;
import app.model.verification.BundleItem;
import app.model.verification.ContactInfo;
import app.model.verification.Credentials;
import app.prefs.AppInfoPrefs;
import app.state.AppState;
import app.util.storage.CryptoUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.model.overt.WithdrawConfigInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The server config information from responsing json.
 *
 */
public class ServerConfigParser {

    public static void applyWithdrawConfig(JSONObject data) {
        if(data == null){
            return;
        }
        WithdrawConfigInfo info = new WithdrawConfigInfo();
        info.m_regPar = JsonUtils.getIntegerOrDefault(data, "reg_par", 0);
        info.m_cashMin = JsonUtils.getIntegerOrDefault(data, "cash_min", 200);
        info.m_cashMax = JsonUtils.getIntegerOrDefault(data, "cash_max", 0);
        info.m_cash_day_max = JsonUtils.getIntegerOrDefault(data, "cash_day_max", 0);
        info.m_isCash = JsonUtils.getIntegerOrDefault(data, "is_cash", 1);
        info.m_rechargeMin = JsonUtils.getIntegerOrDefault(data, "recharge_min", 100);
        info.m_cashGG = JsonUtils.getString(data, "cash_gg");
        if(info.m_rechargeMin == 0){
            info.m_rechargeMin = 100;
        }
        ConfigManager.setWithdrawConfig(info);
        ConfigManager.setUserMaxOrds(JsonUtils.getIntegerOrDefault(data, "user_max_ords", 8));
        ConfigManager.setUserSyncOrds(JsonUtils.getFloatOrDefault(data, "user_sync_ords", 0));
        String oldFbKey = AppInfoPrefs.getFbKey();
        String fbkey = JsonUtils.getString(data, "fbkey");
        AppInfoPrefs.setFbKey(fbkey);
        AppInfoPrefs.setFbOpen(JsonUtils.getIntegerOrDefault(data, "fbopen", 0) == 1);
        if(StringUtils.isEmpty(oldFbKey) && !StringUtils.isEmpty(fbkey)){
            AppState.getInstance().connector.onRelease();
        }
        String ord_lift_region = JsonUtils.getString(data, "ord_lift_region");
        if(ord_lift_region != null){
            if(StringUtils.isEmpty(ord_lift_region)) {
                ConfigManager.setOrdLiftRegion(0, 0);
            }else {
                String[] each = ord_lift_region.split("\\|");
                if (each != null && each.length > 1) {
                    ConfigManager.setOrdLiftRegion(StringUtils.toInteger(each[0]), StringUtils.toInteger(each[1]));
                }
            }
        }
        ConfigManager.setTestDeDesc(JsonUtils.getStringOrDefault(data, "testDeDesc", ""));
        ConfigManager.setTestDeTip(JsonUtils.getStringOrDefault(data, "testDeTip", ""));
    }

    public static boolean applyImageHosts(JSONObject configData, boolean local) {
        if(!local){
            if(!StringUtils.isEmpty(JsonUtils.getString(configData, "imgHost"))) {
                AppInfoPrefs.putString("aybbc8_cf_img_ho_st", JsonUtils.getString(configData, "imgHost"));
            }
        }
        JSONArray array = JsonUtils.getJsonArray(configData, "apHosts");
        List<String> hosts = new ArrayList<>();
        String old0 =  CryptoUtils.getNativeString(AppHostHolder.getAppKey());
        String hlh0 = CryptoUtils.decryptClient(old0);
        hosts.add(hlh0);

        if(array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                String each = String.valueOf(array.get(i));
                if(!StringUtils.isEmpty(each)){
                    String result = CryptoUtils.encryptClientWithFlag(each, local?0:1);
                    if(!StringUtils.isEmpty(result)){
                        if(local){
                            hosts.add(result);
                        }else {
                            hosts.add(CryptoUtils.decryptClient(result));
                        }
                    }
                }
            }
        }
        StringListWrapper hostList = null;
        if(hosts.size() > 0){
            hostList = new StringListWrapper();
            hostList.setItems(hosts);
        }
        if(hostList != null){
            if(!local){
                AppInfoPrefs.setUserDomainApHosts(hostList.toJsonString());
            }
            TokenCache.saveToken(hostList.getFirst());
            TokenCache.setHostList(hostList);
            return true;
        }
        return false;
    }


        public static void applyConfigUpdate(JSONObject data){
            if(data == null){
                return;
            }
            int reg_par = JsonUtils.getIntegerOrDefault(data, "reg_par", -1);
            int cash_min = JsonUtils.getIntegerOrDefault(data, "cash_min", -1);
            int cash_max = JsonUtils.getIntegerOrDefault(data, "cash_max", -1);
            int cash_day_max = JsonUtils.getIntegerOrDefault(data, "cash_day_max", -1);
            int is_cash = JsonUtils.getIntegerOrDefault(data, "is_cash", -1);
            int recharge_min = JsonUtils.getIntegerOrDefault(data, "recharge_min", -1);
            String cash_gg = JsonUtils.getString(data, "cash_gg");

            if(reg_par >= 0 || cash_min >= 0 || cash_max >= 0 || is_cash >= 0 || recharge_min >= 0 || !StringUtils.isEmpty(cash_gg) || cash_day_max >= 0){
                WithdrawConfigInfo info = ConfigManager.getWithdrawConfig();
                if(info == null){
                    info = new WithdrawConfigInfo();
                }
                if(reg_par >= 0){
                    info.m_regPar = reg_par;
                }
                if(cash_min >= 0){
                    info.m_cashMin = cash_min;
                }
                if(cash_max >= 0){
                    info.m_cashMax = cash_max;
                }
                if(is_cash >= 0){
                    info.m_isCash = is_cash;
                }
                if(cash_day_max >= 0){
                    info.m_cash_day_max = cash_day_max;
                }
                if(recharge_min >= 0){
                    info.m_rechargeMin = recharge_min;
                    if(recharge_min >= 0 && recharge_min == 0){
                        info.m_rechargeMin = 100;
                    }
                }
                if(!StringUtils.isEmpty(cash_gg)){
                    info.m_cashGG = cash_gg;
                }
                ConfigManager.setWithdrawConfig(info);
            }

            int overTime = JsonUtils.getIntegerOrDefault(data, "user_max_ords", -1);
            if(overTime >= 0){
                ConfigManager.setUserMaxOrds(overTime);
            }
            float config0 = JsonUtils.getFloatOrDefault(data, "user_sync_ords", -1);
            if(config0 >= 0){
                ConfigManager.setUserSyncOrds(config0);
            }
            if(overTime >= 0 || config0 >= 0) {
                Intent intent = new Intent();
                intent.putExtra("configdata1", overTime);
                intent.putExtra("configdata2", config0);
                intent.putExtra("nofince", 171);
                EventBus.getDefault().postEventById(174, intent);
            }

            String fbKey = JsonUtils.getStringOrDefault(data, "fbkey", "a");
            String oldFbKey = AppInfoPrefs.getFbKey();
            if(!"a".equals(fbKey)){
                AppInfoPrefs.setFbKey(fbKey);
            }
            if(StringUtils.isEmpty(oldFbKey) && !"a".equals(fbKey) && !StringUtils.isEmpty(fbKey)){
                AppState.getInstance().connector.onRelease();
            }
            String ord_lift_region = JsonUtils.getString(data, "ord_lift_region");
            if(ord_lift_region != null){
                if(StringUtils.isEmpty(ord_lift_region)) {
                    ConfigManager.setOrdLiftRegion(0, 0);
                }else {
                    String[] each = ord_lift_region.split("\\|");
                    if (each != null && each.length > 1) {
                        ConfigManager.setOrdLiftRegion(StringUtils.toInteger(each[0]), StringUtils.toInteger(each[1]));
                    }
                }
            }
        }

    // Analysis of the host responsed from the server, in json format.
    public static List<String> parseShareHosts(JSONObject configData) {
        if(configData == null){
            return null;
        }
        try {
            JSONArray jsonArray = JsonUtils.getJsonArray(configData, "shareHost");
            if(jsonArray != null && jsonArray.size() >= 1) {
                List<String> hosts = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    hosts.add(jsonArray.getString(i));
                }
                return hosts;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public static List<String> parseWsHosts(JSONObject configData) {
        if(configData == null){
            return null;
        }
        try {
            JSONArray jsonArray = JsonUtils.getJsonArray(configData, "wsHost");
            if(jsonArray != null && jsonArray.size() >= 1) {
                List<String> hosts = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    hosts.add(jsonArray.getString(i));
                }
                return hosts;
            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    public static BundleInfo parseShareInfo(JSONObject configData) {
        if(configData == null){
            return null;
        }
        BundleInfo appBundle = new BundleInfo();
        JSONObject appBd = JsonUtils.getJsonObject(configData, "app");
        if(appBd != null){
            appBundle.app = new AppShareInfo();
            String signature = JsonUtils.getString(appBd, "serSign");
            appBundle.app.url = JsonUtils.getString(appBd, "url");
            appBundle.app.title = JsonUtils.getString(appBd, "title");
            appBundle.app.content = JsonUtils.getString(appBd, "content");
            appBundle.app.imgUrl = JsonUtils.getString(appBd, "imgUrl");
            appBundle.app.sms = JsonUtils.getString(appBd, "sms");
            appBundle.app.resume = JsonUtils.getString(appBd, "resume");
            appBundle.app.sendApp = JsonUtils.getString(appBd, "sendApp");

        }

        JSONObject frendBd = JsonUtils.getJsonObject(configData, "friend");
        if(frendBd != null){
            appBundle.friend = new ContactInfo();
            String signature = JsonUtils.getString(frendBd, "serSign");
            appBundle.friend.url = JsonUtils.getString(frendBd, "url");
            appBundle.friend.title = JsonUtils.getString(frendBd, "title");
            appBundle.friend.content = JsonUtils.getString(frendBd, "content");
            appBundle.friend.imgUrl = JsonUtils.getString(frendBd, "imgUrl");
            appBundle.friend.resume = JsonUtils.getString(frendBd, "resume");
            appBundle.friend.sendApp = JsonUtils.getString(frendBd, "sendApp");
        }

        JSONObject userBd = JsonUtils.getJsonObject(configData, "user");
        if(userBd != null){
            appBundle.user = new Credentials();
            String signature = JsonUtils.getString(userBd, "serSign");
            appBundle.user.url = JsonUtils.getString(userBd, "url");
            appBundle.user.sendApp = JsonUtils.getString(userBd, "sendApp");
        }

        JSONObject featureBd = JsonUtils.getJsonObject(configData, "features");
        if(featureBd != null && featureBd.size() > 0){
            appBundle.features = new ArrayList<>();
            Set<String> keys = featureBd.keySet();
            Iterator<String> iterator =  keys.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                JSONObject orbit = (JSONObject) featureBd.get(key);
                BundleItem bundleItem = new BundleItem();
                StringUtils.toIntegerOr(key, 0);
                JsonUtils.getString(orbit, "serSign");
                JsonUtils.getString(orbit, "url");
                JsonUtils.getString(orbit, "title");
                JsonUtils.getString(orbit, "content");
                JsonUtils.getString(orbit, "imgUrl");
                JsonUtils.getString(orbit, "sms");
                JsonUtils.getString(orbit, "resume");
                JsonUtils.getString(orbit, "sendApp");
                appBundle.features.add(bundleItem);
            }
        }
        return appBundle;
    }

}
