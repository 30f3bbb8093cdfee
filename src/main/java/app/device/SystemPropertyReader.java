/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get(String,
 * String), or from a Properties object when one is set. The constructor looks up the class and
 * method once and logs any failure, leaving the handle null so that later reads return the
 * caller's default. Every lookup checks properties first and falls back to the reflective read
 * only while it is null.
 */
package app.device;

import android.text.TextUtils;

import com.dorrinia.platform.tools.AppLogs;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * System property utility helper.
 */
public class SystemPropertyReader {

    /**
     * Nothing in this class assigns it, so unless it is set from outside, every read goes through
     * reflection.
     */
    public Properties properties = null;

    public Class<?> systemPropsClass = null;
    public Method getMethodHandle = null;

    public static SystemPropertyReader create() {
        return new SystemPropertyReader();
    }

    /**
     * Retrieves system class and method for property access.
     */
    public SystemPropertyReader() {
        properties = null;
        systemPropsClass = null;
        getMethodHandle = null;

        try {
            systemPropsClass = Class.forName("android.os.SystemProperties");

            if (systemPropsClass != null) {
                getMethodHandle = systemPropsClass.getMethod("get", new Class[]{String.class, String.class});
            }
        } catch (Exception e) {
            AppLogs.logError(e);
        }
    }

    public boolean containsKey(Object key) {
        if (properties != null) {
            return properties.containsKey(key);
        }

        // Without properties, a key counts as present only when the read returns non-empty text,
        // because readSystemProperty turns empty into the null default.
        String value = readSystemProperty(key.toString(), null);
        return (value != null);
    }

    public String getValue(String key) {
        return getValueOrDefault(key, null);
    }

    public String getValueOrDefault(String key, String defValue) {
        if (properties != null) {
            return properties.getProperty(key, defValue);
        }
        return readSystemProperty(key, defValue);
    }

    public final String readSystemProperty(String key, String defValue) {
        try {
            if (getMethodHandle != null) {
                // The method is static, so the class object passed as receiver is ignored; empty
                // results and any reflection error both yield defValue.
                String value = (String) getMethodHandle.invoke(systemPropsClass, new Object[]{key, defValue});
                return TextUtils.isEmpty(value) ? defValue : value;
            }
        } catch (Exception e) {
            // ignore
        }

        return defValue;
    }
}
