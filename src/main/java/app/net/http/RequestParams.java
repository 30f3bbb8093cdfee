/*
 * Collects form parameters in a TreeMap keyed by name, so getParams returns them sorted by key,
 * one per name, because adding a name again replaces its value. getParams caches that flat list in
 * flatParams, and removeParam edits both the map and the cached list. signParams adds a SHA-1
 * "sign" field over the sorted text fields plus a temporary user key and token. The hasFile and
 * hasFileCache flags choose multipart encoding and image compression in writeParams.
 */
package app.net.http;

import app.config.AppConfig;
import app.image.file.ImageLimits;
import app.util.storage.CryptoUtils;
import app.util.storage.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams {
    public TreeMap<String, ParamValues> groups = new TreeMap<String, ParamValues>();
    public ArrayList<FormParam> flatParams = null;
    public boolean hasFile = false;
    public boolean hasFileCache = false;

    // 生成通用的签名sign参数
    public void signParams() {
        // The hashed text is key=value for each text param in key order, with no separators: a=1
        // and b=2 give a=1b=2tmtoken=...tmuid=..., since tmtoken sorts before tmuid. File params
        // are left out.
        StringBuilder strTemp = new StringBuilder();

        // 传后台的uid,token
        String uid = StringUtils.isEmpty(AppConfig.getCurrentUserKey()) ? "0" : AppConfig.getCurrentUserKey();
        String tkn = AppConfig.token;
        if (tkn == null || tkn == "null") {
            tkn = "";
        }

        putParam("tmuid", uid);
        putParam("tmtoken", tkn);
        // flatParams is cleared so that getParams rebuilds the list with tmuid and tmtoken
        // included.
        flatParams = null;

        FormParam foundSign = null;
        FormParam fp = null;
        for (FormParam param : getParams()) {
            if (param.isFile) {
                continue;
            }

            if (param.key.equals("sign")) {
                foundSign = param;
                continue;
            }

            strTemp.append(param.key).append("=");
            Object val = param.value;
            if (val == null) {
                val = "";
            }
            strTemp.append(val.toString());
        }

        // 移除uid,token
        removeParam("tmuid");
        removeParam("tmtoken");

        // An existing sign value is appended last as sign=value and is then replaced by the hash.
        if (foundSign != null) {
            if (foundSign.value != null) {
                strTemp.append("sign=");
                strTemp.append(foundSign.value.toString());
                fp = foundSign;
            }
        }

        // 加上签名
        if (fp == null) {
            // A new sign goes only into flatParams, not into groups. size() does not count it, and
            // it disappears if the list is rebuilt.
            fp = new FormParam("sign", CryptoUtils.sha1Of(strTemp.toString()));
            flatParams.add(fp);
        } else {
            fp.value = CryptoUtils.sha1Of(strTemp.toString());
        }
    }

    /**
     * A repeated key replaces the earlier value. flatParams is not cleared here, so a list already
     * built by getParams will not contain the new param.
     */
    public void addParam(FormParam p) {
        if (p.isFile) {
            hasFile = true;
            if (p.fileCache != null) {
                hasFileCache = true;
            }
        }

        if (groups.containsKey(p.key)) {
            groups.get(p.key).replace(p);
        } else {
            groups.put(p.key, new ParamValues(p));
        }
    }

    public void putParam(String name, Object value) {
        putParamFlag(name, value, false);
    }

    /**
     * isFile is unboxed, so passing null throws NullPointerException.
     */
    public void putParamFlag(String name, Object value, Boolean isFile) {
        putParamFull(name, value, isFile, null);
    }

    public void putParamFull(String name, Object value, boolean isFile,
                             ImageLimits fileCache) {
        FormParam p = new FormParam();
        p.init(name, value, isFile, fileCache);
        if (isFile) {
            hasFile = true;
            if (fileCache != null) {
                this.hasFileCache = true;
            }
        }
        addParam(p);
    }

    public void putFileParam(String name, Object value, ImageLimits fileCache) {
        putParamFull(name, value, true, fileCache);
    }

    /**
     * Counts names, not values, and does not count a sign added only to flatParams.
     */
    public int size() {
        return groups == null ? 0 : groups.size();
    }

    public ArrayList<FormParam> getParams() {
        if (flatParams == null) {
            ArrayList<FormParam> _params = new ArrayList<FormParam>(groups.size() + 1);
            Iterator<Map.Entry<String, ParamValues>> iter = groups.entrySet()
                    .iterator();

            while (iter.hasNext()) {
                Map.Entry<String, ParamValues> entry = iter.next();
                // Empty groups are skipped, and exceptions while reading a group are ignored.
                if (entry.getValue().count() > 0) {
                    try {
                        if (entry.getValue().hasMultiple()) {
                            ArrayList<FormParam> fpList = entry.getValue().getAll();
                            for (FormParam p : fpList) {
                                _params.add(p);
                            }
                        } else {
                            _params.add(entry.getValue().get(0));
                        }
                    } catch (Exception ex) {
                        ;
                    }
                }
            }
            flatParams = _params;
        }
        return flatParams;
    }

    // 移除指定参数
    public void removeParam(Object key) {
        groups.remove(key);

        // 移除收集的数组
        FormParam f = null;
        // After a removal, i is decremented so the element that shifted into that slot is checked
        // too. flatParams must already have been built by getParams.
        for (int i = 0; i < flatParams.size(); i++) {
            f = flatParams.get(i);
            if (f.key.equals(key)) {
                flatParams.remove(flatParams.get(i));
                --i;
            }
        }
    }
}
