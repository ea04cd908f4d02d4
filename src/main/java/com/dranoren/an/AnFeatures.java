/*
 * Holds one AnReasons value per named network feature. Read-only getters map the snake_case field
 * names to camelCase methods, such as block_wan to getBlockWan.
 */
package com.dranoren.an;

public class AnFeatures {
    /**
     * Nothing in this class assigns the fifteen fields, so each getter returns null unless the
     * value was filled in from outside; check results before use.
     */
    private AnReasons override_bundle;
    private AnReasons logging;
    private AnReasons block_wan;
    private AnReasons ipe;
    private AnReasons auth_bundle;
    private AnReasons wl;
    private AnReasons enablers;
    private AnReasons notexist_bundle;
    private AnReasons bundle_subdomains;
    private AnReasons ssh;
    private AnReasons auto_wl;
    private AnReasons time;
    private AnReasons rl;
    private AnReasons suffix_bundle;
    private AnReasons dashboard;

    public AnReasons getOverrideBundle() {
        return override_bundle;
    }

    public AnReasons getLogging() {
        return logging;
    }

    public AnReasons getBlockWan() {
        return block_wan;
    }

    public AnReasons getIpe() {
        return ipe;
    }

    public AnReasons getAuthBundle() {
        return auth_bundle;
    }

    public AnReasons getWl() {
        return wl;
    }

    public AnReasons getEnablers() {
        return enablers;
    }

    public AnReasons getNotExistBundle() {
        return notexist_bundle;
    }

    public AnReasons getBundleSubDomains() {
        return bundle_subdomains;
    }

    public AnReasons getSsh() {
        return ssh;
    }

    public AnReasons getAutoWl() {
        return auto_wl;
    }

    public AnReasons getTime() {
        return time;
    }

    public AnReasons getRl() {
        return rl;
    }

    public AnReasons getSuffixBundle() {
        return suffix_bundle;
    }

    public AnReasons getDashboard() {
        return dashboard;
    }
}
