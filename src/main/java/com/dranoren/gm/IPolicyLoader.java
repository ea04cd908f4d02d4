/*
 * Receives the PolicyManager once its initial policy is loaded and again once its final policy is
 * loaded.
 */
package com.dranoren.gm;

public interface IPolicyLoader {
    void onInitialPolicyLoaded(PolicyManager policy);
    void onFinalPolicyLoaded(PolicyManager policy);
}
