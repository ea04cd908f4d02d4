/*
 * Runs system-level flows end to end under Robolectric: key restore and service start after boot
 * or after the start command, the setup wizard, the start-on-boot rule for a disabled Clear GM,
 * and Google registration with the hint service filling the GSF id. Before each test a new
 * HomeServer is created and its URL is saved under HOME_SERVER_URL_KEY, so the code under test
 * talks to it and its registrations map can be checked. After each test the main looper is drained
 * before the server closes. MainLooper.runUntil polls for results that other threads produce.
 */
package com.dranoren.clearlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dranoren.clearlife.activity.ChoosePlanActivity;
import com.dranoren.clearlife.activity.SettingUpForActivity;
import com.dranoren.clearlife.activity.SplashActivity;
import com.dranoren.clearlife.autofill.AccessibilityHintService;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.family.ScanSeedActivity;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.service.MqttForegroundService;
import com.dranoren.clearlife.service.StartServicesReceiver;
import com.dranoren.clearlife.service.StartupService;
import com.dranoren.clearlife.wizard.WelcomeScreen;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
    private HomeServer homeServer;
    private Application app;

    /**
     * Every test gets its own HomeServer, so registrations from one test cannot satisfy another
     * test's assertions.
     */
    @Before
    public void pointAtStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        homeServer = new HomeServer();
        SharedPrefs.getInstance(app).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
    }

    @After
    public void stop() {
        // Pending main-looper work runs while the server is still open, so no posted callback
        // reaches a closed server.
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    /** A user whose master key is in storage and who logged in before the phone restarted. */
    private CryptoKey storedUser() throws Exception {
        // The file callback returns null and is only there so the key can be stored; this test
        // does not wait for that write.
        CryptoKey user = CryptoKey.generateMasterKey(app, null, file -> null);
        // The keys are set, the session data is filled in and isLoggedIn is called. The keys are
        // then set to null, so the app starts with the master key only in storage and has to
        // restore it.
        BaseApplication.getInstance().setUserKeys(user);
        BaseApplication.getInstance().getSession().setUserData("Ada Byron", "Ada B");
        BaseApplication.getInstance().getSession().isLoggedIn();
        BaseApplication.getInstance().setUserKeys(null);
        return user;
    }

    /**
     * Polls the application's started-service queue until it finds an intent for the given class.
     * Intents for other services are taken from the queue and dropped, so a later call cannot find
     * them. The test fails after about 30 s if no intent for the class arrives.
     */
    private Intent nextStartedService(Class<?> service) throws InterruptedException {
        Intent[] found = new Intent[1];
        MainLooper.runUntil(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            while (next != null && !service.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedService();
            }
            return (found[0] = next) != null;
        });
        return found[0];
    }

    @Test
    public void afterBootTheKeysAreRestoredAndRegisteredAndTheStartupServiceStarts() throws Exception {
        CryptoKey user = storedUser();
        WifiSetupWizard.disableClearLifeWizard(app);

        // The boot broadcast is delivered by calling onReceive directly, with no system dispatch.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // Waiting for StartupService to start makes sure the restore has run before the
        // assertions: the master DID must be the stored user's, and the app keys' DID must be
        // registered on the HomeServer.
        nextStartedService(StartupService.class);
        assertEquals(user.getDid(), BaseApplication.getInstance().getMasterDid());
        assertTrue(homeServer.registrations.containsKey(BaseApplication.getInstance().appKeys.getDid()));
    }

    @Test
    public void theStartCommandRestoresTheKeysStartsTheServicesAndTakesItsOverlayAway() throws Exception {
        storedUser();
        new StartServicesReceiver().onReceive(app, StartServicesReceiver.getStartClearLifeIntent(app));
        Intent start = nextStartedService(StartupService.class);

        // onCreate is called on the built service by hand, which is what adds its overlay view to
        // the window manager shadow below.
        StartupService startup = Robolectric.buildService(StartupService.class, start).get();
        startup.onCreate();
        // While the keys are restored, a key pressed on the overlay opens the Splash in a task of its own.
        org.robolectric.shadows.ShadowWindowManagerImpl windows =
                org.robolectric.shadow.api.Shadow.extract(startup.getSystemService(WindowManager.class));
        // Index 0 is the only view the test expects while the keys are restored: the overlay.
        windows.getViews().get(0).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_ENTER));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(com.dranoren.clearlife.activity.SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // MqttForegroundService must be started with the "start-foreground" action. After that the
        // overlay must leave the window manager, and a master DID must be set.
        assertEquals("start-foreground", nextStartedService(MqttForegroundService.class).getAction());
        MainLooper.runUntil(() -> windows.getViews().isEmpty());
        assertTrue(BaseApplication.getInstance().getMasterDid() != null);
    }

    @Test
    public void theWizardGoesFromWelcomeThroughPinAndFingerprintToSettingUp() throws Exception {
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        welcome.findViewById(R.id.btnContinue).performClick();
        // The wizard is built from the intent that the continue button started, so it receives
        // exactly what WelcomeScreen sent.
        WifiSetupWizard wizard = Robolectric.buildActivity(WifiSetupWizard.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The paused clock is moved on two seconds so that delayed main-looper work has run before
        // the first click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        wizard.findViewById(R.id.layoutPIN).performClick();
        Intent pin = shadowOf(wizard).getNextStartedActivity();
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD, pin.getAction());
        // A RESULT_OK for the password intent is what the check box state below depends on.
        shadowOf(wizard).receiveResult(pin, android.app.Activity.RESULT_OK, null);
        assertTrue(((android.widget.CompoundButton) wizard.findViewById(R.id.chkSetupPIN)).isChecked());

        // The continue button is shown asynchronously, so the test polls for it and then idles
        // again before the click, as it did before the earlier click.
        MainLooper.runUntil(() -> wizard.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        wizard.findViewById(R.id.btnContinue).performClick();
        assertEquals(SettingUpForActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDisabledClearGmIsNotSetToStartOnBootUntilItIsEnabledAgain() {
        // While Clear GM is disabled, startClearGmAlways must leave the start-on-boot flag unset.
        // After enableClearGmPrefs, the same call sets it.
        SystemProperties.disableClearGm(app, "salt1");
        SystemProperties.startClearGmAlways(app, "did:ada", null);
        assertFalse(SystemProperties.hasClearGmAlwaysStartBeenSet(app));

        SystemProperties.enableClearGmPrefs(app);
        SystemProperties.startClearGmAlways(app, "did:ada", null);
        assertTrue(SystemProperties.hasClearGmAlwaysStartBeenSet(app));
    }

    /** The Google Services Framework of the phone, which knows its GSF id. */
    public static class Gservices extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
            cursor.addRow(new Object[]{"android_id", "3735928559"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void googleRegistrationOpensTheRegisterPageAndTheHintServiceFillsTheGsfId() throws Exception {
        // The parent approved Google registration for this phone.
        DidKeys parent = CryptoKey.generateMasterKey(app, null, file -> null).getHomeMaster(0);
        // The parent's verification key is stored as the prime public key, and the approval file
        // holds "G:" followed by the parent's signature over "G". Together they serve as the
        // parent's approval of Google registration.
        Files.write(ScanSeedActivity.getPrimePublicKeyFile(app).toPath(), parent.getVerKey().getBytes(StandardCharsets.US_ASCII));
        Files.write(ScanSeedActivity.getGoogleApprovalSignatureFile(app).toPath(),
                ("G:" + CryptoKey.signMessageToHex("G", parent)).getBytes(StandardCharsets.US_ASCII));
        // The provider is registered under the gservices authority, so the GSF id lookup reads the
        // row above.
        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        ChoosePlanActivity plan = Robolectric.buildActivity(ChoosePlanActivity.class).setup().get();

        // A tap on the GMS layout must open an activity in the com.dranoren.clearweb package and
        // write html/register.html into the external cache directory.
        plan.findViewById(R.id.layoutGms).performClick();

        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dranoren.clearweb", browse.getComponent().getPackageName());
        assertTrue(new File(app.getExternalCacheDir(), "html/register.html").exists());

        // The field is identified only by its hint text. The event is a text-selection change
        // whose package is the CLEARWEB one, and the field is attached as its source.
        AccessibilityNodeInfo field = AccessibilityNodeInfo.obtain();
        field.setHintText("Google Services Framework Android ID");
        AccessibilityEvent selected = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
        selected.setPackageName(AccessibilityHintService.CLEARWEB_PACKAGE_NAME);
        shadowOf(selected).setSourceNode(field);
        Robolectric.buildService(AccessibilityHintService.class).create().get().onAccessibilityEvent(selected);

        // The service must have set text on that node, and getGsfId must return the value expected
        // from the provider's row.
        assertTrue(shadowOf(field).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_SET_TEXT));
        assertEquals("deadbeef", GmPolicyApplication.getGsfId(app));
    }
}
