/*
 * Holds one app's display name, package name, icon resource id and port, each set once in the
 * constructor with no setters. The static constants describe three known apps by package, port and
 * name, but nothing in the class links a name to its package or port, so callers must pick
 * matching constants.
 */
package com.dranoren.clearlife.helper;

public class ClearNodeApp {
    private String name;
    private int iconResourceId;
    public static final String CLEARCOIN_PACKAGE_NAME = "com.dranoren.clearcoin";
    public static final String CLEARKEYS_PACKAGES_NAME = "com.dranoren.clearkeys";
    public static final String CLEARSHARE_PACKAGE_NAME = "com.dranoren.clearshare";

    /**
     * Each of the three apps has its own port; the values are distinct and consecutive.
     */
    public static final int CLEARCOIN_PORT = 34274;
    public static final int CLEARKEYS_PORT = 34275;
    public static final int CLEARSHARE_PORT = 34273;

    public static final String CLEARCOIN = "ClearCOIN";
    public static final String CLEARKEYS = "ClearKEYS";
    public static final String CLEARSHARE = "ClearSHARE";

    private int port;

    private String packageName;

    public  ClearNodeApp(String name, String packageName, int iconResourceId, int port){
        this.name = name;
        this.packageName = packageName;
        this.iconResourceId = iconResourceId;
        this.port = port;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName(){
        return name;
    }

    public int getIconResourceId(){
        return iconResourceId;
    }

    public int getPort(){
        return port;
    }
}
