package com.dranoren.dlt;

import io.github.novacrypto.SecureCharBuffer;

/**
 * Receives keys read back from secure storage.
 */
public interface KeyRestorer {
    /** The user's master key was restored. */
    void onRestoreSuccess(CryptoKey key);

    /** Reading or decrypting the stored key failed. */
    void onRestoreError(Exception e);

    /**
     * Another stored secret was restored: the keys it was read for, the name it was stored
     * under and its clear text.
     */
    void onGenericRestoreSuccess(DidKeys keys, String name, SecureCharBuffer clearText);
}
