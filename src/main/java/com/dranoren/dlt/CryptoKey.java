package com.dranoren.dlt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dranoren.clearlife.mdm.OsEncrypter;
import com.goterl.lazysodium.LazySodiumJava;
import com.goterl.lazysodium.SodiumJava;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.web3j.crypto.MnemonicUtils;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * The user's master key and the libsodium operations on keys: Ed25519 signing and verification,
 * anonymous (sealed box) encryption to a Curve25519 key, and key derivation by index and an
 * eight-character context.
 * <p>
 * The master key is a 32-byte seed. Its 24 BIP39 words are the seed's mnemonic, so the words and
 * the seed give each other back, and the master Ed25519 key pair and DID come from the seed.
 * Secrets (the master seed, OYP and OYN seeds) are kept as Base58 text in the app's files,
 * encrypted by the Android keystore through OsEncrypter where the keystore is present.
 */
public class CryptoKey {
    private static final String TAG = "CryptoKey";
    private static final String MASTER_KEY_FILE = "master_seed.key";
    private static final String KEYSTORE_ALIAS = "com.dranoren.dlt.secure";
    /** Header naming the DID that signed a request. */
    public static final String HEADER_DID = "X-Did";
    /** Header carrying the time the request was signed, as an ISO-8601 instant. */
    public static final String HEADER_DATE = "X-Did-Date";
    /** Header carrying the Base64 Ed25519 signature of the request's canonical text. */
    public static final String HEADER_SIGNATURE = "X-Did-Signature";

    private static LazySodiumJava sodium;

    /** The 24 recovery words of the master seed. */
    public final SecureCharBuffer masterSeedWords;

    private final Context appContext;
    private final byte[] masterSeed;
    private final DidKeys masterKeys;

    /**
     * The master key of a Base58 seed, as a parent's QR code carries it to a child's phone.
     */
    public CryptoKey(Context context, String base58Seed) throws SodiumException {
        this(context, Base58.base58Decode(base58Seed));
    }

    /**
     * The master key of 24 recovery words. A word outside the BIP39 list, or words whose checksum
     * does not hold, throw IllegalArgumentException. With validate set, the words are checked as a
     * whole first, which also refuses a phrase of the wrong length.
     */
    public CryptoKey(Context context, SecureCharBuffer words, boolean validate) throws SodiumException {
        this(context, wordsToSeed(words, validate));
    }

    private CryptoKey(Context context, byte[] seed) throws SodiumException {
        if (seed.length != 32) {
            throw new SodiumException("A master seed has 32 bytes, not " + seed.length);
        }
        this.appContext = context.getApplicationContext();
        this.masterSeed = seed;
        this.masterKeys = toDidKeys(getSodium().cryptoSignSeedKeypair(seed));
        this.masterSeedWords = new SecureCharBuffer();
        this.masterSeedWords.append(MnemonicUtils.generateMnemonic(seed));
    }

    private static byte[] wordsToSeed(SecureCharBuffer words, boolean validate) {
        String phrase = words.toStringAble().toString().trim().replaceAll("\\s+", " ");
        if (validate && !MnemonicUtils.validateMnemonic(phrase)) {
            throw new IllegalArgumentException("The recovery words are not a valid BIP39 phrase.");
        }
        return MnemonicUtils.generateEntropy(phrase);
    }

    /** The master DID. */
    public String getDid() {
        return masterKeys.getDid();
    }

    /**
     * The root key pair of an app package: the master seed hashes the package name (keyed
     * BLAKE2b) into the pair's seed.
     */
    public KeyPair getAppKeyPair(String packageName) throws SodiumException {
        return getSodium().cryptoSignSeedKeypair(keyedHash(masterSeed, "app:" + packageName));
    }

    /**
     * The 32-byte BLAKE2b hash of the UTF-8 message keyed with the key.
     */
    static byte[] keyedHash(byte[] key, String message) throws SodiumException {
        byte[] in = message.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[32];
        if (!getSodium().cryptoGenericHash(out, out.length, in, in.length, key, key.length)) {
            throw new SodiumException("BLAKE2b failed.");
        }
        return out;
    }

