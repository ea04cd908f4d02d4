/*
 * First screen of the device setup wizard. It shows a continue button, an emergency-call link and,
 * when an MDM OYP file from a QR scan exists, a link to rescan. On create it sets the clock if the
 * year is still 1970, using the build-time property or a fixed fallback date. It also enables
 * ClearMdm at once and ClearShare 1.5 s later. Each resume schedules a write test under
 * /data/clearmdm and turns on three accessibility services if they are off. Continue, and rescan
 * after deleting the OYP file, open WifiSetupWizard and finish this screen.
 */
package com.dranoren.clearlife.wizard;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.SystemProperties;
import com.dranoren.clearlife.activity.ScanQRCodeActivity;
import com.dranoren.clearlife.autofill.AccessibilityHintService;
import com.dranoren.clearlife.helper.AccessibilityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This activity is the screen that the user gets shown when initializing the device.
 */
public class WelcomeScreen extends Activity {
    private static final String TAG = "WelcomeScreen";

    /**
     * Holds the build time in seconds since the epoch; onCreate multiplies it by 1000 for
     * Calendar.
     */
    private static final String PROP_BUILD_DATE = "ro.build.date.utc";
    private static final String DEFAULT_TIME_ZONE = "America/Denver";
    private final Handler mHandler = new Handler();
    /**
     * Written only by setTimeZone.
     */
    private TimeZone mCurrentTimeZone;

    public static final boolean IS_MDM_SUPPORTED = false;

    public static final String ACTION_SETUP_LOCKSCREEN = "android.app.action.SET_NEW_PASSWORD";
    public static final String ACTION_SETUP_FINGERPRINT = "android.settings.FINGERPRINT_SETUP";
    public static final String ACTION_SETUP_WIFI = "android.net.wifi.PICK_WIFI_NETWORK";
    /**
     * The action used by startEmergencyDialer.
     */
    public static final String ACTION_EMERGENCY_DIAL = "com.android.phone.EmergencyDialer.DIAL";

    /**
     * These package and service names form the ComponentNames that doAccessibilitySettings checks
     * and enables.
     */
    private static final String CLEARCARE_PACKGAGE_NAME = "software.clear.clearcare";
    private static final String CLEARNAV_PACKAGE_NAME = "com.dranoren.launcher";
    private static final String CLEARCARE_SERVICE_NAME = "io.cobrowse.CobrowseAccessibilityService";
    private static final String CLEARNAV_SERVICE_NAME = "ginlemon.flower.library.PanelActionService";

    public static final String EXTRA_PREFS_SHOW_BUTTON_BAR = "extra_prefs_show_button_bar";

    public static final String EXTRA_PREFS_SET_BACK_TEXT = "extra_prefs_set_back_text";

    public static final String EXTRA_DETAILS = "details";
    public static final String EXTRA_TITLE = "title";

    /**
     * Request code passed with the emergency dialer intent.
     */
    private static final int EMERGENCY_DIAL_ACTIVITY_REQUEST = 1;

    @BindView(R.id.btnContinue)
    AppCompatButton btnContinue;

    @BindView(R.id.lblEmergencyCall)
    TextView lblEmergencyCall;

