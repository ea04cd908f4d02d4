package com.dranoren.clearlife.helper;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and changes the list of enabled accessibility services in secure settings for a given
 * user.
 */
public class AccessibilityUtils {

  private static final String TAG = "AccessibilityUtils";

  // Number of UIDs reserved per user.
  public static final int PER_USER_RANGE = 100000;

  /**
   * A separator used for definitions of accessibility services components in secure settings
   * and SharedPreferences, which use a : as the separator.
   * <p>See {@link #getEnabledServicesFromSettings(Context, int)} for where this separator is
   * used.</p>
   */
  public static final char ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR = ':';

  /**
   * Returns the user ID of the calling process.
   *
   * @see android.os.Process
   */
  public static int myUserId() {
    // Example: UID 1010123 / 100000 gives user 10. Any UID below 100000 gives user 0.
    return android.os.Process.myUid() / PER_USER_RANGE;
  }

  /**
   * Calls Settings.Secure.getStringForUser through reflection. Returns null if the method can't be
   * found or the call fails, which callers treat as an empty list.
   */
  private static String getStringForUser(ContentResolver contentResolver, int userId) {
    @SuppressWarnings("unchecked")
    Class<? extends Settings.Secure> settingsClazz =
      (Class<? extends Settings.Secure>) getSecureSettingsClass();
    String retVal = null;
    // The class is guaranteed to be in the bootclasspath (un-instantiable, but can still use its
    // static methods).
    if (settingsClazz != null) {
      try {
        Method semSettingsGetIntForUser =
          settingsClazz.getMethod(
            "getStringForUser",
            ContentResolver.class,
            String.class,
            Integer.TYPE);
        // The receiver is null because the method is static.
        retVal = (String) semSettingsGetIntForUser.invoke(
          null,
          contentResolver,
          Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
          userId);
      }
      catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
        Log.e(TAG, "Error trying to get secure settings string via reflection", ex);
      }
    }
    return retVal;
  }

  /**
   * Writes the whole colon-separated list for the user. Returns false if reflection fails, and the
   * caller turns that into an exception.
   */
  private static boolean putStringForUser(ContentResolver contentResolver, String value, int userId) {
    @SuppressWarnings("unchecked")
    Class<? extends Settings.Secure> settingsClazz =
      (Class<? extends Settings.Secure>) getSecureSettingsClass();
    boolean retVal = false;
    // The class is guaranteed to be in the bootclasspath (un-instantiable, but can still use its
    // static methods).
    if (settingsClazz != null) {
      try {
        Method semSettingsSetIntForUser =
          settingsClazz.getMethod(
            "putStringForUser",
            ContentResolver.class,
            String.class,
            String.class,
            Integer.TYPE);
        // The reflected result comes back boxed and is unboxed here.
        retVal = (boolean) semSettingsSetIntForUser.invoke(
          null,
          contentResolver,
          Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
          value,
          userId);
      }
      catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
        Log.e(TAG, "Error trying to get secure settings string via reflection", ex);
      }
    }
    return retVal;
  }

  private static Class<?> getSecureSettingsClass() {
    return android.provider.Settings.Secure.class;
  }

  /**
   * Reads a colon-separated list of 'enabled' accessibility components from secure settings.
   * <p>Accessibility components include things like AccessibilityServices and
   * InputMethodServices.</p>
   * <p>The user ID is specified so that the list returned matches the list returned by
   * {@link AccessibilityManager#getEnabledAccessibilityServiceList(int)}. For a normal application
   * this would be the list of enabled services for the current user. Accessibility services
   * declare whether they work in multi-user scenarios; regardless of the user ID of the calling
   * process they will be started by the system and receive only events from the current active
   * user and run with the UID of the calling process.</p>
   *
   * @param userId The relevant user for which settings should be retrieved.
   * @return A set of accessibility components that are specified as being 'enabled' in system
   * preferences. This component specifiers are in the flattened component name form
   * specified by {@link ComponentName#flattenToString()}.
   */
  public static Set<ComponentName> getEnabledServicesFromSettings(Context context, int userId) {
    ContentResolver contentResolver = context.getContentResolver();
    String enabledServicesSetting = AccessibilityUtils.getStringForUser(contentResolver, userId);
    // A null or empty setting yields an immutable empty set. Callers that modify the result must
    // replace it, as setAccessibilityServiceState does.
    if (TextUtils.isEmpty(enabledServicesSetting)) {
      return Collections.emptySet();
    }
    Set<ComponentName> enabledServices = new HashSet<>();
    TextUtils.StringSplitter colonSplitter =
      new TextUtils.SimpleStringSplitter(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);
    colonSplitter.setString(enabledServicesSetting);

    // Duplicates collapse in the set. Entries unflattenFromString can't parse come back null and
    // are skipped, so they vanish from the list on the next write.
    for (String componentNameString : colonSplitter) {
      ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
      if (enabledService != null) {
        enabledServices.add(enabledService);
      }
    }
    return enabledServices;
  }

  /**
   * Sets the state of an accessibility service by modifying enabled_accessibility_services in
   * {@link Settings}.Secure for the current user. This requires permission
   * {@link Manifest.permission#WRITE_SECURE_SETTINGS}, which is not available to standard
   * applications.
   *
   * @param context     Context of the application.
   * @param service     The accessibility service.
   * @param newSetState true if service should be in enabled_accessibility_services (and thus
   *                    enabled), false if it should be removed (and thus disabled).
   */
  public static void setAccessibilityServiceState(Context context, ComponentName service,
    boolean newSetState) {
    // The user comes from the calling UID via myUserId.
    setAccessibilityServiceState(context, service, newSetState, myUserId());
  }

  /**
   * Sets the state of an accessibility service by modifying enabled_accessibility_services in
   * {@link Settings}.Secure for the specified user. This requires permission
   * {@link Manifest.permission#WRITE_SECURE_SETTINGS}, which is not available to standard
   * applications.
   *
   * @param context     Context of the application.
   * @param service     The accessibility service.
   * @param newSetState true if service should be in enabled_accessibility_services (and thus
   *                    enabled), false if it should be removed (and thus disabled).
   * @param userId      The user ID for which accessibility settings should be retrieved and
   *                    modified.
   */
  public static void setAccessibilityServiceState(Context context, ComponentName service,
    boolean newSetState, int userId) {
    Set<ComponentName> enabledServices = getEnabledServicesFromSettings(context, userId);
    if (enabledServices.isEmpty()) {
      // The empty set returned above is immutable; replace it with a mutable one.
      enabledServices = new ArraySet<>(1);
    }
    // Adding a present service or removing an absent one leaves the set unchanged, but the setting
    // is still rewritten.
    if (newSetState == true) {
      enabledServices.add(service);
    } else {
      enabledServices.remove(service);
    }

    StringBuilder enabledServicesBuilder = new StringBuilder();
    // Set iteration order is not fixed, so entries may be written back in a different order.
    for (ComponentName enabledService : enabledServices) {
      enabledServicesBuilder.append(enabledService.flattenToString());
      enabledServicesBuilder.append(ENABLED_ACCESSIBILITY_SERVICES_SEPARATOR);
    }
    // Drops the trailing separator. Example: {a/.S, b/.T} builds "a/.S:b/.T:" and becomes
    // "a/.S:b/.T". An empty set writes "".
    final int enabledServicesBuilderLength = enabledServicesBuilder.length();
    if (enabledServicesBuilderLength > 0) {
      enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1);
    }

    boolean success =
      putStringForUser(context.getContentResolver(), enabledServicesBuilder.toString(), userId);

    // A reflection failure or refused write surfaces as an exception instead of a silent no-op.
    if (!success) {
      throw new RuntimeException("Error writing secure setting for accessibility service.");
    }
  }

  /**
   * Returns true if the given service is not among the enabled accessibility services.
   */
  public static boolean isAccessibilityServiceDisabled(Context context, String packageName, String serviceName) {
    AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    // Without an accessibility manager the service is reported as disabled.
    if (am == null) {
      return true;
    }
    // FEEDBACK_ALL_MASK includes every feedback type, so a service matches whatever feedback it
    // declares.
    List<AccessibilityServiceInfo> accessibilityServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
    for (AccessibilityServiceInfo info : accessibilityServices) {
      ServiceInfo serviceInfo = info.getResolveInfo().serviceInfo;
      // Both package and fully qualified class name must match.
      if (serviceInfo.packageName.equals(packageName) && serviceInfo.name.equals(serviceName)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Syntactic sugar for {@link #isAccessibilityServiceDisabled(Context, String, String)} for
   * a service class in this package.
   */
  public static boolean isAccessibilityServiceDisabled(Context context, Class<? extends AccessibilityService> serviceClass) {
    return isAccessibilityServiceDisabled(context, context.getPackageName(), serviceClass.getName());
  }
}