    /**
     * Opens an MQTT message sealed to the Curve25519 form of the package's root keys, or of the
     * master keys when no package owns the topic.
     */
    public byte[] decryptMqttMessage(String packageName, byte[] payload) throws SodiumException {
        KeyPair keys = packageName == null ? masterKeys.getKeys() : getAppKeyPair(packageName);
        return anonDecrypt(payload, getSodium().convertKeyPairEd25519ToCurve25519(keys));
    }

    /**
     * The home server's registration of app keys for a package and context: the keys, the
     * master DID and verification key, and the master keys' signature of the app verification key.
     */
    Map<String, String> appKeyRegistration(DidKeys appKeys, String packageName, String context) {
        Map<String, String> body = new HashMap<>();
        body.put("did", appKeys.getDid());
        body.put("verkey", appKeys.getVerKey());
        body.put("package", packageName);
        body.put("context", context);
        body.put("masterDid", masterKeys.getDid());
        body.put("masterVerkey", masterKeys.getVerKey());
        body.put("masterSignature", signMessageToBase64(appKeys.getVerKey(), masterKeys));
        return body;
    }

    /**
     * Registers with the home server the keys derived from the base keys for the index and
     * context, for the package; the callback gets the server's answer.
     */
    public void setAppKey(String packageName, String context, int index, KeyPair baseKeys,
                          Callback callback) throws Exception {
        DidKeys appKeys = derivedDid(index, context, baseKeys);
        RequestBody body = RequestBody.create(DidAuthApi.getGson().toJson(
                appKeyRegistration(appKeys, packageName, context)), DataCustodian.JSON);
        HttpUrl url = DidAuthClientApi.getHomeServerUrl(appContext).newBuilder()
                .addPathSegments("id/did/register").build();
        Request request = signRequest(new Request.Builder().url(url).post(body).build(), appKeys,
                appKeys.getDid());
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    /** The master DID, the same as getDid(). */
    public String getMasterDid() {
        return getDid();
    }

    /**
     * The key pair derived from the base keys, or from the master keys when none are given, for
     * the index and eight-character context.
     */
    public KeyPair deriveKeyPair(int index, String context, KeyPair baseKeys) throws SodiumException {
        Key seed = deriveKey(baseKeys == null ? masterKeys.getKeys() : baseKeys, index, context);
        return getSodium().cryptoSignSeedKeypair(seed.getAsBytes());
    }

    public KeyPair deriveKeyPair(int index, String context) throws SodiumException {
        return deriveKeyPair(index, context, null);
    }

    /**
     * The DID keys of deriveKeyPair.
     */
    public DidKeys derivedDid(int index, String context, KeyPair baseKeys) throws SodiumException {
        return toDidKeys(deriveKeyPair(index, context, baseKeys));
    }

    /**
     * The user's home master keys at the index: the keys that vouch for the family's devices,
     * derived from the master keys.
     */
    public DidKeys getHomeMaster(int index) throws SodiumException {
        return derivedDid(index, "homemast", null);
    }

    /**
     * Keeps the master seed in secure storage; the callback gets the key file, which exists only
     * when the write succeeded. It is posted to the main thread, so a caller on the main thread
     * already holds the key it was given when the callback reads it.
     */
    public void storeSecure(IKeyChainActivity integrator, Function<File, Void> onStored) {
        Handler main = new Handler(Looper.getMainLooper());
        storeSecure(appContext, MASTER_KEY_FILE, SecureBase58.encodeSecure(masterSeed), integrator,
                file -> {
                    main.post(() -> onStored.apply(file));
                    return null;
                });
    }

    /**
     * A new master key from 32 random bytes, stored securely; the callback gets the key file.
     */
    public static CryptoKey generateMasterKey(Context context, IKeyChainActivity integrator,
                                              Function<File, Void> onStored) throws SodiumException {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        CryptoKey key = new CryptoKey(context, seed);
        key.storeSecure(integrator, onStored);
        return key;
    }

    /**
     * The master key of the user's recovery words, stored securely; the callback gets the key
     * file. Words that are not a valid phrase throw IllegalArgumentException and store nothing.
     */
    public static CryptoKey restoreMasterKey(Context context, SecureCharBuffer words,
                                             IKeyChainActivity integrator,
                                             Function<File, Void> onStored) throws SodiumException {
        CryptoKey key = new CryptoKey(context, words, true);
        key.storeSecure(integrator, onStored);
        return key;
    }

    /**
     * The DID keys of a Base58 32-byte seed, such as an OYP seed.
     */
    public static DidKeys fromSecureSeed(SecureCharBuffer base58Seed) throws SodiumException {
        if (base58Seed == null) {
            throw new SodiumException("No seed.");
        }
        byte[] seed = SecureBase58.decodeSecure(base58Seed);
        try {
            if (seed.length != 32) {
                throw new SodiumException("A seed has 32 bytes, not " + seed.length);
            }
            return toDidKeys(getSodium().cryptoSignSeedKeypair(seed));
        } finally {
            Arrays.fill(seed, (byte) 0);
        }
    }

    public static String getOypSeedFileName(String did) {
        return "oyp_" + did + ".key";
    }

    public static String getOynSeedFileName(String did) {
        return "oyn_" + did + ".key";
    }

    /**
     * Where the OYP seed of the DID is kept, in the app's files.
     */
    public static File getOypSeedFile(Context context, String did) {
        return new File(context.getFilesDir(), getOypSeedFileName(did));
    }

    private static File getDirectBootLocation(Context context, String fileName) {
        return new File(context.createDeviceProtectedStorageContext().getFilesDir(), fileName);
    }

    /**
     * Keeps the Base58 secret under the file name in the app's files, then calls back on the
     * caller's thread with the file, which exists only when the write succeeded.
     */
    public static void storeSecure(Context context, String fileName, SecureCharBuffer base58Secret,
                                   IKeyChainActivity integrator, Function<File, Void> onStored) {
        onStored.apply(writeSecret(new File(context.getFilesDir(), fileName), base58Secret));
    }

    /**
     * As storeSecure, but in the device-protected storage that can be read before the user first
     * unlocks the phone.
     */
    public static void storeSecureDirectBootAware(Context context, String fileName,
                                                  SecureCharBuffer base58Secret,
                                                  IKeyChainActivity integrator,
                                                  Function<File, Void> onStored) {
        onStored.apply(writeSecret(getDirectBootLocation(context, fileName), base58Secret));
    }

    /**
     * The secret kept in device-protected storage under the file name, or null when there is none.
     */
    public static SecureCharBuffer getDirectBootFile(Context context, String fileName) {
        return readSecret(getDirectBootLocation(context, fileName));
    }

    /**
     * Moves a secret from device-protected storage into the app's files under the new name. The
     * callback gets the new file, which does not exist when there was nothing to move.
     */
    public static void migrateDirectBootFile(Context context, String oldFileName, String newFileName,
                                             IKeyChainActivity integrator, Function<File, Void> onMoved) {
        File old = getDirectBootLocation(context, oldFileName);
        SecureCharBuffer secret = readSecret(old);
        if (secret == null) {
            onMoved.apply(new File(context.getFilesDir(), newFileName));
            return;
        }
        storeSecure(context, newFileName, secret, integrator, file -> {
            if (file.exists() && !old.delete()) {
                Log.w(TAG, "Could not delete the direct boot copy " + old);
            }
            return onMoved.apply(file);
        });
    }

    /**
     * Reads the master key back on a background thread and hands it, or the error, to the
     * restorer on the main thread.
     */
    public static void fromSecureStorage(Context context, KeyRestorer restorer,
                                         IKeyChainActivity integrator) {
        Context appContext = context.getApplicationContext();
        File file = new File(appContext.getFilesDir(), MASTER_KEY_FILE);
        new Thread(() -> {
            SecureCharBuffer secret = readSecret(file);
            Handler main = new Handler(Looper.getMainLooper());
            if (secret == null) {
                main.post(() -> restorer.onRestoreError(new IOException("No master key in " + file)));
                return;
            }
            try {
                CryptoKey key = new CryptoKey(appContext, SecureBase58.decodeSecure(secret));
                main.post(() -> restorer.onRestoreSuccess(key));
            } catch (SodiumException e) {
                main.post(() -> restorer.onRestoreError(e));
            }
        }).start();
    }

    /**
     * Reads the secret kept under the file name on a background thread and hands the restorer,
     * on the main thread, its DID keys, the file name and its text, or the error.
     */
    public static void fromSecureStorage(Context context, String fileName, KeyRestorer restorer,
                                         IKeyChainActivity integrator) {
        File file = new File(context.getFilesDir(), fileName);
        new Thread(() -> {
            SecureCharBuffer secret = readSecret(file);
            Handler main = new Handler(Looper.getMainLooper());
            if (secret == null) {
                main.post(() -> restorer.onRestoreError(new IOException("Nothing stored in " + file)));
                return;
            }
            try {
                DidKeys keys = fromSecureSeed(secret);
                main.post(() -> restorer.onGenericRestoreSuccess(keys, fileName, secret));
            } catch (SodiumException e) {
                main.post(() -> restorer.onRestoreError(e));
            }
        }).start();
    }

    /**
     * Writes the secret encrypted by the Android keystore, or as its plain Base58 text in the
     * app's private files where the keystore is missing (as under Robolectric).
     */
    private static File writeSecret(File file, SecureCharBuffer base58Secret) {
        OsEncrypter encrypter = new OsEncrypter();
        if (encrypter.initialized()) {
            encrypter.store(file, base58Secret, KEYSTORE_ALIAS);
        } else {
            Log.w(TAG, "No Android keystore; keeping " + file.getName() + " in private files.");
            try {
                Files.write(file.toPath(), base58Secret.toStringAble().toString().getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                Log.e(TAG, "Could not write " + file, e);
            }
        }
        return file;
    }

    private static SecureCharBuffer readSecret(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            OsEncrypter encrypter = new OsEncrypter();
            if (encrypter.initialized()) {
                return encrypter.load(file.toPath(), KEYSTORE_ALIAS);
            }
            SecureCharBuffer secret = new SecureCharBuffer();
            secret.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim());
            return secret;
        } catch (IOException e) {
            Log.e(TAG, "Could not read " + file, e);
            return null;
        }
    }