    @BindView(R.id.lblScanNewOYP)
    TextView lblScanNewOYP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);

        ButterKnife.bind(this);

        btnContinue.setOnClickListener( v -> continueClickHandler(v));

        lblEmergencyCall.setOnClickListener( v -> startEmergencyDialer() );

        // The rescan link appears only when an OYP file from an earlier scan is present.
        if (ScanQRCodeActivity.getMdmOypFile().exists()) {
            lblScanNewOYP.setOnClickListener( v -> rescanOyp(v) );
            lblScanNewOYP.setVisibility(View.VISIBLE);
        } else {
            lblScanNewOYP.setVisibility(View.GONE);
        }

        // Posted, so the check runs on the main thread after onCreate returns.
        mHandler.post(() -> {
            // If the date's not set yet, see if we can set it from the timestamp of this build.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // A year of 1970 is taken to mean the clock was never set and still sits near the
            // epoch.
            boolean timeNotSetYet = year == 1970;
            if (timeNotSetYet) {
                long buildTime = getBuildDateTimestamp();
                if (buildTime > 0) {
                    // Seconds to milliseconds, for example 1,600,000,000 s becomes
                    // 1,600,000,000,000 ms.
                    calendar.setTimeInMillis(buildTime * 1000);
                    // Only year, month and day come from the build time; setDate keeps the current
                    // time of day.
                    setDate(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } else {
                    // Fallback when the property is missing or not positive; Calendar months are
                    // zero-based constants.
                    setDate(this, 2020, Calendar.SEPTEMBER, 21);
                }
            }
        });

        SystemProperties.enableClearMdm();
        new Handler().postDelayed(() -> {
            SystemProperties.enableClearShare();
        }, 1500);
    }

    private void continueClickHandler(View view) {
        Intent intent = new Intent(WelcomeScreen.this, WifiSetupWizard.class);

        // Specify our intent
        intent.putExtra("wizardRunExtra", true);

        // Start our intent
        startActivity(intent);
        // Finishing keeps a back press in the Wi-Fi wizard from returning here.
        finish();
    }

    private void rescanOyp(View view) {
        // False means the file was missing or could not be deleted; the flow continues either way.
        boolean removedFile = ScanQRCodeActivity.removeMdmOypFile();
        if (!removedFile) {
            Log.d(TAG, "Could not remove the MDM OYP file; it does not exist or there was an error.");
        }
        continueClickHandler(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        // Runs 500 ms after every resume, not just the first.
        handler.postDelayed(() -> doMdmWriteTest(), 500);
        // Runs on every resume, so a service that was turned off gets turned on again.
        doAccessibilitySettings();
    }

    private void doAccessibilitySettings() {
        // Each of the three services is checked and enabled separately; a failure is logged and
        // does not stop the others.
        if (AccessibilityUtils.isAccessibilityServiceDisabled(getApplicationContext(), CLEARCARE_PACKGAGE_NAME,CLEARCARE_SERVICE_NAME)) {
            try {
                ComponentName cn = new ComponentName(CLEARCARE_PACKGAGE_NAME, CLEARCARE_SERVICE_NAME);
                AccessibilityUtils.setAccessibilityServiceState(getApplicationContext(), cn, true);
            } catch (Exception e) {
                Log.e(TAG, "Error setting accessibility service state for ClearCARE automatically.", e);
            }
        }
        // Enable the ClearNAV floating panel accessibility service.
        if (AccessibilityUtils.isAccessibilityServiceDisabled(getApplicationContext(), CLEARNAV_PACKAGE_NAME,CLEARNAV_SERVICE_NAME)) {
            try {
                ComponentName cn = new ComponentName(CLEARNAV_PACKAGE_NAME, CLEARNAV_SERVICE_NAME);
                AccessibilityUtils.setAccessibilityServiceState(getApplicationContext(), cn, true);
            } catch (Exception e) {
                Log.e(TAG, "Error setting accessibility service state for ClearNAV automatically.", e);
            }
        }
        // This app's own service is checked by class rather than by package and name strings.
        if ( AccessibilityUtils.isAccessibilityServiceDisabled(getApplicationContext(), AccessibilityHintService.class)) {
            try {
                ComponentName cn = new ComponentName(getApplicationContext(), AccessibilityHintService.class);
                AccessibilityUtils.setAccessibilityServiceState(getApplicationContext(), cn, true);
            } catch (Exception e) {
                Log.e(TAG, "Error setting accessibility service state for ClearLIFE automatically.", e);
            }
        }
    }

    /**
     * Tries to write "OK" to a test file under /data/clearmdm. If the write fails,
     * MDM gets enabled (just in case).
     */
    private void doMdmWriteTest() {
        try {
            // A successful write creates or overwrites the file with two bytes and changes nothing
            // else.
            File testFile = new File("/data/clearmdm/rwtest");
            Path p = testFile.toPath();
            Files.write(p, "OK".getBytes());
        } catch (IOException ex) {
            // Only an IOException triggers this.
            SystemProperties.enableClearMdm();
        }
    }


    private void setTimeZone() {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            //These methods take timeZone IDs (strings)
            alarmManager.setTimeZone(DEFAULT_TIME_ZONE);
            // Kept in step with the AlarmManager zone just set.
            mCurrentTimeZone = TimeZone.getTimeZone(DEFAULT_TIME_ZONE);
        }
    }

    protected void startEmergencyDialer() {
        Intent intent = new Intent(ACTION_EMERGENCY_DIAL);
        try {
            // A missing dialer raises ActivityNotFoundException, which is logged so the screen
            // stays usable.
            startActivityForResult(intent, EMERGENCY_DIAL_ACTIVITY_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can't find the emergency dialer: " + ACTION_EMERGENCY_DIAL);
        }
    }


    /**
     * Builds the target from the current time, replacing only year, month and day before setting
     * the system clock.
     */
    private static void setDate(Context context, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        long when = c.getTimeInMillis();

        // Skips, without notice, any time whose seconds value is at or beyond Integer.MAX_VALUE
        // (2,147,483,647).
        if (when / 1000 < Integer.MAX_VALUE) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setTime(when);
        }
    }

    /**
     * Sets today's date at the given hour and minute, with seconds and milliseconds zeroed.
     */
    private static void setTime(Context context, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long when = c.getTimeInMillis();

        // Same signed 32-bit seconds limit as setDate.
        if (when / 1000 < Integer.MAX_VALUE) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setTime(when);
        }
    }

    public static long getBuildDateTimestamp() {
        // Returns 0 when the property is absent, which onCreate treats as no build time.
        return SystemProperties.getLong(PROP_BUILD_DATE, 0);
    }
}
