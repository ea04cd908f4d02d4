/*
 * Stores the signed-in user's names, login flag, device and FCM tokens and language in the private
 * "PrefSession" preferences through one shared editor, committing after each write. User and
 * display names are also copied to the shared dlt preferences and to an "aliases" file in app
 * storage, written as "userName|displayName". When the preferences lack a name, the getters read
 * that file and write its values back through setUserData. isLoggedIn combines the stored flag
 * with the presence of the application's user keys.
 */
package com.dranoren.clearlife.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class SessionManager {
    private static final String TAG = "SessionManager";
    SharedPreferences pref;
    /**
     * Obtained once and reused by every setter; commit writes its pending changes synchronously.
     */
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = 0;
    SharedPrefs dltPrefs;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("PrefSession", PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
        dltPrefs = SharedPrefs.getInstance(BaseApplication.getInstance().getApplicationContext());
    }

    /**
     * Clears only PrefSession. The dlt preferences and aliases file remain, so a later name lookup
     * restores the names from the file.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

    /**
     * Returns the stored preference when present. Otherwise it reads the aliases file, and a
     * missing file, a read error, a split that does not give exactly two parts, or an unknown key
     * each return defaultValue. Example: file "alice|Alice" with key "userDisplayName" stores both
     * names again and returns "Alice", while "alice|" splits into one part and yields the default.
     */
    private String getRestoreAliases(String key, String defaultValue) {
        // Restore user and display names from the aliases file if the preferences lost them.
        String value = pref.getString(key, null);
        if (value == null) {
            File aliasesFile = getAliasesFile();
            boolean exists = aliasesFile.exists();
            if (!exists) {
                // Nothing to restore
                return defaultValue;
            } else {
                try {
                    byte[] b = Files.readAllBytes(aliasesFile.toPath());
                    String readString = new String(b, StandardCharsets.UTF_8);
                    String[] aliases = readString.split("\\|");
                    if (aliases.length != 2) {
                        // Not a valid aliases file
                        return defaultValue;
                    }
                    String userName = aliases[0];
                    String displayName = aliases[1];
                    // Rewrites the preferences, the dlt preferences and the file before returning,
                    // so the next lookup is answered from the preferences.
                    setUserData(userName, displayName);
                    switch (key) {
                        case "userName":
                            value = userName;
                            break;
                        case "userDisplayName":
                            value = displayName;
                            break;
                        default:
                            // Not a valid lookup value
                            return defaultValue;
                    }
                } catch (IOException ex) {
                    // Not a valid aliases file
                    Log.w(TAG, "Error restoring aliases from file.");
                    return defaultValue;
                }
            }
        }
        return value;
    }

    public String getDisplayName() {
        return getRestoreAliases("userDisplayName", "Anon");
    }

    public String getUserName() {
        return getRestoreAliases("userName", "Anonymous User");
    }

    private static File getAliasesFile() {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        return new File(ctx.getFilesDir(), "aliases");
    }

    public void setUserData(String userName, String displayName) {
        editor.putString("userName", userName);
        editor.putString("userDisplayName", displayName);
        editor.commit();
        dltPrefs.saveValue("masterUserName", userName);
        dltPrefs.saveValue("masterDisplayName", displayName);

        // Keep a file copy of the names so they can be restored if the preferences lose them.
        File aliasesFile = getAliasesFile();
        // A name containing '|' produces a file that no longer splits into two parts, so it cannot
        // be restored.
        String s = String.format("%s|%s", userName, displayName);
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        try {
            Files.write(aliasesFile.toPath(), bytes);
        } catch (IOException exception) {
            Log.e(TAG, "Error writing alias data to file.");
        }
    }

    public void setDeviceToken(String token) {
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * A missing flag is set again when a user name and the application's user keys both exist. A
     * set flag still yields false while the keys are absent, and the stored flag is left
     * unchanged.
     */
    public Boolean isLoggedIn() {
        boolean isLoggedIn = pref.getBoolean("isLogin", false);
        CryptoKey vaultedKeys = BaseApplication.getInstance().userKeys;
        if (!isLoggedIn && pref.getString("userName", null) != null && vaultedKeys != null) {
            // Record the login again when a user name and keys exist but the flag is missing
            setIsLoggedIn();
            isLoggedIn = true;
        }

        if (isLoggedIn && vaultedKeys == null) {
            return false;
        } else {
            return isLoggedIn;
        }
    }

    public void setIsLoggedIn() {
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    public String getDeviceToken() {
        String value = pref.getString("token", "");
        editor.commit();
        return value;
    }

    public void setFcmToken(String token) {
        editor.putString("FCMTOKEN", token);
        editor.commit();
    }

    public String getFcmToken() {
        String value = pref.getString("FCMTOKEN", "");
        editor.commit();
        return value;
    }

    public void setLanguage(String language) {
        editor.putString("language", language);
        editor.commit();
    }

    public String getLanguage() {
        // Example: "en" is returned as "EN", and with nothing stored the result is "". Locale.ROOT
        // keeps the case mapping independent of the device language.
        return pref.getString("language", "").toUpperCase(Locale.ROOT);
    }
}
