package com.dranoren.clearlife.wizard;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * This is the class that wraps the access to the package manager service in the
 * system server. It does reflection on the PackageManagerService class to find
 * stuff that's not in the SDK.
 */
public class PackageManagerService {

    private static final String TAG = "ClearPackageManagerService";

    /**
     * Uses reflection to grab the Package Manager Service and set the home activity
     * to the given component name for every user profile.
     * @param context The context in which to fire stuff off.
     * @param launcherComponent The component for the default launcher app.
     */
    public static void setHomeActivity(Context context, ComponentName launcherComponent) {
        // Either lookup may return null. Profiles are still listed, but nothing is set unless both
        // were found.
        Object pms = getPackageManagerService();
        Class pmsClass = getPackageManagerServiceClass();

        final UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager == null) {
            Log.d(TAG, "Couldn't get a user manager for setting default launcher app.");
            return;
        }

        // getUserProfiles returns the calling user and its profiles, not every user on the device.
        List<UserHandle> users = userManager.getUserProfiles();

        if (pms != null && pmsClass != null) {
            for (UserHandle user : users) {
                try {
                    // A result of -1 means the identifier could not be read, and that profile is
                    // skipped.
                    if(getHandleIdentifier(user) >= 0){
                        // The method is looked up by exact signature (ComponentName, int). A
                        // failure is logged for that profile, and the loop moves on to the next
                        // one.
                        Method addPreferredActivity = pmsClass.getMethod("setHomeActivity",
                                ComponentName.class,
                                int.class);
                        addPreferredActivity.invoke(pms, launcherComponent, getHandleIdentifier(user));
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    Log.e(TAG, "Error trying to set home activity via reflection", e);
                }
            }
        }
    }

    /**
     * Reads UserHandle.getIdentifier through reflection. Returns -1 when the call fails or yields
     * null.
     */
    private static int getHandleIdentifier(UserHandle user){
        Class userHandleClass = getUserHandleClass();
        int ret = -1;
        try {
            Method m = userHandleClass.getMethod("getIdentifier");
            Object i = m.invoke(user);
            if (i != null) {
                ret = (int)i;
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e(TAG, "Error trying to get user identifier from handle.", e);
        }
        return ret;
    }

    private static Class getUserHandleClass(){
        return UserHandle.class;
    }


    /**
     * Looks up the package manager service binder from the ServiceManager via reflection.
     * @return the package manager service, or null if it couldn't be found.
     */
    private static Object getPackageManagerService() {
        Class serviceManager = getServiceManagerClass();
        if (serviceManager != null) {
            try {
                Method getService = serviceManager.getMethod("getService", String.class);

                // getService is static, so the receiver is null.
                Object binderObj = getService.invoke(null, "package");
                return binderObj;

            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Log.e(TAG, "Error trying to get package manager service via reflection.", e);
            }
        }
        return null;
    }

    /**
     * Returns null when the class cannot be loaded in this process.
     */
    private static Class getPackageManagerServiceClass() {
        Class pmsClass = null;
        try {
            pmsClass = Class.forName("com.android.server.pm.PackageManagerService");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Couldn't find the PackageManagerService class");
        }
        return pmsClass;
    }

    private static Class getServiceManagerClass() {
        Class serviceManager = null;
        try {
            serviceManager = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Couldn't find the ServiceManager class");
        }
        return serviceManager;
    }

}
