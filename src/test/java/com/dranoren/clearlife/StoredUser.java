package com.dranoren.clearlife;

import android.content.Context;

import com.dranoren.dlt.CryptoKey;

import java.util.concurrent.atomic.AtomicInteger;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;

/** A registered user as the phone keeps one: the master key and the OYP seed in secure storage. */
public final class StoredUser {
    private StoredUser() {
    }

    /** Stores a new master key and an OYP seed for it, and returns the key once both are written. */
    public static CryptoKey withOypSeed(Context context) throws Exception {
        AtomicInteger stored = new AtomicInteger();
        CryptoKey key = CryptoKey.generateMasterKey(context, null, file -> {
            stored.incrementAndGet();
            return null;
        });
        SecureCharBuffer oyp = new SecureCharBuffer();
        oyp.append(Base58.base58Encode(new byte[32]));
        CryptoKey.storeSecure(context, CryptoKey.getOypSeedFileName(key.getDid()), oyp, null, file -> {
            stored.incrementAndGet();
            return null;
        });
        MainLooper.runUntil(() -> stored.get() == 2);
        return key;
    }
}
