package io.ipfs.multibase;

/**
 * Stand-in for the multibase library's Base58, which no registry here serves. It hands on to
 * novacrypto's Base58, which uses the same Bitcoin alphabet.
 */
public class Base58 {

    public static String encode(byte[] data) {
        return io.github.novacrypto.base58.Base58.base58Encode(data);
    }

    public static byte[] decode(String text) {
        return io.github.novacrypto.base58.Base58.base58Decode(text);
    }
}
