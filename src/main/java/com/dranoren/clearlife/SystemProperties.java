package com.dranoren.clearlife;

import android.content.Context;
import android.util.Log;

import com.dranoren.clearlife.helper.MdmManagementStatus;
import com.dranoren.dlt.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;

/**
 * Simple wrapper class that calls the android.os.SystemProperties methods via reflection.
 */
public class SystemProperties {
    private static final String TAG = "SystemProperties";

    private static final String CLEARSU_ACTION = "cleargsu.action";

    private static final String IS_ALWAYS_ENABLED_PREFS_KEY = "cleargm/boot/enabled";
    private static final String IS_DISABLED_PREFS_KEY = "cleargm/boot/disabled";

    /** Box ID value set by ClearGM. */
    private static final String CLEARGM_BOXID = "cleargm.boxid";
    /** Store the IMEI from slot 1 for MTK chip */
    private static final String MTK_IMEI_SLOT_1 = "gsm.mtk.imei1";
    /** Store the IMEI from slot 2 for MTK chip */
    private static final String MTK_IMEI_SLOT_2 = "gsm.mtk.imei2";
    /** Property holding the serial number. */
    private static final String CLEARGM_SERIAL_PROP = "cleargm.serialno";
    /** String value controlling turning ClearGM on or off. */
    private static final String CLEARGM_ENABLER = "cleargm.enable";
    /** Property used to send a disable request to ClearGM. */
    private static final String CLEARGM_DISABLER = "cleargm.disable";
    private static final String CLEARGM_APP_ENABLE_PROP = "cleargm.app_enabled";

    private static final String CLEARGM_RESET = "cleargm.reset";
    /** Custom resolv variables passed to ClearGM. */
    private static final String CLEARGM_DNS_CUSTOM = "cleargm.custom";

    private static final String CLEARGM_INIT_ONLY = "cleargm.initonly";

    /** DNS salt passed to ClearGM as authorization for setting DNS. */
    private static final String CLEARGM_DNS_SALT = "cleargm.dns";

    private static final String CLEARGM_DNS_LIST = "cleargm.netchanged";

    /** Log level used by ClearGM. */
    private static final String CLEARGM_LOG_LEVEL = "cleargm.loglevel";

    private static final String MDM_INSTALL_AGENT_TRIGGER = "clearmdm.install";
    private static final String MDM_MANAGER_PROP = "clearmdm.manager";
    private static final String MDM_STATUS_PROP = "clearmdm.status";
    private static final String MDM_DEVICE_OWNER_STATUS = "clearmdm.deviceowner";

    private static final String MDM_CERTS_TRIGGER = "clearmdmcerts.update";
    private static final String MDM_CERTS_STATUS_PROP = "clearmdmcerts.status";

    private static final String GFS_INIT_PROP = "cleargfs.init";
    private static final String GFS_RESTORE_PROP = "cleargfs.init";

    /**
     * This is null when android.os.SystemProperties cannot be loaded. Every SP.getMethod call then
     * throws and is caught, so writes are only logged and reads fall back to null or the given
     * default.
     */
    private static final Class<?> SP;

    private SystemProperties() {
        throw new AssertionError("no instances");
    }

    /**
     * Requests a copy of the ClearGM log file.
     */
    public static void triggerClearGmLogs() {
        Log.d(TAG, "ClearLIFE requesting copy of ClearGM log file.");
        set(GFS_INIT_PROP, "cleargmlogs");
    }

    /**
     * Sets the default launcher to ClearNAV.
     */
    public static void setDefaultLauncher() {
        Log.d(TAG, "Setting default launcher to ClearNAV via ClearSU.");
        set(GFS_INIT_PROP,"clearnav");
    }

    /**
     * Sets the log level ClearGM uses.
     */
    public static void setClearGmLogLevel(int level) {
        Log.d(TAG, String.format("Setting ClearGM log level to %d", level));
        set(CLEARGM_LOG_LEVEL, String.format("%d", level));
    }

    /**
     * Sends a request to restore the keys in the OS layer.
     */
    public static void restoreKeys() {
        set(GFS_INIT_PROP, "startup");
    }

    /**
     * Resets ClearGM, setting the custom resolv variables first if given.
     */
    public static void resetClearGm(String dns) {
        // The custom resolv variables are written before the enabler and reset properties. A null
        // dns leaves the previous custom value in place.
        if (dns != null) {
            setCustomResolvVariables(dns);
        }
        set(CLEARGM_ENABLER, "unknown");
        set(CLEARGM_RESET,"true");
    }