    /**
     * The one libsodium binding, loaded on first use.
     */
    static synchronized LazySodiumJava getSodium() {
        if (sodium == null) {
            sodium = new LazySodiumJava(new SodiumJava());
        }
        return sodium;
    }

    public static DidKeys toDidKeys(KeyPair keys) {
        return new DidKeys(keys);
    }

    /**
     * The Curve25519 form of the Ed25519 keys, for sealed boxes.
     */
    public static KeyPair toCurve25519(DidKeys keys) throws SodiumException {
        return getSodium().convertKeyPairEd25519ToCurve25519(keys.getKeys());
    }

    private static byte[] sign(byte[] message, DidKeys keys) throws SodiumException {
        byte[] signature = new byte[64];
        if (!getSodium().cryptoSignDetached(signature, message, message.length,
                keys.getKeys().getSecretKey().getAsBytes())) {
            throw new SodiumException("Could not sign the message.");
        }
        return signature;
    }

    /**
     * Signs the UTF-8 message with the keys and returns the detached signature in Base64. Keys
     * that cannot sign throw IllegalStateException.
     */
    public static String signMessageToBase64(String message, DidKeys keys) {
        try {
            return Base64.getEncoder().encodeToString(sign(message.getBytes(StandardCharsets.UTF_8), keys));
        } catch (SodiumException e) {
            throw new IllegalStateException("Could not sign with " + keys.getDid(), e);
        }
    }

