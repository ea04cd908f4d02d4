package com.dranoren.clearlife.family;

import com.dranoren.dlt.CryptoKey;

/**
 * A screen that reads a parent's seed code (QR or NFC) and hears how restoring it went.
 */
public interface ISeedScanner {
    /** The person's keys were restored from the seed. */
    void onKeyRestored(String name, CryptoKey cryptoKey);

    /** The OYP part is done: the person, the alias and whether the OYP seed file now exists. */
    void onOypJobFinished(String name, String alias, boolean isOypStored);

    void onError(Exception e);
}
