package com.dranoren.clearlife.networking;

import android.util.Log;

import com.dranoren.clearlife.node.ClearCoinBuyResponse;
import com.dranoren.clearlife.node.ClearCoinSellResponse;
import com.dranoren.clearlife.node.ClearShareSettings;
import com.dranoren.clearlife.node.ClearShareSettingsResponse;
import com.dranoren.clearlife.node.ClearShareStatus;
import com.dranoren.dlt.DidAuthEncryptedEnvelope;
import com.dranoren.dlt.DidAuthEncryptedRequest;
import com.dranoren.dlt.DidAuthStandaloneApi;
import com.dranoren.dlt.DidKeys;
import com.goterl.lazysodium.LazySodium;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.stellar.sdk.KeyPair;

/**
 * API for interacting with ClearShare on ClearNODE's standalone API.
 */
public class ClearShareApi extends DidAuthStandaloneApi {
    private static final String TAG = "HomeServerApi";

    /**
     * Constructor
     *
     * @param keys   The HomeServer's or ClearNODE's API keys.
     * @param domain The HomeServer's or ClearNODE's IP address or DNS name.
     * @param port   The ClearShare port on the ClearNODE.
     */

    public ClearShareApi(DidKeys keys, String domain, int port) {
        super(keys, domain);
        Log.d(TAG, String.format("Using %s as target IP address/DNS name for home server.", domain));
        // Set after the base constructor, so every request from this instance targets the
        // ClearShare port.
        this.setPort(port);
    }

    /**
     * Get ClearShare status from ClearNODE.
     *
     * @param callback The callback that gets the result.
     */
    public void getClearShareStatus(Function<ClearShareStatus, Void> callback) {
        // The reply is decrypted with this API's keys into a ClearShareStatus before it reaches
        // the callback. The label names the call in the envelope's handling.
        this.get("/status", null, this.getKeys(),
                new DidAuthEncryptedEnvelope(getKeys(), callback, "getClearShareStatus",
                        ClearShareStatus.class, this));
    }

    /**
     * Send updated share settings to ClearShare.
     *
     * @param newShareSettings New settings to send.
     * @param callback         Callback to send an indicator of outcome to the caller.
     */
    public void saveClearShareSettings(ClearShareSettings newShareSettings, Function<ClearShareSettingsResponse, Void> callback) {
        // Only the encrypted form of the settings is posted, never the plain object.
        Map updatedSettings = new DidAuthEncryptedRequest(this.getKeys(),
                newShareSettings).getEncryptedPayload();

        this.post("/options", this.getKeys(), updatedSettings,
                new DidAuthEncryptedEnvelope(this.getKeys(),
                        callback, "saveClearShareSettings", ClearShareSettingsResponse.class, this));
    }

    /**
     * Get ClearShare settings from ClearNODE.
     *
     * @param callback The callback that gets the result.
     */
    public void getClearShareSettings(Function<ClearShareSettings, Void> callback) {
        this.get("/options", null, this.getKeys(),
                new DidAuthEncryptedEnvelope(getKeys(), callback, "getClearShareSettings",
                        ClearShareSettings.class, this));
    }

    /**
     * Sell ClearCoin on ClearNODE.
     *
     * @param amount   Number of LFIs to sell.
     * @param guid     Identifier referencing the transaction in the ClearNODE.
     * @param keypair  Keypair used to sign the sell message.
     * @param callback The callback that gets the result.
     */

    public void sellCoin(float amount, String guid, KeyPair keypair, Function<ClearCoinSellResponse, Void> callback) {
        Map payload = new HashMap();
        payload.put("amount", amount);
        payload.put("account", keypair.getAccountId());

        // The signed message is "epochSeconds|accountId|guid", for example "1000|GABC|tx1". The
        // timestamp ties the signature to the moment of sending.
        String message = String.format("%d|%s|%s", Instant.now().getEpochSecond(), keypair.getAccountId(), guid);

        // Go ahead and sign it for them
        payload.put("message", message);
        // The signature is over the UTF-8 bytes of the message and sent as hex. The plain message
        // goes with it so the receiver can check the signature against the account.
        payload.put("signature", LazySodium.toHex(keypair.sign(message.getBytes(StandardCharsets.UTF_8))));

        // Encryption happens after signing, so the message and its signature both travel inside
        // the encrypted payload.
        Map encryptedPayload = new DidAuthEncryptedRequest(this.getKeys(),
                payload).getEncryptedPayload();

        this.post("/sell", this.getKeys(), encryptedPayload,
                new DidAuthEncryptedEnvelope(this.getKeys(),
                        callback,
                        "sellClearCoin",
                        ClearCoinSellResponse.class,
                        this));
    }

    /**
     * Buy ClearCoin from ClearNODE.
     *
     * @param amount           Number of LFIs to purchase.
     * @param transactionBytes Transaction sent to the ClearNODE.
     * @param keypair          Keypair whose account is sent with the request.
     * @param callback         The callback that gets the result.
     */

    public void buyCoin(float amount, String transactionBytes, KeyPair keypair, Function<ClearCoinBuyResponse, Void> callback) {
        Map payload = new HashMap();
        payload.put("amount", amount);
        payload.put("account", keypair.getAccountId());

        // The transaction string is forwarded as given; nothing here parses or checks it.
        payload.put("transaction", transactionBytes);

        Map encryptedPayload = new DidAuthEncryptedRequest(this.getKeys(),
                payload).getEncryptedPayload();

        this.post("/buy", this.getKeys(), encryptedPayload,
                new DidAuthEncryptedEnvelope(this.getKeys(),
                        callback,
                        "buyClearCoin",
                        ClearCoinBuyResponse.class,
                        this));
    }
}
