package com.dranoren.clearlife.helper;

/**
 * Handles basic progress reported to a simple callback as percent complete from 0-1.
 */
public interface IBasicProgressHandler {
    /**
     * percentComplete is a fraction, so 0.5 means half done, not 50.
     */
    void onProgress(float percentComplete);
}