    private static File getDnsSaltFile() {
        // This is a fixed absolute path inside this app's data directory. createDnsSalt is the
        // request that has the file created.
        return new File("/data/data/com.dranoren.clearlife/files/dns_salt");
    }

    /**
     * Returns the phone model, or an empty string if it is not available.
     */
    public static String getPhoneModel() {
        return getOrDefault("ro.product.model", "");
    }

    /**
     * Returns the DNS salt read from the salt file. NULL if it cannot be read.
     */
    public static String getDnsSalt() {
        File saltFile = getDnsSaltFile();
        Log.d(TAG, "Retrieving DNS salt from " + saltFile.toString());
        if (saltFile.exists()) {
            try {
                // Only the first line of the file is used as the salt.
                return Files.readAllLines(saltFile.toPath()).stream().findFirst().orElse(null);
            } catch (IOException e) {
                Log.e(TAG, "Error reading the contents of the DNS salt file.", e);
            }
        } else {
            Log.w(TAG, "DNS salt file does not exist.");
        }
        return null;
    }

    public static void setCustomResolvVariables(String dns) {
        set(CLEARGM_DNS_CUSTOM,dns);
    }

    /**
     * Triggers an update of the DNS servers with the list provided and an ordering string, if
     * ClearGM is running in the OS layer.
     */
    public static void resetDnsResolvConf(String dns, String clearnetOrder) {
        // Only the exact string "true" counts as running. An unreadable property falls back to
        // "false".
        if (get(CLEARGM_ENABLER, "false").equals("true")) {
            /* Always pass the DNS salt first. */
            Log.d(TAG, "Passing DNS salt to ClearGM as authorization for setting DNS.");
            set(CLEARGM_DNS_SALT, getDnsSalt());
            // For example, order "a" and dns "x,y" give "a$x,y". The one-argument overload passes
            // an empty order, so its value starts with "$".
            String strConcat = String.format("%s$%s", clearnetOrder, dns);
            Log.d(TAG, "ClearGM is running in the OS layer, triggering update of DNS servers with " + strConcat);
            set(CLEARGM_DNS_LIST, strConcat);
        } else {
            Log.d(TAG, "ClearGM is not running in the OS-layer, not triggering DNS update.");
        }
    }
    public static void resetDnsResolvConf(String dns){
        resetDnsResolvConf(dns,"");
    }

    /**
     * Calls ClearSU to process the creation process of a new DNS salt.
     */
    public static void createDnsSalt() {
        Log.d(TAG, "ClearLIFE DNS salt file does not exist yet; triggering its creation.");
        set(GFS_INIT_PROP, "dnssalt");
    }

    /**
     * Sends a request to copy the certs.
     */
    public static void triggerCertsCopy() {
        set(GFS_INIT_PROP, "certs");
    }


    /**
     * Resets the MDM certs status to "unknown".
     */
    public static void resetMdmCertsStatus() {
        SystemProperties.set(MDM_CERTS_STATUS_PROP, "unknown");
    }

    /**
     * Sends a request to enable ClearMDM.
     */
    public static void enableClearMdm() {
        SystemProperties.set(GFS_INIT_PROP, "clearmdm");
    }

    /**
     * Sends a request to enable ClearSHARE.
     */
    public static void enableClearShare() {
        SystemProperties.set(GFS_INIT_PROP, "clearshare");
    }


    /**
     * Triggers the installation of the given MDM agent package.
     */
    public static void triggerSetDeviceOwner(String mdmAgentPackage) {
        SystemProperties.set(MDM_INSTALL_AGENT_TRIGGER, mdmAgentPackage);
    }

    /**
     * Returns the device owner status, or NULL if it was never set.
     */
    public static String getDeviceOwnerStatus() {
        return getOrDefault(MDM_DEVICE_OWNER_STATUS, null);
    }

    /**
     * Sends a request to update the MDM certs.
     */
    public static void triggerCertsUpdate() {
        SystemProperties.set(MDM_CERTS_TRIGGER, "true");
    }

    /**
     * Returns the name of the MDM management agent from the clearmdm.manager property. Returns
     * NULL if this was never set.
     */
    public static String getMdmManager() {
        return getOrDefault(MDM_MANAGER_PROP, null);
    }

