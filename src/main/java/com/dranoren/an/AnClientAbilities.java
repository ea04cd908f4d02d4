/*
 * Feature flags the API reports for a client; Gson fills them by field name, and a missing key
 * reads as false.
 */
package com.dranoren.an;

public class AnClientAbilities {
    private boolean product;
    private boolean vpn;
    private boolean network;
    private boolean billing;
    private boolean referrals;

    public boolean isBilling() {
        return billing;
    }

    public boolean isNetwork() {
        return network;
    }

    public boolean isProduct() {
        return product;
    }

    public boolean isReferrals() {
        return referrals;
    }

    public boolean isVpn() {
        return vpn;
    }
}