    /**
     * Signs the UTF-8 message with the keys and returns the detached signature in hex.
     */
    public static String signMessageToHex(String message, DidKeys keys) throws SodiumException {
        return LazySodiumJava.toHex(sign(message.getBytes(StandardCharsets.UTF_8), keys));
    }

    /**
     * True when the hex signature is the Ed25519 signature of the UTF-8 message by the key.
     */
    public static boolean verifyHexSignature(String signatureHex, String message, Key publicKey) {
        byte[] signature = LazySodiumJava.toBin(signatureHex);
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        return signature.length == 64 && getSodium().cryptoSignVerifyDetached(signature, bytes,
                bytes.length, publicKey.getAsBytes());
    }

    /**
     * Seals the data to the Curve25519 public key, so only its holder can open it, and returns the
     * sealed box in Base58.
     */
    public static String anonCrypt(byte[] data, Key recipientPublicKey) throws SodiumException {
        byte[] sealed = new byte[data.length + 48];
        if (!getSodium().cryptoBoxSeal(sealed, data, data.length, recipientPublicKey.getAsBytes())) {
            throw new SodiumException("Could not seal the data.");
        }
        return Base58.base58Encode(sealed);
    }

    private static byte[] anonDecrypt(byte[] sealed, KeyPair recipient) throws SodiumException {
        if (sealed.length < 48) {
            throw new SodiumException("Sealed box too short.");
        }
        byte[] plain = new byte[sealed.length - 48];
        if (!getSodium().cryptoBoxSealOpen(plain, sealed, sealed.length,
                recipient.getPublicKey().getAsBytes(), recipient.getSecretKey().getAsBytes())) {
            throw new SodiumException("Could not open the sealed box.");
        }
        return plain;
    }

