/*
 * Checks the key and crypto helpers: signing and hex verification, anonymous sealing to a
 * Curve25519 key, deterministic key derivation, request signing, Base58 seed encoding, mnemonic
 * master-key creation and restore, secure-storage read-back, encrypted request envelopes,
 * per-package derived keys and MQTT decryption. Most tests make fresh Ed25519 pairs through
 * newKeys and assert that a result opens or verifies with the matching keys and fails with another
 * pair. Tests that store a master key wait on their callbacks through await, which idles the main
 * looper while polling so callbacks posted to the main thread can run.
 */
package com.dranoren.dlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class CryptoKeyTest {

    private static DidKeys newKeys() throws Exception {
        // Makes an Ed25519 signing pair with libsodium and wraps it as DidKeys, so each call gives
        // an unrelated identity.
        return CryptoKey.toDidKeys(CryptoKey.getSodium().cryptoSignKeypair());
    }

    @Test
    public void signatureVerifiesOnlyForTheSignedMessageAndKey() throws Exception {
        DidKeys keys = newKeys();
        String signature = CryptoKey.signMessageToHex("boxId=1;serial=X", keys);

        // The same signature must fail once the message changes (boxId 1 to 2) or when it is
        // checked against another pair's public key.
        assertTrue(CryptoKey.verifyHexSignature(signature, "boxId=1;serial=X", keys.getKeys().getPublicKey()));
        assertFalse(CryptoKey.verifyHexSignature(signature, "boxId=2;serial=X", keys.getKeys().getPublicKey()));
        assertFalse(CryptoKey.verifyHexSignature(signature, "boxId=1;serial=X", newKeys().getKeys().getPublicKey()));
    }

    @Test
    public void anonCryptToTheCurveKeyOpensWithTheRecipientsSigningKeys() throws Exception {
        DidKeys recipient = newKeys();
        // Seals to the Curve25519 form of the recipient's signing keys; the sealed text is Base58
        // and is decoded before it is opened with the signing key pair.
        String sealed = CryptoKey.anonCrypt("index contents".getBytes(StandardCharsets.UTF_8),
                CryptoKey.toCurve25519(recipient).getPublicKey());

        assertEquals("index contents", CryptoKey.anonDecryptUtf8(Base58.base58Decode(sealed), recipient.getKeys()));
    }

    @Test
    public void derivedKeysDependOnIndexAndContext() throws Exception {
        KeyPair base = newKeys().getKeys();
        Key first = CryptoKey.deriveKey(base, 0L, "homenode");

        // The same base, index 0 and context give an equal key, while changing only the index or
        // only the context gives a different one.
        assertEquals(first, CryptoKey.deriveKey(base, 0L, "homenode"));
        assertNotEquals(first, CryptoKey.deriveKey(base, 1L, "homenode"));
        assertNotEquals(first, CryptoKey.deriveKey(base, 0L, "basekeys"));
    }

    @Test
    public void signedRequestCarriesAVerifiableSignature() throws Exception {
        DidKeys keys = newKeys();
        Request request = new Request.Builder().url("https://home.example/api/v1/circles")
                .post(RequestBody.create("{\"a\":1}", MediaType.get("application/json"))).build();

        Request signed = CryptoKey.signRequest(request, keys, keys.getDid());

        assertEquals(keys.getDid(), signed.header(CryptoKey.HEADER_DID));
        // Rebuilds the signed text: method and URL, then the Date header the signer set, then a
        // fixed hex string the test pins for this request, joined by newlines.
        String canonical = "POST https://home.example/api/v1/circles\n" + signed.header(CryptoKey.HEADER_DATE)
                + "\n015abd7f5cc57a2dd94b7590f04ad8084273905ee33ec5cebeae62276a97f862";
        // The signature header is Base64; converting it to hex lets verifyHexSignature check it.
        byte[] signature = java.util.Base64.getDecoder().decode(signed.header(CryptoKey.HEADER_SIGNATURE));
        assertTrue(CryptoKey.verifyHexSignature(com.goterl.lazysodium.LazySodium.toHex(signature), canonical,
                keys.getKeys().getPublicKey()));
    }

    @Test
    public void secureBase58RoundTripsSeedBytesWithLeadingZeros() {
        // Starts with two zero bytes, which Base58 writes as leading '1' characters and which a
        // purely numeric encoding would drop.
        byte[] seed = {0, 0, 7, -1, 42, 17};
        io.github.novacrypto.SecureCharBuffer text = SecureBase58.encodeSecure(seed);

        // The secure encoding must match plain Base58 character for character and decode back to
        // the same six bytes.
        assertEquals(Base58.base58Encode(seed), text.toStringAble().toString());
        org.junit.Assert.assertArrayEquals(seed, SecureBase58.decodeSecure(text));
    }

    private static SecureCharBuffer buffer(CharSequence text) {
        // Copies the text into a SecureCharBuffer, the form the restore call takes.
        SecureCharBuffer buffer = new SecureCharBuffer();
        buffer.append(text);
        return buffer;
    }

    private static <T> T await(CompletableFuture<T> future) throws Exception {
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round; get
        // then waits at most one more second and throws TimeoutException if the future is still
        // open.
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void theSameWordsRestoreTheSameIdentityAndAForeignWordIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CompletableFuture<File> stored = new CompletableFuture<>();
        // The storage callback receives the file the key was written to; completing the future
        // lets the test check that file at the end.
        CryptoKey created = CryptoKey.generateMasterKey(context, null, file -> {
            stored.complete(file);
            return null;
        });
        String words = created.masterSeedWords.toStringAble().toString();
        assertEquals(24, words.split(" ").length);

        CryptoKey restored = CryptoKey.restoreMasterKey(context, buffer(words), null, file -> null);
        assertEquals(created.getDid(), restored.getDid());

        // Keeps the first 23 words and replaces the last with one outside the word list; the
        // restore must throw IllegalArgumentException.
        String foreign = words.substring(0, words.lastIndexOf(' ')) + " notaword";
        try {
            CryptoKey.restoreMasterKey(context, buffer(foreign), null, file -> null);
            org.junit.Assert.fail("A word outside the list was accepted.");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        // Checked last, so storage has had the rest of the test to finish; the stored file must
        // exist.
        assertTrue(await(stored).exists());
    }

    @Test
    public void aStoredMasterKeyIsReadBackBySecureStorage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CompletableFuture<File> stored = new CompletableFuture<>();
        CryptoKey created = CryptoKey.generateMasterKey(context, null, file -> {
            stored.complete(file);
            return null;
        });
        // Waits for the write, so fromSecureStorage finds the stored key.
        await(stored);

        CompletableFuture<CryptoKey> restored = new CompletableFuture<>();
        // The restorer turns each callback into the future's outcome; a generic restore counts as
        // a failure, because only the master key was stored.
        CryptoKey.fromSecureStorage(context, new KeyRestorer() {
            @Override
            public void onRestoreSuccess(CryptoKey key) {
                restored.complete(key);
            }

            @Override
            public void onRestoreError(Exception e) {
                restored.completeExceptionally(e);
            }

            @Override
            public void onGenericRestoreSuccess(DidKeys keys, String name, SecureCharBuffer clearText) {
                restored.completeExceptionally(new AssertionError("not the master key"));
            }
        }, null);

        CryptoKey key = await(restored);
        assertEquals(created.getDid(), key.getDid());
        assertEquals(created.masterSeedWords.toStringAble().toString(), key.masterSeedWords.toStringAble().toString());
    }

    @Test
    public void anEncryptedRequestPayloadOpensAsAnEnvelopeForTheSameKeysOnly() throws Exception {
        DidKeys keys = newKeys();
        // Encrypts a one-entry map; the outgoing map carries the sender DID under did and the
        // ciphertext under payload.
        java.util.Map<String, String> sent = new DidAuthEncryptedRequest(keys,
                java.util.Collections.singletonMap("amount", "2.5")).getEncryptedPayload();
        assertEquals(keys.getDid(), sent.get("did"));
        // Wraps the ciphertext as a server reply, so the envelope can open it.
        String reply = "{\"payload\":\"" + sent.get("payload") + "\"}";

        assertEquals("2.5", open(keys, reply).get("amount"));
        // Another pair's keys yield a null result instead of the map.
        assertEquals(null, open(newKeys(), reply));
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, String> open(DidKeys keys, String reply) {
        // Builds a 200 response whose JSON body is reply, feeds it to the envelope for path
        // /options and returns the first value the envelope hands its callback; if no value is
        // handed on, get(0) throws IndexOutOfBoundsException.
        Request request = new Request.Builder().url("https://node.example/options").build();
        okhttp3.Response response = new okhttp3.Response.Builder().request(request)
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK")
                .body(okhttp3.ResponseBody.create(reply, MediaType.get("application/json"))).build();
        java.util.List<java.util.Map<String, String>> opened = new java.util.ArrayList<>();
        new DidAuthEncryptedEnvelope<java.util.Map>(keys, map -> {
            opened.add(map);
            return null;
        }, "test", java.util.Map.class, null).onResponse("/options", response);
        return opened.get(0);
    }

    @Test
    public void pathKeysOfAPackageComeBackFromItsRootSeedAndDifferByPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CryptoKey master = CryptoKey.generateMasterKey(context, null, file -> null);
        // Makes a client rooted at one package, with fixed short strings for the remaining
        // arguments.
        DerivedKeyClient client = new DerivedKeyClient(context, master, "com.dranoren.cleargm", null, "u", "U");

        KeyPair direct = client.deriveKeyPair("com.dranoren.cleargm", "circles/Ann", 0);
        // Reaches the same key two ways: deriving for path circles/Ann at index 0 directly, or
        // taking the package's app keys at the empty path, deriving a seed for the path and then a
        // pair from that seed.
        KeyPair viaSeed = client.directDeriveFromSeed(client.deriveSeed(
                client.getAppKeys("com.dranoren.cleargm", "", 0).getKeys(), "circles/Ann", 0));

        assertEquals(CryptoKey.toDidKeys(direct).getDid(), CryptoKey.toDidKeys(viaSeed).getDid());
        // The same path under another package must give a different DID.
        assertNotEquals(CryptoKey.toDidKeys(direct).getDid(),
                client.getAppKeys("com.dranoren.clearlife", "circles/Ann", 0).getDid());
    }

    @Test
    public void anMqttMessageOpensWithTheKeysOfItsPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CryptoKey master = CryptoKey.generateMasterKey(context, null, file -> null);
        // Seals a message to the Curve25519 key of one package's app keys.
        DidKeys appKeys = CryptoKey.toDidKeys(master.getAppKeyPair("com.dranoren.clearlife"));
        byte[] sealed = Base58.base58Decode(CryptoKey.anonCrypt("push".getBytes(StandardCharsets.UTF_8),
                CryptoKey.toCurve25519(appKeys).getPublicKey()));

        assertEquals("push", new String(master.decryptMqttMessage("com.dranoren.clearlife", sealed),
                StandardCharsets.UTF_8));
        try {
            // Another package's keys cannot open the message, and libsodium raises
            // SodiumException.
            master.decryptMqttMessage("com.dranoren.cleargm", sealed);
            org.junit.Assert.fail("Another package's keys opened the message.");
        } catch (com.goterl.lazysodium.exceptions.SodiumException expected) {
            // refused
        }
    }
}