    /**
     * Returns the MDM certs status, or NULL if it was never set.
     */
    public static String getMdmCertsStatus() {
        return getOrDefault(MDM_CERTS_STATUS_PROP, null);
    }

    /**
     * Returns the current status of the MDM provisioning process or NULL if it has never run.
     */
    public static MdmManagementStatus getMdmStatus() {
        String mdmStatus = getOrDefault(MDM_STATUS_PROP, null);
        if (mdmStatus != null && !mdmStatus.isEmpty()) {
            // valueOf is case-sensitive and throws IllegalArgumentException for any text that is
            // not an MdmManagementStatus constant name.
            return MdmManagementStatus.valueOf(mdmStatus);
        }
        return null;
    }

    /**
     * Initializes the framework ID in the OS layer for ClearGM.
     */
    public static void initializeFrameworkId(Context c) {
        set(GFS_INIT_PROP, "false");
        // The property is first written as "false", so the "gfsid" write that follows is always a
        // change of value, even if the previous request was also "gfsid".
        Log.i(TAG, "Initializing GFS ID in the OS layer.");
        set(GFS_INIT_PROP, "gfsid");
    }

    /**
     * Sends the ClearGM init request.
     */
    public static void initializeClearGmDisableSalt() {
        set(GFS_INIT_PROP,"cleargm");
    }

    /**
     * Returns TRUE if the global ClearGM launch on boot variable has been set by this app at some
     * point in the past.
     */
    public static boolean hasClearGmAlwaysStartBeenSet(Context c) {
        SharedPrefs prefs = SharedPrefs.getInstance(c);
        return prefs.getLong(IS_ALWAYS_ENABLED_PREFS_KEY) > 0;
    }

    /**
     * Removes the ClearGM disabled flag from the preferences.
     */
    public static void enableClearGmPrefs(Context c) {
        SharedPrefs prefs = SharedPrefs.getInstance(c);
        // Clears both flags that startClearGmAlways reads: the "isClearGmDisabled" long and the
        // boolean under IS_DISABLED_PREFS_KEY.
        prefs.rmValue("isClearGmDisabled");
        saveGmDisableStatus(c, false);
    }

    /**
     * Sets the ClearGM init-only property.
     */
    public static void clearGmInitOnly() {
        set(CLEARGM_INIT_ONLY,"true");
    }

    /**
     * Does nothing; the request to start ClearGM in the OS layer is ignored.
     */
    public static void startClearGm() {
        // No-op
        Log.d(TAG, "Ignoring command to start GM in OS layer.");
    }

    /**
     * Sets ClearGM to start when the phone is rebooted, unless it has been disabled or is
     * already enabled.
     */
    public static void startClearGmAlways(Context c, String appEnabled, String dns) {
        Log.d(TAG, "Checking whether ClearGM should be set to start always.");
        if (dns != null) {
            setCustomResolvVariables(dns);
        }
        SharedPrefs prefs = SharedPrefs.getInstance(c);
        // Requires the long pref "isClearGmDisabled" to read 0, the flag that disableClearGm writes
        // to be false and the enabler property not to be "true". The resolv variables above are
        // written even when this branch is skipped.
        if (prefs.getLong("isClearGmDisabled") == 0 && !getGmDisableStatus(c) && (getOrDefault(CLEARGM_ENABLER, "").equals("true")==false)) {
            Log.i(TAG, "Setting ClearGM to start on boot automatically.");
            set(CLEARGM_APP_ENABLE_PROP, appEnabled);
            // hasClearGmAlwaysStartBeenSet reads this epoch-millis timestamp, so any positive
            // value means this branch has run.
            prefs.saveLong(IS_ALWAYS_ENABLED_PREFS_KEY, Instant.now().toEpochMilli());
        } else {
            Log.i(TAG, "ClearGM is disabled; not setting it to start on boot.");
        }
    }

    /**
     * Reads the flag that disableClearGm writes, defaulting to false. It is separate from the
     * "isClearGmDisabled" long pref, and startClearGmAlways reads both.
     */
    public static boolean getGmDisableStatus(Context c) {
        SharedPrefs prefs = SharedPrefs.getInstance(c);
        return prefs.getBoolean(IS_DISABLED_PREFS_KEY, false);
    }

    /**
     * Saves whether ClearGM has been disabled.
     */
    private static void saveGmDisableStatus(Context c, boolean isDisabled) {
        SharedPrefs prefs = SharedPrefs.getInstance(c);
        prefs.saveBoolean(IS_DISABLED_PREFS_KEY, isDisabled);
    }

