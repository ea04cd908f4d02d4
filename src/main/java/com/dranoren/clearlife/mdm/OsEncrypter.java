/*
 * Protects a Base58 seed by RSA-encrypting it with a key pair held in AndroidKeyStore under an
 * alias, and keeps the result as Base64 text in a file. store decodes the seed to bytes, encrypts
 * them with the alias's public key and writes the Base64 text. load reverses this: it reads the
 * file, Base64-decodes it, decrypts with the private key and re-encodes as Base58. getKeyPair
 * creates the alias's pair on first use and, as a side effect, rebuilds keyAliases. Crypto
 * failures are logged: load then returns null and store writes nothing.
 */
package com.dranoren.clearlife.mdm;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.dranoren.dlt.SecureBase58;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Encrypt to the secure enclave.
 */
public class OsEncrypter {
    private static final String TAG = "OsEncrypter";
    /**
     * Null if initialization failed, which initialized() reports. The resulting exceptions inside
     * getKeyPair are caught by load and store.
     */
    private KeyStore keyStore;

    /**
     * Snapshot of every alias in the keystore, rebuilt on each getKeyPair call; null until the
     * first call.
     */
    public List<String> keyAliases;

    public OsEncrypter() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore must be loaded, with no stream or password, before it can be
            // queried.
            keyStore.load(null);
        }
        catch (Exception e) {
            Log.e(TAG, "Error initializing AndroidKeyStore.", e);
        }
    }

    public boolean initialized() { return this.keyStore != null; }

    /**
     * An IOException from reading the file propagates to the caller, but a decryption failure
     * returns null.
     */
    public SecureCharBuffer load(Path path, String alias) throws IOException {
        byte[] data = Files.readAllBytes(path);
        SecureCharBuffer seedBytes = null;

        try {
            seedBytes = loadEnclaveKeys(alias, data);
        } catch (Exception e) {
            Log.e(TAG, "Unable to derive keys from secure enclave.");
        }

        return seedBytes;
    }

    private String storeEnclaveKeys(String keyAlias, SecureCharBuffer toEncrypt) throws Exception {
        KeyPair pair = getKeyPair(keyAlias);

        // PKCS#1 v1.5 padding must match the padding the key was generated with. It limits the
        // plaintext to the modulus length minus 11 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        String encryptedBase64Encoded = Base64.getEncoder().encodeToString(
                cipher.doFinal(SecureBase58.decodeSecure(toEncrypt)));
        return encryptedBase64Encoded;
    }

    private SecureCharBuffer loadEnclaveKeys(String keyAlias, byte[] encoded) throws Exception {
        KeyPair pair = getKeyPair(keyAlias);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Base64 text is ASCII, so decoding it with the default charset keeps it intact.
        String str = new String(encoded);
        byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(str));
        SecureCharBuffer bytes = SecureBase58.encodeSecure(decryptedBytes);
        // Zeroes the raw seed bytes once they are re-encoded, so the plaintext does not linger in
        // this array.
        Arrays.fill(decryptedBytes, (byte)0);
        return bytes;
    }

    public void store(File keyFile, SecureCharBuffer base58EncodedInput, String keyAlias) {
        String encryptedData = null;
        try {
            encryptedData = storeEnclaveKeys(keyAlias, base58EncodedInput);
        } catch (Exception e) {
            Log.e(TAG, "Unable to store keys with OS encryption.");
        }

        if (encryptedData != null) {
            try (FileOutputStream fos = new FileOutputStream(keyFile)) {
                // The Base64 text is ASCII, so default-charset bytes match what load decodes.
                fos.write(encryptedData.getBytes());
            }
            catch (IOException ioe) {
                Log.e(TAG, "Error saving encrypted keys to file.");
            }
        }
    }

    /**
     * On first use of an alias, this generates an RSA pair for encrypt and decrypt with PKCS#1
     * padding and no user authentication; generation errors are only printed. Both new and
     * existing pairs are then read back from the store. If the alias is still absent, null is
     * returned, and the callers' cipher setup fails inside their try blocks.
     */
    private KeyPair getKeyPair(String keyAlias) throws KeyStoreException, UnrecoverableKeyException, NoSuchAlgorithmException {
        KeyPair pair = null;
        try {
            if (!keyStore.containsAlias(keyAlias)) {
                KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                kpGenerator.initialize(new KeyGenParameterSpec.Builder(keyAlias,
                        KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setDigests(
                                KeyProperties.DIGEST_SHA256,
                                KeyProperties.DIGEST_SHA384,
                                KeyProperties.DIGEST_SHA512)
                        .setUserAuthenticationRequired(false)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build());
                pair = kpGenerator.generateKeyPair();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        refreshKeys();
        if (keyStore.containsAlias(keyAlias)) {
            // AndroidKeyStore entries take no password, hence null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(keyAlias, null);
            // The public key comes from the certificate the keystore attaches to the generated
            // pair.
            PublicKey publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
            pair = new KeyPair(publicKey, privateKey);
        }
        return pair;
    }

    /**
     * Starts a fresh list each time; if enumeration fails, the list holds only the aliases read
     * before the error.
     */
    private void refreshKeys() {
        keyAliases = new ArrayList<>();
        Enumeration<String> aliases;
        try {
            aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                keyAliases.add(aliases.nextElement());
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }
}
