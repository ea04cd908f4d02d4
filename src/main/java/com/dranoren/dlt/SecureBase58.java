package com.dranoren.dlt;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;

/**
 * Base58 between seed bytes and a SecureCharBuffer, so the text form of a seed never becomes a
 * String.
 */
public class SecureBase58 {

    /**
     * Decodes the Base58 text into a new byte array.
     */
    public static byte[] decodeSecure(SecureCharBuffer text) {
        final byte[][] decoded = new byte[1][];
        final int[] position = {0};
        Base58.newSecureInstance().decode(text, length -> {
            decoded[0] = new byte[length];
            return b -> decoded[0][position[0]++] = b;
        });
        return decoded[0];
    }

    /**
     * Encodes the bytes as Base58 text in a new SecureCharBuffer.
     */
    public static SecureCharBuffer encodeSecure(byte[] bytes) {
        final SecureCharBuffer[] text = new SecureCharBuffer[1];
        Base58.newSecureInstance().encode(bytes, capacity -> {
            text[0] = SecureCharBuffer.withCapacity(capacity);
            return text[0]::append;
        });
        return text[0];
    }
}