    /**
     * Opens a sealed box made for the Curve25519 form of the Ed25519 key pair and reads it as UTF-8.
     */
    public static String anonDecryptUtf8(byte[] sealed, KeyPair recipient) throws SodiumException {
        return new String(anonDecrypt(sealed, getSodium().convertKeyPairEd25519ToCurve25519(recipient)),
                StandardCharsets.UTF_8);
    }

    /**
     * Derives a 32-byte key from the base keys' seed (the first half of the Ed25519 secret key)
     * with libsodium's KDF, for the given index and eight-character context.
     */
    public static Key deriveKey(KeyPair baseKeys, long index, String context) throws SodiumException {
        byte[] seed = new byte[32];
        System.arraycopy(baseKeys.getSecretKey().getAsBytes(), 0, seed, 0, seed.length);
        byte[] subKey = new byte[32];
        byte[] contextBytes = context.getBytes(StandardCharsets.US_ASCII);
        if (contextBytes.length != 8
                || getSodium().cryptoKdfDeriveFromKey(subKey, subKey.length, index, contextBytes, seed) != 0) {
            throw new SodiumException("Could not derive a key for context " + context);
        }
        return Key.fromBytes(subKey);
    }

    /**
     * Returns the request with the DID, the signing time and the signature of
     * "METHOD url\ndate\nsha256(body) in hex" added as headers, so the server can check who sent it
     * and that nothing changed on the way.
     */
    public static Request signRequest(Request request, DidKeys keys, String did)
            throws SodiumException, IOException, NoSuchAlgorithmException {
        String date = Instant.now().toString();
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        String bodyHash = LazySodiumJava.toHex(
                MessageDigest.getInstance("SHA-256").digest(body.readByteArray())).toLowerCase();
        String canonical = request.method() + " " + request.url() + "\n" + date + "\n" + bodyHash;
        return request.newBuilder()
                .header(HEADER_DID, did)
                .header(HEADER_DATE, date)
                .header(HEADER_SIGNATURE, signMessageToBase64(canonical, keys))
                .build();
    }
}
