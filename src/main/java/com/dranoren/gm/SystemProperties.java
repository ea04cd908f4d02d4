/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties, which
 * is looked up once when the class loads. Each accessor resolves its method again on every call
 * and turns any failure into a fallback: getters return null or the caller's default, and set logs
 * an error. The public helpers wrap fixed keys to switch an enable flag, request a reset, and pass
 * app, serial, permission and network-change values.
 */
package com.dranoren.gm;

import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = "SystemProperties";
    private static final String CLEARGM_ENABLER = "cleargm.enable";
    private static final String CLEARGM_RESET = "cleargm.reset";
    private static final String CLEARGM_APP_ENABLE_PROP = "cleargm.app_enabled";
    private static final String CLEARGM_BOXID_PROP = "cleargm.boxid";
    private static final String CLEARGM_IN_BAND_MAC = "cleargm.inbandmac";
    private static final String CLEARGM_NETCHANGE_PROP = "cleargm.netchanged";
    private static final String CLEARGM_SERIAL_PROP = "cleargm.serialno";
    private static final String CLEARGFS_INIT_PROP = "cleargfs.init";
    /**
     * This is null when the class cannot be found. getMethod on null then throws
     * NullPointerException, which the catch blocks below absorb, so every call falls back instead
     * of failing.
     */
    private static final Class<?> SP = getSystemPropertiesClass();

    public static boolean isClearGmEnabled() {
        // Only the exact string "true" counts; a missing value maps to "false" first.
        return getOrDefault(CLEARGM_ENABLER, "false").equals("true");
    }

    public static String getInBandMac() { return getOrDefault(CLEARGM_IN_BAND_MAC, ""); }

    public static void triggerNetworkChanged() {
        set(CLEARGM_NETCHANGE_PROP, "true");

        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none, by which point the property is already "true". Otherwise, after 2000 ms the
        // property is set back to "false", which makes the change a short pulse.
        Handler resetProperty = new Handler();
        resetProperty.postDelayed(() -> set(CLEARGM_NETCHANGE_PROP, "false"), 2000);
    }

    public static void setAppEnabled(String apps) {
        // Writes the app list only while the enable property is not exactly "true"; a property
        // that cannot be read counts as not enabled.
        if (!getOrDefault(CLEARGM_ENABLER, "").equals("true")) {
            set(CLEARGM_APP_ENABLE_PROP, apps);
        }
    }

    public static String getPhoneModel() {
        return getOrDefault("ro.product.model", "");
    }

    public static void setGmStatsFilePermissions() {
        String user = "gmuser";
        set(CLEARGFS_INIT_PROP, user);
    }

    public static void startClearGm() {
        set(CLEARGM_ENABLER, "true");
    }

    public static void stopClearGm() {
        set(CLEARGM_ENABLER, "false");
    }

    public static void resetClearGmConfig() {
        set(CLEARGM_RESET, "true");
    }

    public static void setGmSerialNumber(String serialNumber) {
        set(CLEARGM_SERIAL_PROP, serialNumber);
    }

    public static String getFullSerialNumber() {
        return get(CLEARGM_SERIAL_PROP);
    }

    public static String getSerialNumber() {
        String serial = get(CLEARGM_SERIAL_PROP);
        // Keeps the text before the first dash, so "AB12-3" gives "AB12"; a value with no dash is
        // returned whole.
        return (serial != null) ? serial.split("-")[0]: null;
    }

    public static String  getBoxId() {
        // Strip any quotes around the stored value.
        String currentBoxId = get(CLEARGM_BOXID_PROP);
        // For example, "\"box7\"" becomes box7; every double quote is removed, not just the outer
        // pair.
        return (currentBoxId != null) ? currentBoxId.replace("\"", "") : currentBoxId;
    }

    public static void set(String key, String val) {
        try {
            Method set = SP.getMethod("set", String.class, String.class);
            // The target is a static method, so invoke takes null as the receiver.
            set.invoke(null, key, val);
        } catch (Exception e) {
            Log.e(TAG, String.format("Error setting system property value %s=%s", key, val));
        }
    }

    public static String getOrDefault(String key, String defaultValue) {
        String value = get(key);
        return (value == null) ? defaultValue: value;
    }

    public static String get(String key) {
        try {
            Method get = SP.getMethod("get", String.class);
            // A null result means the lookup or the call failed, or the call itself returned null.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String get(String key, String def) {
        try {
            Method get = SP.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        try {
            Method getBoolean = SP.getMethod("getBoolean", String.class, boolean.class);
            // Unboxes the reflective result; the default is returned on any exception, including a
            // null result.
            return (Boolean) getBoolean.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            Method getInt = SP.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        try {
            Method getLong = SP.getMethod("getLong", String.class, long.class);
            return (Long) getLong.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    private static Class<?> getSystemPropertiesClass() {
        Class<?> sp = null;
        try {
            sp = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException ignored) {

        }
        return sp;
    }

    /**
     * Throws even when reached by reflection, so no instance can be made.
     */
    private SystemProperties() { throw new AssertionError("no instances"); }
}
