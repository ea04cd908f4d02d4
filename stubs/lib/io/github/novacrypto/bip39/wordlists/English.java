package io.github.novacrypto.bip39.wordlists;

import org.web3j.crypto.MnemonicUtils;

/**
 * Stand-in for the BIP39 library's English word list, which no registry here serves. It hands on
 * to the standard 2048-word list that web3j's crypto jar ships.
 */
public final class English {
    /** The BIP39 English words, in list order. */
    public static final String[] words = MnemonicUtils.getWords().toArray(new String[0]);

    private English() {
    }
}
