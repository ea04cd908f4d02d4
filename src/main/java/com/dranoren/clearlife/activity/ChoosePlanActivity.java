/*
 * Builds a plan-selection screen in which each ClearAppOption row gets a checkbox, an optional
 * video thumbnail, a logo and a label, all found by composing resource names from the option name.
 * onCreate wires those views and then bindUiEvents wires the fixed layouts. onResume recomputes
 * each checkbox from installed packages, stored visit times and the composite rules in
 * isCustomVisited. Tapping a logo or label maps the view id back to an option and runs
 * executeOptionAction, which opens a sub-view, another screen, an app, a store page or a URL. The
 * static helpers are shared with other activities through IGoogleRegistrar, whose flag links
 * launchAccessibilitySettings to handleGmsActivityResult.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranoren.clearlife.BootReceiver;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.autofill.AccessibilityHintService;
import com.dranoren.clearlife.databinding.ActivityChoosePlanBinding;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.family.IGoogleRegistrar;
import com.dranoren.clearlife.family.ScanDisableGmActivity;
import com.dranoren.clearlife.helper.AccessibilityUtils;
import com.dranoren.clearlife.helper.ClearAppOption;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.SharedPrefs;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.time.Instant;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePlanActivity extends AppCompatActivity implements View.OnClickListener, IGoogleRegistrar {
    /**
     * Request code for ChooseStoragePlanActivity; onActivityResult reacts only to this code.
     */
    private static final int LAUNCH_SECOND_ACTIVITY = 0;
    private static final String GOOGLE_REGISTER_URL = "https://g.co/AndroidDeviceRegistration";
    private static final String TAG = "ChoosePlanActivity=> ";
    private ActivityChoosePlanBinding binding;
    /**
     * Set by launchAccessibilitySettings and cleared by handleGmsActivityResult, so a later result
     * only continues registration while a settings trip is pending.
     */
    private boolean accessibilityEnabledFlow = false;
    /**
     * Filled once in onCreate with one entry per option; a value can be null when the layout has
     * no matching checkbox, which setBoxChecked tolerates.
     */
    private Map<ClearAppOption, MaterialCheckBox> checkboxes;
    private DecryptedMqttMessage notificationMessage;
    /**
     * Remembers a confirmed storage plan, because isAppBoxChecked alone would uncheck the cloud
     * box again on the next onResume.
     */
    private boolean cloudPlanChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChoosePlanBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);
        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");
        checkboxes = new HashMap<>();
        // For each option the ids are built from its upper-cased name, e.g. "imgPlayHEALTHVideo",
        // "chkHEALTH", "logoHEALTH", "lblHEALTH"; getIdentifier returns 0 when no such id exists,
        // so each lookup is null-checked.
        for (ClearAppOption option : ClearAppOption.values()) {
            ImageView imageView = findViewById(getImageViewId(option));
            if (imageView != null) {
                // Thumbnails stay in the layout as INVISIBLE rather than GONE, so rows keep their
                // alignment when an option has no video.
                if (ClearVideosActivity.hasVideoAvailable(option)) {
                    imageView.setOnClickListener(this);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
            MaterialCheckBox checkBox = findViewById(getCheckboxId(option));
            checkboxes.put(option, checkBox);
            ImageView logoImageView = findViewById(getLogoViewId(option));
            if (logoImageView != null) {
                logoImageView.setOnClickListener(v -> onLogoClick(v));
            }
            TextView labelTextView = findViewById(getLabelViewId(option));
            if (labelTextView != null) {
                labelTextView.setOnClickListener(v -> onLabelClick(v));
            }
        }
        boolean isGoogleService = GmPolicyApplication.getInstance().hasGoogleRegistrationApproval();
        // The GMS registration row shows only with registration approval and when Build.MODEL
        // contains neither "Freedom" nor "x".
        boolean isPhone = !(Build.MODEL.contains("Freedom") || Build.MODEL.contains("x"));
        if (!isGoogleService || !isPhone) {
            binding.layoutGms.setVisibility(View.GONE);
        }
        bindUiEvents();
    }

    private void onLabelClick(View v) {
        ClearAppOption option = getOptionByLabelId(v.getId());
        if (option != null) {
            Log.i(TAG, "Executing label option action for " + option);
            executeOptionAction(option);
        }
    }

    private void onLogoClick(View v) {
        ClearAppOption option = getOptionByLogoId(v.getId());
        if (option != null) {
            Log.i(TAG, "Executing logo option action for " + option);
            executeOptionAction(option);
        }
    }

    @Override
    public void onClick(View v) {
        // The option is recovered from the tapped view's resource name, and its enum name is
        // passed to ClearVideosActivity as the "packageName" extra.
        ClearAppOption option = getOptionByImageViewId(v.getId());
        if (option != null) {
            String resourceName = option.name();
            Intent intent = new Intent(this, ClearVideosActivity.class);
            intent.putExtra("packageName", resourceName);
            startActivity(intent);
        }
    }

    private ClearAppOption getOptionByLogoId(int id) {
        return getOptionByPrefixedName(id, "logo");
    }

    private ClearAppOption getOptionByLabelId(int id) {
        return getOptionByPrefixedName(id, "lbl");
    }

    /**
     * getResourceName gives e.g. "pkg:id/logoHEALTH"; splitting on "/" leaves "logoHEALTH",
     * removing the prefix length gives "HEALTH", and lower-casing gives "health" for valueOf.
     * Unknown names throw inside valueOf and end up as null, as do ids with no resource.
     */
    private ClearAppOption getOptionByPrefixedName(int id, String prefix) {
        try {
            String resourceName = getApplicationContext().getResources().getResourceName(id);
            String[] split = resourceName.split("/");
            if (split.length == 2 && split[1].contains(prefix)) {
                return ClearAppOption.valueOf(split[1].substring(prefix.length()).toLowerCase(Locale.ROOT));
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "While extracting resource name for clicked layout.", e);
            return null;
        }
    }

    private ClearAppOption getOptionByImageViewId(int id) {
        try {
            String resourceName = getApplicationContext().getResources().getResourceName(id);
            String[] split = resourceName.split("/");
            // Resource ids look like "imgPlay<OPTION>Video"; strip the prefix and suffix.
            if (split.length == 2 && split[1].contains("imgPlay")) {
                // For "imgPlayHEALTHVideo" this takes characters 7 to length-5, dropping the
                // 7-letter "imgPlay" and the 5-letter "Video" to leave "HEALTH".
                return ClearAppOption.valueOf(split[1].substring(7, split[1].length() - 5).toLowerCase(Locale.ROOT));
            }
            return ClearAppOption.valueOf(resourceName.substring(6, resourceName.length() - 5).toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            Log.e(TAG, "While extracting resource name for clicked image view.", e);
            return null;
        }
    }

    private int getLogoViewId(ClearAppOption option) {
        return getPrefixedViewId(option, "logo");
    }
    private int getLabelViewId(ClearAppOption option) {
        return getPrefixedViewId(option, "lbl");
    }

    private int getImageViewId(ClearAppOption option) {
        return getDynamicResourceId(String.format("imgPlay%sVideo", option.name().toUpperCase(Locale.ROOT)));
    }

    private int getPrefixedViewId(ClearAppOption option, String prefix) {
        String viewId = String.format("%s%s", prefix, option.name().toUpperCase(Locale.ROOT));
        return getDynamicResourceId(viewId);
    }

    /**
     * Looks ids up by name at run time, so renaming a layout id or an enum constant silently
     * disconnects that option's views.
     */
    private int getDynamicResourceId(String viewId) {
        return getApplicationContext().getResources().getIdentifier(viewId, "id", getPackageName());
    }

    private int getCheckboxId(ClearAppOption option) {
        return getDynamicResourceId(String.format("chk%s", option.name().toUpperCase(Locale.ROOT)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so boxes reflect apps installed or pages visited
        // while away; the cloud box also stays checked once a storage plan was accepted.
        for (ClearAppOption option : ClearAppOption.values()) {
            boolean isChecked = isAppBoxChecked(option) || (option == ClearAppOption.cloud && cloudPlanChosen);
            setBoxChecked(option, isChecked);
        }
        // The message from the launching intent is checked once; clearing it in the callback stops
        // later resumes from authenticating it again.
        if (notificationMessage != null) {
            GmPolicyApplication.getInstance()
                .getKeyClient("com.dranoren.clearlife")
                .authenticateMessage(notificationMessage, isAuthenticated -> {
                    if (!isAuthenticated) {
                        Log.w(TAG, "Fido authentication was not successful. Notifying user...");
                        BaseApplication.getInstance().threadSafeToast(getString(R.string.fidoAuthFailed));
                    }
                    notificationMessage = null;
                    return null;
                });
        }
    }

    /**
     * Runs before onResume on return, so cloudPlanChosen is already set when onResume recomputes
     * the boxes. The "result" extra is parsed as JSON only to log it; a parse failure leaves the
     * checked state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_SECOND_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                cloudPlanChosen = true;
                setBoxChecked(ClearAppOption.cloud, true);
                String result = data.getStringExtra("result");
                if (result != null) {
                    try {
                        JSONObject storage = new JSONObject(result);
                        Log.d("Result: ", "onActivityResult: " + storage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Backing out of the storage plan screen clears the choice, so the cloud box falls
            // back to its installed-package state on the next resume.
            if (resultCode == RESULT_CANCELED) {
                cloudPlanChosen = false;
                setBoxChecked(ClearAppOption.cloud, false);
            }
        }
    }

    private void setBoxChecked(ClearAppOption option, boolean isChecked) {
        MaterialCheckBox checkBox = checkboxes.getOrDefault(option, null);
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * health only toggles its inline sub-item view, and cloud asks ChooseStoragePlanActivity for a
     * result. Other options try a package first, then a URL; an option with neither does nothing.
     */
    private void executeOptionAction(ClearAppOption option) {
        switch (option) {
            case health:
                boolean toggleOn = binding.healthSubItemView.getVisibility() == View.VISIBLE;
                if (toggleOn) {
                    binding.healthSubItemView.setVisibility(View.GONE);
                } else {
                    binding.healthSubItemView.setVisibility(View.VISIBLE);
                }
                break;
            case cloud:
                Intent intent = new Intent(this, ChooseStoragePlanActivity.class);
                startActivityForResult(intent, LAUNCH_SECOND_ACTIVITY);
                break;
            default:
                String packageName = getOptionPackageName(option);
                if (packageName != null) {
                    if (isAppInstalled(this, packageName)) {
                        Log.d(TAG, String.format("App %s is installed; opening the app.", packageName));
                        Intent packageIntent = new Intent();
                        packageIntent.setAction(Intent.ACTION_VIEW);
                        // Each known package gets an explicit entry activity; any other package is
                        // assumed to use "<package>.activity.SplashActivity".
                        switch (packageName) {
                            case "com.dranoren.launcher":
                                packageIntent.setClassName(packageName, "ginlemon.flower.preferences.prefMenu.PrefMenuActivity");
                                break;
                            case "com.dranoren.clearmed":
                                packageIntent.setClassName(packageName, String.format("%s.MainActivity", packageName));
                                break;
                            case "com.dranoren.clearweb":
                                packageIntent.setClassName(packageName, "com.google.android.apps.chrome.Main");
                                break;
                            case "software.clear.clearcare":
                                packageIntent.setClassName(packageName, String.format("%s.SplashActivity", packageName));
                                break;
                            default:
                                packageIntent.setClassName(packageName, String.format("%s.activity.SplashActivity", packageName));
                                break;
                        }
                        startActivity(packageIntent);
                    } else {
                        Log.d(TAG, "Required app not installed; redirecting to the app store...");
                        try {
                            // If the store intent cannot be started, the error is only logged and
                            // the tap has no visible effect.
                            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://store.vendor.example/app/%s", packageName)));
                            startActivity(appIntent);
                        } catch (Exception e) {
                            Log.e(TAG, "Error opening app store URL for " + packageName, e);
                        }
                    }
                } else {
                    String url = getOptionUrl(option);
                    if (url != null) {
                        // The visit is stored before the browser opens, so the box shows as
                        // checked on return even if the page never loads.
                        setOptionVisited(option);
                        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(urlIntent);
                    }
                }
                break;
        }
    }

    /**
     * Composite options are checked first, so os and phone, which also have URLs, are judged by
     * isCustomVisited and never by their recorded visits.
     */
    private boolean isAppBoxChecked(ClearAppOption option) {
        String packageName = getOptionPackageName(option);
        if (isOptionCustom(option)) {
            return isCustomVisited(option);
        } else if (packageName != null) {
            return isAppInstalled(this, packageName);
        } else {
            String url = getOptionUrl(option);
            if (url != null) {
                return isOptionVisited(option);
            }
            return false;
        }
    }

    private void setOptionVisited(ClearAppOption option) {
        Instant now = Instant.now();
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(getApplicationContext());
        // Key "clearlife/visited/<name>" holds the epoch-millisecond time of the last tap;
        // isOptionVisited reads the same key.
        sharedPrefs.saveLong(String.format("clearlife/visited/%s", option.name()), now.toEpochMilli());
    }

    /**
     * health needs both scan and med checked; phone needs os plus nav, gm and web. os is satisfied
     * by either a stored OYP or a prime public key. Any other option stays false.
     */
    private boolean isCustomVisited(ClearAppOption option) {
        boolean checked = false;
        switch (option) {
            case health:
                checked = isAppBoxChecked(ClearAppOption.scan) && isAppBoxChecked(ClearAppOption.med);
                break;
            case os:
                checked = GmPolicyApplication.getInstance().hasUserOyp(null) || GmPolicyApplication.getInstance().getPrimePublicKey() != null;
                break;
            case phone:
                checked = isCustomVisited(ClearAppOption.os) && isAppBoxChecked(ClearAppOption.nav) && isAppBoxChecked(ClearAppOption.gm) && isAppBoxChecked(ClearAppOption.web);
                break;
            case news:
                checked = isAppBoxChecked(ClearAppOption.nav);
                break;
        }
        return checked;
    }

    private boolean isOptionCustom(ClearAppOption option) {
        switch (option) {
            case health:
            case os:
            case phone:
            case news:
                return true;
            default:
                return false;
        }
    }

    private boolean isOptionVisited(ClearAppOption option) {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(getApplicationContext());
        long lastVisited = sharedPrefs.getLong(String.format("clearlife/visited/%s", option.name()));
        // Any stored positive timestamp counts as visited; the value is not compared against the
        // current time.
        return lastVisited > 0;
    }

    private String getOptionUrl(ClearAppOption option) {
        String url = null;
        switch (option) {
            case os:
                url = "https://www.vendor.example/products/mobile-edition";
                break;
            case phone:
                url = "https://www.partner.example/phone";
                break;
            case community:
                url = "https://community.example/";
                break;
        }
        return url;
    }

    /**
     * Packages are keyed by enum position, not by name, so reordering or inserting ClearAppOption
     * constants changes which option launches which app; positions without a case return null.
     */
    private String getOptionPackageName(ClearAppOption option) {
        String packageName = null;
        // Mapped by the option's position in the enum declaration.
        switch (option.ordinal()) {
            case 0:
                packageName = "com.dranoren.clearcloud";
                break;
            case 1:
                packageName = "com.clearid";
                break;
            case 2:
                packageName = "com.dranoren.clearpay";
                break;
            case 4:
                packageName = "com.dranoren.clearmed";
                break;
            case 5:
                packageName = "com.dranoren.clearscanner";
                break;
            case 9:
                packageName = "com.dranoren.launcher";
                break;
            case 11:
                packageName = "com.dranoren.cleargm";
                break;
            case 12:
                packageName = "com.dranoren.clearweb";
                break;
            case 13:
                packageName = "software.clear.clearcare";
                break;
        }
        return packageName;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is the
     * only signal used; other exceptions propagate to the caller.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        boolean app_installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private static boolean oypExists(Activity activity) {
        // The seed file is located from the current user's DID, so the result is per-user.
        return CryptoKey.getOypSeedFile(activity, GmPolicyApplication.getInstance().getUserKeys().getDid()).exists();
    }

    private void bindUiEvents() {
        binding.layoutOyp.setOnClickListener(v -> ChoosePlanActivity.handleOypScanning(this));
        binding.layoutClearCare.setOnClickListener(v -> ChoosePlanActivity.handleClearCareReport(this));
        binding.layoutGms.setOnClickListener(v -> ChoosePlanActivity.handleGmsRegistration(this, this));
        binding.vwDisableGm.setOnClickListener(view -> new AlertDialog.Builder(this)
                .setMessage(getString(R.string.disableGmWarning))
                .setPositiveButton("OK", (dialog, which) -> transitionToScanDisableGm())
                .setNegativeButton("Cancel", null)
                .create()
                .show());
    }

    private void transitionToScanDisableGm() {
        Intent scanIntent = new Intent(this, ScanDisableGmActivity.class);
        startActivity(scanIntent);
    }

    /**
     * With no seed file it goes straight to scanning; otherwise the user must confirm with "Yes",
     * since a new scan replaces the existing one, and Cancel just closes the dialog.
     */
    public static void handleOypScanning(Activity activity) {
        if (!oypExists(activity)) {
            segueOyp(activity);
        } else {
            oypOverwriteDialog(activity);
        }
    }

    private static void segueOyp(Activity activity) {
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        activity.startActivity(intent);
    }

    private static void oypOverwriteDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.oypOverwrite))
                .setPositiveButton("Yes", (dialog, which) -> segueOyp(activity))
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Settings and Help open the same ClearCARE intent for this report.
     */
    public static void handleClearCareReport(Activity activity) {
        // The report is made in the ClearCARE app, which Settings and Help open for it too.
        activity.startActivity(AppSettingsActivity.openClearCare());
    }

    private static void doManualAccessibility(Activity activity, IGoogleRegistrar registrar) {
        new AlertDialog.Builder(activity)
                .setMessage("You must enable ClearLIFE accessibility service to register with Google.")
                .setPositiveButton("OK", (dialog, which) -> launchAccessibilitySettings(activity, registrar))
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public static void handleGmsRegistration(Activity activity, IGoogleRegistrar registrar) {
        BootReceiver.startGoogleRegistration(activity);
    }

    /**
     * Returns true when the service is already enabled or was switched on here, and false only
     * when setting the state threw.
     */
    public static boolean enableAccessibilityService(Context context) {
        if (AccessibilityUtils.isAccessibilityServiceDisabled(context, AccessibilityHintService.class)) {
            try {
                ComponentName service = new ComponentName(context.getApplicationContext(), AccessibilityHintService.class);
                AccessibilityUtils.setAccessibilityServiceState(context.getApplicationContext(), service, true);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Error setting accessibility service state automatically.", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Meant for a host's activity-result handling after the accessibility settings screen. If the
     * service is still off the user is sent back to settings; if it is on, the registration page
     * opens after 500 ms on the main thread. The flag is cleared either way, while settings
     * re-arms it.
     */
    public static void handleGmsActivityResult(Activity activity, IGoogleRegistrar registrar) {
        if (registrar.isAccessibilityWorkflowStarted()) {
            boolean isDisabled = AccessibilityUtils.isAccessibilityServiceDisabled(activity, AccessibilityHintService.class);
            Log.d(TAG, String.format("Accessibility service activity result from %s is disabled=%b", activity.getLocalClassName(), isDisabled));
            if (isDisabled) {
                new AlertDialog.Builder(activity)
                        .setMessage("You must enable ClearLIFE accessibility service to register with Google.")
                        .setPositiveButton("OK", (dialog, which) -> launchAccessibilitySettings(activity, registrar))
                        .setNegativeButton("Cancel", null)
                        .create()
                        .show();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_REGISTER_URL))), 500);
            }
            registrar.setAccessibilityWorkflowState(false);
        }
    }

    /**
     * The flag is set before leaving, so handleGmsActivityResult knows the coming return belongs
     * to this flow. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
     * stack and the recents list.
     */
    public static void launchAccessibilitySettings(Activity activity, IGoogleRegistrar registrar) {
        registrar.setAccessibilityWorkflowState(true);
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    @Override
    public void setAccessibilityWorkflowState(boolean enabled) {
        accessibilityEnabledFlow = enabled;
    }

    @Override
    public boolean isAccessibilityWorkflowStarted() {
        return accessibilityEnabledFlow;
    }
}
