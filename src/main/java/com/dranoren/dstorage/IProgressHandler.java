package com.dranoren.dstorage;

/**
 * Hears how far a storage transfer has come.
 */
public interface IProgressHandler {
    void onProgress(float percentComplete);
}
