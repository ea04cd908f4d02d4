package com.dranoren.dlt;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One app package's view of the user's keys. Keys are derived from the master seed and never leave
 * it: the package's root keys hash the master seed with the package name (keyed BLAKE2b), and the
 * keys of a derivation path and index hash the root keys' seed with them. The client also carries
 * the user's OYP keys, names and home server.
 */
public class DerivedKeyClient {
    private static final String TAG = "DerivedKeyClient";
    private static final String PUSH_CHANNEL_ID = "push";
    private static final int PUSH_NOTIFICATION_ID = 7301;

    private final Context appContext;
    private final CryptoKey masterKey;
    private final String packageName;
    private final DidKeys oypKeys;
    private final String userName;
    private final String displayName;
    private IMqttTopicHandler topicHandler;

    public DerivedKeyClient(Context appContext, CryptoKey masterKey, String packageName,
                            DidKeys oypKeys, String userName, String displayName) {
        this.appContext = appContext.getApplicationContext();
        this.masterKey = masterKey;
        this.packageName = packageName;
        this.oypKeys = oypKeys;
        this.userName = userName;
        this.displayName = displayName;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The home server's host, from its URL setting.
     */
    public String getHomeServer() {
        return DidAuthClientApi.getHomeServerUrl(appContext).host();
    }

    private static byte[] seedOf(KeyPair keys) {
        byte[] seed = new byte[32];
        System.arraycopy(keys.getSecretKey().getAsBytes(), 0, seed, 0, seed.length);
        return seed;
    }

    /**
     * The seed for the derivation path and index under the base keys.
     */
    public Key deriveSeed(KeyPair baseKeys, String path, long index) {
        try {
            return Key.fromBytes(CryptoKey.keyedHash(seedOf(baseKeys), path + "#" + index));
        } catch (SodiumException e) {
            throw new IllegalStateException("Could not derive a seed for " + path, e);
        }
    }

    /**
     * The key pair of a seed made by deriveSeed.
     */
    public KeyPair directDeriveFromSeed(Key seed) throws RemoteException {
        try {
            return CryptoKey.getSodium().cryptoSignSeedKeypair(seed.getAsBytes());
        } catch (SodiumException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * The key pair of the package for the path and index; the empty path at index 0 is the
     * package's root keys, every other path is derived from them.
     */
    public KeyPair deriveKeyPair(String pkg, String path, long index) {
        try {
            KeyPair root = masterKey.getAppKeyPair(pkg);
            if (path.isEmpty() && index == 0) {
                return root;
            }
            return directDeriveFromSeed(deriveSeed(root, path, index));
        } catch (SodiumException | RemoteException e) {
            throw new IllegalStateException("Could not derive keys for " + pkg, e);
        }
    }

    public DidKeys getAppKeys(String pkg, String path, int index) {
        return CryptoKey.toDidKeys(deriveKeyPair(pkg, path, index));
    }

    /**
     * This package's root keys.
     */
    public DidKeys getAppKeys() {
        return getAppKeys(packageName, "", 0);
    }

    public String getOypDid() {
        return oypKeys == null ? null : oypKeys.getDid();
    }

    /**
     * The message signed with the user's OYP keys, in Base64, or null without OYP keys.
     */
    public String oypSignMessage(String message) {
        return oypKeys == null ? null : CryptoKey.signMessageToBase64(message, oypKeys);
    }

    /**
     * Registers the keys of the package and path with the home server, vouched for by a signature
     * of the master keys; the callback learns whether the server accepted them.
     */
    public void registerAppKeysWithContext(String pkg, String path, Function<Boolean, Void> callback) {
        DidKeys appKeys = getAppKeys(pkg, path, 0);
        Map<String, String> body = masterKey.appKeyRegistration(appKeys, pkg, path);
        post("/id/did/register", appKeys, body, callback);
    }

    /**
     * Posts the signed body to the home server; the callback learns whether it was accepted.
     */
    private void post(String path, DidKeys keys, Object body, Function<Boolean, Void> callback) {
        new DidAuthClientApi(this).post(path, keys, body, new ApiCallback() {
            @Override
            public void onFailure(Call call, Exception exception, Response response) {
                DidAuthApiCallback.logApiCallFailure(this, TAG, exception, response);
                callback.apply(false);
            }

            @Override
            public void onResponse(String requestPath, Response response) {
                callback.apply(true);
            }
        });
    }

    public void setTopicHandler(IMqttTopicHandler topicHandler) {
        this.topicHandler = topicHandler;
    }

    /**
     * Shows a push message for the package as a notification that opens the app with the message
     * (extra "mqttMessageExtra"), and tells the topic handler.
     */
    public void onNotificationReceived(String pkg, DecryptedMqttMessage message) {
        NotificationManager manager = appContext.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, "Push messages",
                NotificationManager.IMPORTANCE_HIGH));
        Intent open = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (open != null) {
            open.putExtra("mqttMessageExtra", message.setPackageName(pkg));
        }
        android.app.Notification notification = new android.app.Notification.Builder(appContext, PUSH_CHANNEL_ID)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMessage())
                .setSmallIcon(appContext.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(open == null ? null : PendingIntent.getActivity(appContext, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(PUSH_NOTIFICATION_ID, notification);
        if (topicHandler != null) {
            topicHandler.onNotificationReceived(message);
        }
    }

    private void postSigned(String path, DidKeys keys, String message, Function<Boolean, Void> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("did", keys.getDid());
        body.put("verkey", keys.getVerKey());
        body.put("message", message);
        body.put("signature", CryptoKey.signMessageToBase64(message, keys));
        post(path, keys, body, callback);
    }

    /**
     * Answers a FIDO push message: its challenge signed with this package's keys goes to the home
     * server, and the callback learns whether the server accepted it.
     */
    public void authenticateMessage(DecryptedMqttMessage message, Function<Boolean, Void> callback) {
        String challenge = message.getBodyString("challenge");
        if (challenge == null) {
            callback.apply(false);
            return;
        }
        postSigned("/id/fido/authenticate", getAppKeys(), challenge, callback);
    }

    /**
     * Registers the home master keys with the home server as this user's FIDO authenticator, so
     * FIDO push messages can be answered from this phone.
     */
    public void enableFidoInterface(Activity activity, DidKeys homeMaster, boolean isDemoUser) {
        if (homeMaster == null) {
            return;
        }
        postSigned("/id/fido/register", homeMaster, getAppKeys().getDid(), ok -> null);
    }
}
