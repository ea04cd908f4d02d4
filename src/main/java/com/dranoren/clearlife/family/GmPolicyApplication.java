package com.dranoren.clearlife.family;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.mdm.IMdmSetupProgress;
import com.dranoren.clearlife.mdm.MdmSetup;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.gm.IPolicyLoader;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.PolicyManager;
import com.dranoren.storage.Gateway;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;

/**
 * The application as the manifest names it: BaseApplication with the family (ClearGM) side, the
 * policy manager, the OYP and OYN seeds and the prime (home master) key of a derived device.
 */
public class GmPolicyApplication extends BaseApplication {
    private static final String TAG = "GmPolicyApplication";
    private static final String CLEARGM_PACKAGE = "com.dranoren.cleargm";
    private static final String PKCS_PASSWORD_KEY = "keychain/pkcsPassword";
    private static final Uri GSERVICES_URI = Uri.parse("content://com.google.android.gsf.gservices");

    private PolicyManager policyManager;
    private boolean demoUser;

    public static GmPolicyApplication getInstance() {
        return (GmPolicyApplication) BaseApplication.getInstance();
    }

    public CryptoKey getUserKeys() {
        return userKeys;
    }

    public boolean isDemoUser() {
        return demoUser;
    }

    /** The key client of ClearGM. */
    public DerivedKeyClient getKeyClient() {
        return getKeyClient(CLEARGM_PACKAGE);
    }

    /** The key client handed out for the package, or null when none was set up. */
    public DerivedKeyClient getKeyClient(String packageName) {
        return keyClients.get(packageName);
    }

    /**
     * Reads a secret (an OYP or OYN seed) from secure storage in the background and hands the
     * callback, on the main thread, its DID keys and text, or two nulls when there is none.
     */
    private static void restoreSecret(Context context, String fileName, IKeyChainActivity integrator,
                                      BiConsumer<DidKeys, SecureCharBuffer> callback) {
        CryptoKey.fromSecureStorage(context, fileName, new KeyRestorer() {
            @Override
            public void onRestoreSuccess(CryptoKey key) {
                callback.accept(null, null);
            }

            @Override
            public void onRestoreError(Exception e) {
                Log.w(TAG, "Could not read " + fileName, e);
                callback.accept(null, null);
            }

            @Override
            public void onGenericRestoreSuccess(DidKeys keys, String name, SecureCharBuffer clearText) {
                callback.accept(keys, clearText);
            }
        }, integrator);
    }

    /**
     * The user's OYP keys, handed on the main thread to the callback; null when the user has no
     * OYP seed.
     */
    private void loadOypKeys(IKeyChainActivity integrator, Function<DidKeys, Void> callback) {
        if (userKeys == null || !hasUserOyp(null)) {
            callback.apply(null);
            return;
        }
        restoreSecret(this, CryptoKey.getOypSeedFileName(userKeys.getDid()), integrator,
                (keys, seed) -> callback.apply(keys));
    }

    /**
     * Hands out the package's key client, made from the user's keys and OYP keys, or null when the
     * user has no keys yet.
     */
    public void startCryptoServices(String packageName, Function<DerivedKeyClient, Void> onStarted) {
        if (userKeys == null) {
            onStarted.apply(null);
            return;
        }
        loadOypKeys(null, oypKeys -> onStarted.apply(makeKeyClient(packageName, oypKeys)));
    }

    @Override
    protected void restartKeyClient(String packageName) {
        startCryptoServices(packageName, client -> null);
    }

    /**
     * Sets up the package's keys: its key client, whose app keys are then registered with the
     * home server. The callback gets the client, or null when there are no keys or the home server
     * refused them.
     */
    public void setupKeys(String packageName, Function<DerivedKeyClient, Void> onReady,
                          IKeyChainActivity integrator, boolean isDemoUser) {
        this.demoUser = isDemoUser;
        if (userKeys == null) {
            onReady.apply(null);
            return;
        }
        loadOypKeys(integrator, oypKeys -> {
            DerivedKeyClient client = makeKeyClient(packageName, oypKeys);
            client.registerAppKeysWithContext(packageName, "", ok -> onReady.apply(ok ? client : null));
            return null;
        });
    }

    public PolicyManager getPolicyManager() {
        return policyManager;
    }

    /**
     * Hands the callback the policy manager: the one there is, unless a pull is asked for, or a
     * new one built on the main looper from ClearGM's key client, which loads the family from the
     * home server first. Null when there is no key client or loading failed.
     */
    public void setupPolicyManager(boolean doPull, Function<PolicyManager, Void> callback,
                                   IPolicyLoader policyLoader) {
        if (policyManager != null && !doPull) {
            callback.apply(policyManager);
            return;
        }
        DerivedKeyClient client = getKeyClient();
        if (client == null) {
            callback.apply(null);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> new PolicyManager(this, client,
                key -> false,
                manager -> {
                    policyManager = manager;
                    return callback.apply(manager);
                },
                policyLoader,
                unused -> SystemProperties.isClearGmEnabled()));
    }

