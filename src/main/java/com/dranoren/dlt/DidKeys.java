package com.dranoren.dlt;

import com.goterl.lazysodium.utils.KeyPair;

import io.github.novacrypto.base58.Base58;

/**
 * An Ed25519 key pair with its decentralized identifier: the verification key is the public key
 * in Base58, and the DID is the Base58 of the public key's first 16 bytes.
 */
public class DidKeys {
    private final KeyPair keys;
    private final String verKey;
    private final String did;

    public DidKeys(KeyPair keys) {
        this.keys = keys;
        byte[] publicKey = keys.getPublicKey().getAsBytes();
        this.verKey = Base58.base58Encode(publicKey);
        byte[] didBytes = new byte[16];
        System.arraycopy(publicKey, 0, didBytes, 0, didBytes.length);
        this.did = Base58.base58Encode(didBytes);
    }

    public String getDid() {
        return did;
    }

    public String getVerKey() {
        return verKey;
    }

    public KeyPair getKeys() {
        return keys;
    }
}
