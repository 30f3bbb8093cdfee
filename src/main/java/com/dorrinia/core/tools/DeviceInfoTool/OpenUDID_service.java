/*
 * Exposes a stored device ID through a bound Binder. Every transaction is answered by echoing back
 * the first int of the request, then writing the openudid string from the private openudid_prefs
 * preferences, or null when none is stored.
 */
package com.dorrinia.core.tools.DeviceInfoTool;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

/**
 * 用來指定 DeviceID
 * <br>在 AndroidManifest.xml 需添加
 * <service android:name="com.dorrinia.core.tools.DeviceInfoTool.OpenUDID_service"
            android:exported="false">
            <intent-filter>
                <action android:name="org.openudid.GetUDID" />
                <category android:name="android.intent.category.DEFAULT" />
            </intent-filter>
        </service>
 *
 */
public class OpenUDID_service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply,
                    int flags) {
                // Preferences are reread on every transaction, so a newly saved ID is returned
                // without rebinding.
                SharedPreferences preferences = getSharedPreferences(
						"openudid_prefs", MODE_PRIVATE);
                // The transaction code and flags are ignored, and every call returns true with
                // this two-field reply.
                reply.writeInt(data.readInt());
                reply.writeString(preferences.getString("openudid", null));
                return true;
            }
        };
    }
}
