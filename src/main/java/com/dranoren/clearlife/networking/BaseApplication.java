package com.dranoren.clearlife.networking;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dranoren.clearlife.activity.AppSettingsActivity;
import com.dranoren.clearlife.helper.ClearNodeApp;
import com.dranoren.clearlife.helper.SessionManager;
import com.dranoren.clearlife.service.AppUpdatesService;
import com.dranoren.clearlife.service.BetaAppUpdatesService;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.goterl.lazysodium.exceptions.SodiumException;

import java.time.Instant;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * The application: the user's keys, the session, the key clients handed to each app package and
 * the home-server API they use.
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    protected static final String CLEARLIFE_PACKAGE = "com.dranoren.clearlife";
    private static final String CLEAR_NODE_HOST_KEY = "settings/value/clearNodeHost";
    private static final String REGISTERED_APP_KEY = "register/app/%s";

    /** True once the ClearGM auto set-up alarm has been scheduled in this process. */
    public static final AtomicBoolean hasAutoGmSetupTriggered = new AtomicBoolean(false);

    private static BaseApplication instance;

    /** The user's master key, or null before one is created, restored or read back. */
    public CryptoKey userKeys;
    /** The DID keys of this app, derived from userKeys. */
    public DidKeys appKeys;

    protected final Map<String, DerivedKeyClient> keyClients = new ConcurrentHashMap<>();
    private SessionManager session;

    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public synchronized SessionManager getSession() {
        if (session == null) {
            session = new SessionManager(this);
        }
        return session;
    }

    /**
     * Makes the key the user's and derives this app's keys from it; key clients made for the
     * previous key are dropped.
     */
    public void setUserKeys(CryptoKey keys) {
        userKeys = keys;
        keyClients.clear();
        try {
            appKeys = keys == null ? null : CryptoKey.toDidKeys(keys.getAppKeyPair(CLEARLIFE_PACKAGE));
        } catch (SodiumException e) {
            Log.e(TAG, "Could not derive the app keys.", e);
            appKeys = null;
        }
    }

    public String getMasterDid() {
        return userKeys == null ? null : userKeys.getDid();
    }

    /**
     * The key client of an app package, made on first use from the user's keys and the session's
     * names; null without user keys.
     */
    protected DerivedKeyClient makeKeyClient(String packageName, DidKeys oypKeys) {
        if (userKeys == null) {
            return null;
        }
        DerivedKeyClient client = new DerivedKeyClient(this, userKeys, packageName, oypKeys,
                getSession().getUserName(), getSession().getDisplayName());
        keyClients.put(packageName, client);
        return client;
    }

    /**
     * The home server's API for this app, or null without user keys.
     */
    public Api getApi() {
        DerivedKeyClient client = keyClients.get(CLEARLIFE_PACKAGE);
        if (client == null) {
            client = makeKeyClient(CLEARLIFE_PACKAGE, null);
        }
        return client == null ? null : new Api(client);
    }

    /**
     * The API of the user's ClearNODE for an app package, on that app's port, with the package's
     * keys, or null while no node is paired or there are no user keys.
     */
    public DidAuthStandaloneApi getHomeServerApi(String packageName) {
        String host = getCustomResolveVariables();
        if (host == null || userKeys == null) {
            return null;
        }
        try {
            int port = packageName.equals(ClearNodeApp.CLEARCOIN_PACKAGE_NAME) ? ClearNodeApp.CLEARCOIN_PORT
                    : packageName.equals(ClearNodeApp.CLEARKEYS_PACKAGES_NAME) ? ClearNodeApp.CLEARKEYS_PORT
                    : ClearNodeApp.CLEARSHARE_PORT;
            return new ClearShareApi(CryptoKey.toDidKeys(userKeys.getAppKeyPair(packageName)), host, port);
        } catch (SodiumException e) {
            Log.e(TAG, "Could not derive the keys of " + packageName, e);
            return null;
        }
    }

    /**
     * Starts the background services (the push connection in the foreground, which starts the key
     * and storage services, and the update service of the user's channel), then runs onStarted.
     */
    public static void startDecentralizedServices(Context context, Runnable onStarted) {
        context.startForegroundService(new Intent().setClassName(context, MqttForegroundClient.serviceName)
                .setAction("start-foreground"));
        context.startService(new Intent().setClassName(context, AppSettingsActivity.isBetaUpdatesEnrolled()
                ? BetaAppUpdatesService.serviceName : AppUpdatesService.serviceName));
        onStarted.run();
    }

    /**
     * Registers the user's keys (this app's keys, vouched for by the master key) with the home
     * server, once per master key. The callback runs with the key once they are registered; a
     * failure is shown to the user instead.
     */
    public void registerUserKeys(String userName, String displayName, Function<CryptoKey, Void> onRegistered) {
        final CryptoKey keys = userKeys;
        if (keys == null) {
            threadSafeToast("No keys to register.");
            return;
        }
        getSession().setUserData(userName, displayName);
        final SharedPrefs prefs = SharedPrefs.getInstance(this);
        final String registeredKey = String.format(REGISTERED_APP_KEY, CLEARLIFE_PACKAGE);
        if (keys.getDid().equals(prefs.getValue("master-did")) && prefs.getLong(registeredKey) > 0) {
            onRegistered.apply(keys);
            return;
        }
        makeKeyClient(CLEARLIFE_PACKAGE, null).registerAppKeysWithContext(CLEARLIFE_PACKAGE, "", ok -> {
            if (ok) {
                prefs.saveValue("master-did", keys.getDid());
                prefs.saveValue("application-did", appKeys.getDid());
                prefs.saveLong(registeredKey, Instant.now().toEpochMilli());
                onRegistered.apply(keys);
            } else {
                threadSafeToast("Could not register your keys with the home server.");
            }
            return null;
        });
    }

    /**
     * Shows a toast from any thread.
     */
    public void threadSafeToast(String message) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show());
    }

    /**
     * Makes the key clients anew, so they read the OYP keys again.
     */
    public static void refreshOypInService() {
        Set<String> packageNames = new HashSet<>(instance.keyClients.keySet());
        instance.keyClients.clear();
        for (String packageName : packageNames) {
            instance.restartKeyClient(packageName);
        }
    }

    /**
     * Makes the package's key client again after refreshOypInService dropped it; here it is made
     * on first use.
     */
    protected void restartKeyClient(String packageName) {
    }

    /**
     * Keeps the ClearNODE's host, as its pairing code gave it.
     */
    public static void saveClearNodeHost(String host) {
        SharedPrefs.getInstance(instance).saveValue(CLEAR_NODE_HOST_KEY, host);
    }

    /**
     * The custom resolver variables for ClearGM: the ClearNODE's host, or null when no node is
     * paired.
     */
    public static String getCustomResolveVariables() {
        return SharedPrefs.getInstance(instance).getValue(CLEAR_NODE_HOST_KEY);
    }
}