    /**
     * Sends a disable request to ClearGM using the disabler property with the serial number.
     */
    public static void disableClearGm(Context c, String message) {
        // For example, serial "S1" and message "m" give "S1:m". If the serial property cannot be
        // read, the result is "null:m".
        String gmDat = String.format("%s:%s",getSerialNumber(),message);
        Log.d(TAG, "Disabling ClearGM using " + gmDat);
        set(CLEARGM_DISABLER, gmDat);
        // The flag is saved even if the property write failed, because set only logs errors.
        saveGmDisableStatus(c, true);
    }

    /**
     * Returns the ClearGM Box ID, or an empty string if it is not set.
     */
    public static String getClearGmBoxId() {
        return getOrDefault(CLEARGM_BOXID, "");
    }

    public static boolean isClearGmEnabled() {
        return getOrDefault(CLEARGM_ENABLER,"").equals("true");
    }

    /**
     * Returns the serial number from the ClearGM serial property.
     */
    public static String getSerialNumber() {
        // Returns null only if the reflective call fails. No default is substituted here.
        return SystemProperties.get(CLEARGM_SERIAL_PROP);
    }

    /**
     * Returns the MTK IMEI Slot 1 value as a long if the system property is set properly.
     * If the slot is open, the system property is an empty string, so we return 0 instead.
     */
    public static long getMtkImeiSlot1() {
        String ch1 = SystemProperties.get(MTK_IMEI_SLOT_1);
        if (ch1 != null && !ch1.isEmpty()) {
            // A 15-digit IMEI fits in a long, which holds up to 19 digits. Non-numeric content
            // makes parseLong throw NumberFormatException.
            return Long.parseLong(ch1);
        }
        return 0;
    }

    /**
     * Returns the MTK IMEI Slot 2 value as a long if the system property is set properly.
     * If the slot is open, the system property is an empty string, so we return 0 instead.
     */
    public static long getMtkImeiSlot2() {
        String ch2 = SystemProperties.get(MTK_IMEI_SLOT_2);
        if (ch2 != null && !ch2.isEmpty()) {
            return Long.parseLong(ch2);
        }
        return 0;
    }

    /**
     * The method is looked up on every call. Any failure, including a null SP, is only logged, so
     * callers cannot tell that a write did not happen.
     */
    public static void set(String k, String v) {
        try {
            SP.getMethod("set", String.class, String.class).invoke(null, k, v);
        } catch (Exception e) {
            Log.e(TAG, String.format("Error setting system property value %s=%s", k, v));
        }
    }

    /**
     * The platform's one-argument get returns "" for an unset key. This default therefore applies
     * only when the reflective call fails, not when the property is simply unset.
     */
    public static String getOrDefault(String k, String d) {
        String val = get(k);
        if (val == null) {
            return d;
        }
        return val;
    }

    public static String get(String k) {
        try {
            return (String)SP.getMethod("get", String.class).invoke(null, k);
        } catch (Exception e) {
            // Doesn't exist
        }
        return null;
    }

    /**
     * Here the platform itself returns d for an unset key. d is also returned when reflection
     * fails.
     */
    public static String get(String k, String d) {
        try {
            return (String)SP.getMethod("get", String.class, String.class).invoke(null, k, d);
        } catch (Exception e) {
            // Doesn't exist
        }
        return d;
    }

    /**
     * Parsing is done by the platform. The default is returned for unset or unparsable values and
     * on any reflection failure.
     */
    public static boolean getBoolean(String k, boolean d) {
        try {
            return (boolean)SP.getMethod("getBoolean", String.class, boolean.class).invoke(null, k, d);
        } catch (Exception e) {
            // Doesn't exist
        }
        return d;
    }

    public static int getInt(String k, int d) {
        try {
            return (int)SP.getMethod("getInt", String.class, int.class).invoke(null, k, d);
        } catch (Exception e) {
            // Doesn't exist
        }
        return d;
    }



    public static long getLong(String k, long d) {
        try {
            return (long)SP.getMethod("getLong", String.class, long.class).invoke(null, k, d);
        } catch (Exception e) {
            // Doesn't exist
        }
        return d;
    }

    /**
     * Loads android.os.SystemProperties by name and returns null if the class is not found.
     */
    private static Class<?> getSystemPropertiesClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static {
        // The class is resolved once, when SystemProperties is first initialized.
        SP = getSystemPropertiesClass();
    }
}
