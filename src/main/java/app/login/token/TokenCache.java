package app.login.token;

import app.api.request.AppLogger;
import app.config.AppHostHolder;
import app.json.parse.ServerConfigParser;
import app.model.StringListWrapper;
import app.prefs.AppInfoPrefs;
import app.util.storage.CryptoUtils;
import app.util.storage.JsonUtils;
import app.util.storage.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorrinia.core.natives.WorkFactory;

import java.util.LinkedHashMap;

public class TokenCache {
    /**
     * Cached host in its encryptClient form, without a scheme; when null or empty, the next
     * loadToken reloads it from preferences.
     */
    public static String token=null;
    public static String defaultToken=null;
    static {
        new LinkedHashMap<String, String>(10);
        new LinkedHashMap<String, String>(10);
    }
    public static Object lock=new Object();
    public static StringListWrapper hostList=null;

    /**
     * Retries loadToken once when it returns null, which happens only on an exception, then falls
     * back to the bare app key without a scheme.
     */
    public synchronized static String getToken(boolean encrypt){
        String token=loadToken(encrypt);
        if(token==null){
            token = loadToken(encrypt);
        }
        return StringUtils.isEmpty(token)?CryptoUtils.getNativeString(AppHostHolder.getAppKey()):token;
    }

    public synchronized static String loadToken(boolean encrypt){
        try{
            if(StringUtils.isEmpty(token)){
                token= AppInfoPrefs.getString("aybbc8_cf_mi_ap",null);
                // The raw stored value is passed through encryptClient before caching, the same
                // form saveToken caches.
                token= StringUtils.isEmpty(token)?token:CryptoUtils.encryptClient(token);
            }

            if(StringUtils.isEmpty(token)){
                token=CryptoUtils.getNativeString(AppHostHolder.getAppKey());
            }
            return getScheme(encrypt)+token;
        }catch(Exception ex){
            return null;
        }
    }
    public static String getScheme(boolean encrypt){
        return encrypt?"https://":"http://";
    }
    public static String getDefaultToken(boolean encrypt){
        if(StringUtils.isEmpty(defaultToken)){
            // Fetched once from WorkFactory and reused afterwards; this method is not
            // synchronized.
            defaultToken= WorkFactory.getInstance().ByGet(2);
        }
        String token=defaultToken;
        return getScheme(encrypt)+token;
    }
    /**
     * Preferences keep the raw host while the cache keeps its encryptClient form; a null or empty
     * host clears the stored value and caches the app-key fallback.
     */
    public synchronized static void saveToken(String token){
        AppInfoPrefs.putString("aybbc8_cf_mi_ap",token);
        if(StringUtils.isEmpty(token)){
            TokenCache.token =CryptoUtils.getNativeString(AppHostHolder.getAppKey());
        }else{
            TokenCache.token=CryptoUtils.encryptClient(token);
        }
    }
    public static void reportHosts(){
        // Acts only while hostList is null, passing the stored host JSON to ServerConfigParser
        // wrapped as an apHosts array.
        if(hostList==null){
            String hostJson= AppInfoPrefs.getUserDomainApHosts();
            if(!StringUtils.isEmpty(hostJson)){
                JSONObject json=new JSONObject();
                json.put("apHosts", JsonUtils.parseJsonArray(hostJson));

                ServerConfigParser.applyImageHosts(json, false);
            }
        }
    }
    public static void setHostList(StringListWrapper value){
        hostList=value;
    }
    /**
     * For example, with hostList [a, b], a URL that strips and decrypts to a leaves [b], persists
     * it and saves b as the token; removing the last host saves null. A non-null but empty list
     * leads to reportHosts, which does nothing because the list is not null.
     */
    public synchronized static void removeHost(String host){
        synchronized (lock){
            if(hostList!=null && hostList.size()>0){
                if(host.contains("https://")){
                    host=host.replace("https://", "");
                }else if(host.contains("http://")){
                    host=host.replace("http://", "");
                }

                host= CryptoUtils.decryptClient(host);

                if(hostList.getItems().contains(host)){
                    try{
                        hostList.getItems().remove(host);
                        AppInfoPrefs.setUserDomainApHosts(hostList.toJsonString());
                        if(hostList.getItems().size()>0){
                            TokenCache.saveToken(hostList.getItems().get(0));
                        }else{
                            TokenCache.saveToken(null);
                        }
                    }catch(Exception ex){
                        AppLogger.logError(200, ex);
                    }
                }
            }else{
                reportHosts();
            }
        }
    }
}