    public Set<PolicyHierarchy> getFamilyData() {
        return policyManager == null ? null : policyManager.getFamilies();
    }

    /** The user's home master keys, or null without user keys. */
    public DidKeys getHomeMaster() {
        try {
            return userKeys == null ? null : userKeys.getHomeMaster(0);
        } catch (SodiumException e) {
            Log.e(TAG, "Could not derive the home master keys.", e);
            return null;
        }
    }

    /**
     * The prime public key that a parent's QR code gave this (derived) device, or null.
     */
    public String getPrimePublicKey() {
        File file = ScanSeedActivity.getPrimePublicKeyFile(this);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII) : null;
        } catch (IOException e) {
            Log.e(TAG, "Could not read the prime public key.", e);
            return null;
        }
    }

    /**
     * True when the hex signature of the message verifies with the prime public key.
     */
    public boolean verifyPrimeSignature(String signatureHex, String message) {
        String primePublicKey = getPrimePublicKey();
        return primePublicKey != null && CryptoKey.verifyHexSignature(signatureHex, message,
                Key.fromBytes(Base58.base58Decode(primePublicKey)));
    }

    /**
     * True when the parent allowed Google registration: the saved approval is "G" with the prime
     * key's signature of it.
     */
    public boolean hasGoogleRegistrationApproval() {
        File file = ScanSeedActivity.getGoogleApprovalSignatureFile(this);
        try {
            if (!file.exists()) {
                return false;
            }
            String[] approval = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).split(":");
            return approval.length == 2 && approval[0].equals("G") && verifyPrimeSignature(approval[1], approval[0]);
        } catch (IOException e) {
            Log.e(TAG, "Could not read the Google approval.", e);
            return false;
        }
    }

    /**
     * True when an OYP seed is stored for the DID, or for the user (the "null" DID without keys)
     * when the DID is null.
     */
    public boolean hasUserOyp(String did) {
        return CryptoKey.getOypSeedFile(this, did != null ? did : String.valueOf(getMasterDid())).exists();
    }

    public boolean hasUserOyn(String did) {
        return new File(getFilesDir(), CryptoKey.getOynSeedFileName(did)).exists();
    }

    /**
     * Reads the user's OYN code from secure storage; the callback gets it, or null.
     */
    public void getOynCode(Activity activity, Function<SecureCharBuffer, Void> callback,
                           IKeyChainActivity integrator) {
        restoreSecret(activity, CryptoKey.getOynSeedFileName(getMasterDid()), integrator,
                (keys, code) -> callback.apply(code));
    }

    /**
     * The password of the PKCS#12 file whose key protects stored secrets: random, made once.
     */
    public static String getPkcsPassword() {
        SharedPrefs prefs = SharedPrefs.getInstance(getInstance());
        String password = prefs.getValue(PKCS_PASSWORD_KEY);
        if (password == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            password = Base64.getEncoder().encodeToString(bytes);
            prefs.saveValue(PKCS_PASSWORD_KEY, password);
        }
        return password;
    }

    /**
     * The Google Services Framework ID in hex, as Google's registration page asks for it, or null
     * when the framework is not there.
     */
    public static String getGsfId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(GSERVICES_URI, null, null,
                new String[]{"android_id"}, null)) {
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                return null;
            }
            return Long.toHexString(Long.parseLong(cursor.getString(1)));
        } catch (RuntimeException e) {
            Log.w(TAG, "No GSF ID.", e);
            return null;
        }
    }

    /**
     * Builds the MDM set-up for the activity (which hears its progress when it implements
     * IMdmSetupProgress) with the backup password, and hands it to the callback once it has read
     * its index.
     */
    public void getMdmSetup(Activity activity, SecureCharBuffer backupPassword, Function<MdmSetup, Void> callback) {
        IMdmSetupProgress progress = activity instanceof IMdmSetupProgress ? (IMdmSetupProgress) activity : null;
        new MdmSetup(getApplicationContext(), progress, backupPassword, callback);
    }

    /**
     * A gateway that reads the public objects of a contract set, without keys.
     */
    public static Gateway readOnlyPublicGateway(String contractSet) {
        return new Gateway(contractSet, null, new StaticCredentialsProvider(new AnonymousAWSCredentials()),
                new AwsStaticCredentials(getInstance()).endpoint());
    }
}
