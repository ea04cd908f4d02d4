package com.dranoren.dlt;

import com.goterl.lazysodium.LazySodiumJava;
import com.goterl.lazysodium.SodiumJava;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Base64;

import io.github.novacrypto.base58.Base58;
import okhttp3.Request;
import okio.Buffer;

/**
 * The user's keys and the libsodium operations on them: Ed25519 signing and verification,
 * anonymous (sealed box) encryption to a Curve25519 key, and key derivation by index and an
 * eight-character context.
 */
public class CryptoKey {
    /** Header naming the DID that signed a request. */
    public static final String HEADER_DID = "X-Did";
    /** Header carrying the time the request was signed, as an ISO-8601 instant. */
    public static final String HEADER_DATE = "X-Did-Date";
    /** Header carrying the Base64 Ed25519 signature of the request's canonical text. */
    public static final String HEADER_SIGNATURE = "X-Did-Signature";

    private static LazySodiumJava sodium;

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

    private static byte[] sign(byte[] message, DidKeys keys) throws SodiumException {
        byte[] signature = new byte[64];
        if (!getSodium().cryptoSignDetached(signature, message, message.length,
                keys.getKeys().getSecretKey().getAsBytes())) {
            throw new SodiumException("Could not sign the message.");
        }
        return signature;
    }

    /**
     * Signs the UTF-8 message with the keys and returns the detached signature in Base64.
     */
    public static String signMessageToBase64(String message, DidKeys keys) throws SodiumException {
        return Base64.getEncoder().encodeToString(sign(message.getBytes(StandardCharsets.UTF_8), keys));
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

    /**
     * Opens a sealed box made for the Curve25519 key pair and reads it as UTF-8.
     */
    public static String anonDecryptUtf8(byte[] sealed, KeyPair recipient) throws SodiumException {
        if (sealed.length < 48) {
            throw new SodiumException("Sealed box too short.");
        }
        byte[] plain = new byte[sealed.length - 48];
        if (!getSodium().cryptoBoxSealOpen(plain, sealed, sealed.length,
                recipient.getPublicKey().getAsBytes(), recipient.getSecretKey().getAsBytes())) {
            throw new SodiumException("Could not open the sealed box.");
        }
        return new String(plain, StandardCharsets.UTF_8);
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
