/*
 * Reads the install referrer through the Play Install Referrer library and stores it in
 * AppInfoPrefs as encoded JSON. connect opens a new client, replacing any earlier one. Once setup
 * reports 0, fetchReferrer reads the referrer string, sendReferrer turns it into JSON with
 * parseReferrer, encodes it and saves it, and the client is then disconnected. One shared instance
 * is created on the first getInstance call.
 */
package app.referrer;

import app.prefs.AppInfoPrefs;
import app.util.storage.CodecUtils;
import app.util.storage.StringUtils;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrerHelper {

    public static InstallReferrerHelper instance;
    public InstallReferrerClient referrerClient;

    public static InstallReferrerHelper getInstance() {
        if (instance == null) {
            instance = new InstallReferrerHelper();
        }
        return instance;
    }

    public void connect(Context context) {
        // An earlier client is ended first so only the newest connection is kept.
        if (referrerClient != null) {
            disconnect();
        }
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // 0 is the library's OK response; other codes fetch nothing.
                if (responseCode == 0) {
                    fetchReferrer();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                disconnect();
            }
        });
    }

    public void disconnect() {
        if (referrerClient != null) {
            referrerClient.endConnection();
            referrerClient = null;
        }
    }

    public final void fetchReferrer() {
        try {
            final String result = referrerClient.getInstallReferrer().getInstallReferrer();
            if (!StringUtils.isEmpty(result)) {
                this.sendReferrer(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Disconnects after both a successful read and a RemoteException.
        this.disconnect();

    }

    public final void sendReferrer(String refferer) {
        JSONObject jsonObject = parseReferrer(refferer);
        // Nothing is stored when no key-value pair was parsed.
        if (jsonObject != null && jsonObject.length() > 0) {
            String data = CodecUtils.encode(jsonObject.toString(), 2);
            if (!StringUtils.isEmpty(data)) {
                AppInfoPrefs.setInstallReferrer(data);
            }
        }
    }

    public final JSONObject parseReferrer(String refferer) {
        JSONObject jsonObject = new JSONObject();
        // Pairs are split on & and then on =; for example "a=1&b=2&c" gives {"a":"1","b":"2"}, "c"
        // has no value and is skipped, and "a=1=2" keeps only "1". A later duplicate key
        // overwrites an earlier one.
        String[] values = refferer.split("&");
        for (String value : values) {
            String[] parts = value.split("=");
            for (int i = 0; i < parts.length; i++) {
                if (parts.length < 2) {
                    // a parameter without a value is skipped
                    break;
                }
                try {
                    jsonObject.put(parts[0], parts[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }
}
