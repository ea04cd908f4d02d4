/*
 * Wraps one verified bundle, read through getBundle, with no setters.
 */
package com.dranoren.an;

public class AnSubscriptionResult {
    private AnVerifiedBundle bundle;

    public AnVerifiedBundle getBundle() {
        return bundle;
    }
}
