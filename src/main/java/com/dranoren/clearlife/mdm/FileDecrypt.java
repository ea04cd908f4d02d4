/*
 * Decrypts an anonymously encrypted file into a plaintext file, using a key pair derived from a
 * seed. Each constructor derives the keys up front: one from a seed it is given, the other from a
 * seed read out of a direct-boot file through CryptoKey. If derivation fails, encryptionKeys stays
 * null and decryptFile only logs. Callers can use shouldDecryptFile first to skip files whose
 * output already exists.
 */
package com.dranoren.clearlife.mdm;

import android.content.Context;
import android.util.Log;

import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.KeyPair;

import io.github.novacrypto.SecureCharBuffer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

public class FileDecrypt {
    private static final String TAG = "FileDecrypt";
    /**
     * Stays null until setKeysFromSeed succeeds; decryptFile checks this before doing any work.
     */
    private KeyPair encryptionKeys;

    FileDecrypt(Context context) {
        this.getSerialKey(context);
    }
    FileDecrypt(SecureCharBuffer seed) {
        setKeysFromSeed(seed);
    }

    /**
     * Checks whether the encrypted file exists and has not been decrypted yet.
     * @param encryptedFile the object to the file to decrypt
     * @param decryptedFile the resulting file written to
     */
    boolean shouldDecryptFile(File encryptedFile, File decryptedFile) {
        return (encryptedFile.exists() && !decryptedFile.exists());
    }

    /**
     * Reads the whole encrypted file, decrypts it to a UTF-8 string and writes that string to
     * decryptedFile. Errors are logged rather than thrown, so callers learn of success only by
     * whether the output file exists.
     */
    void decryptFile(File encryptedFile, File decryptedFile) {
        if (!encryptedFile.exists()) {
            Log.e(TAG, "Cannot decrypt the MDM index file; it does not exist.");
            return;
        }

        if (this.encryptionKeys != null) {
            try {
                String plainContents = CryptoKey.anonDecryptUtf8(
                        Files.readAllBytes(encryptedFile.toPath()), this.encryptionKeys);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(decryptedFile))) {
                    writer.write(plainContents);
                } catch (IOException writeError) {
                    // Removes the partial output so shouldDecryptFile will not treat a truncated
                    // file as already decrypted. The rethrow sends the error on to the outer catch
                    // for logging.
                    decryptedFile.delete();
                    throw writeError;
                }
            }
            catch (IOException ioe) {
                // Catches both read failures and the rethrown write failure.
                Log.e(TAG, "Error reading contents of encrypted MDM index file.");
            }
            catch (SodiumException se) {
                Log.e(TAG, "Error decrypting contents of encrypted MDM index file.");
            }
        }
        else {
            Log.d(TAG, "Cannot decrypt a file; no decryption keys.");
        }
    }

    private void setKeysFromSeed(SecureCharBuffer seed) {
        // Stays null if fromSecureSeed throws, which leaves encryptionKeys unchanged.
        DidKeys idKeys = null;

        try {
            idKeys = CryptoKey.fromSecureSeed(seed);
        } catch (SodiumException e) {
            Log.e(TAG, "Error while initializing signing keys for MDM decrypter API.", e);
        }
        if (idKeys != null) {
            this.encryptionKeys = idKeys.getKeys();
        }
    }

    private void getSerialKey(Context context) {
        SecureCharBuffer seed;
        // This is reached only from the constructor, where the field has not been set yet.
        if (this.encryptionKeys == null) {
            // Try and get the serial key for the device to generate a signing DID
            seed = CryptoKey.getDirectBootFile(context, CryptoKey.getOypSeedFileName("null"));
            setKeysFromSeed(seed);
        }
    }
}
