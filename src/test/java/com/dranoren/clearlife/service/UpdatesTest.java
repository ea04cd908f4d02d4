/*
 * Drives the app's update, log-upload and first-start install paths end to end under Robolectric
 * against a local S3Server, which keeps uploaded objects in objects and serves update lists from
 * updateLists. Each test seeds the server, drives a screen or service, then waits on the main
 * looper through MainLooper.runUntil until a condition holds. pointAtStandIns runs before every
 * test: it points shared preferences at the server, registers the privileged installer extension
 * package and clears FileProvider's cached roots. stop idles the main looper before closing the
 * server. Installs never finish by themselves; systemInstalls waits for a package's install
 * session and then registers the package, as the system would.
 */
package com.dranoren.clearlife.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.StoredUser;
import com.dranoren.clearlife.activity.AppSettingsActivity;
import com.dranoren.clearlife.activity.ClearRewardsActivity;
import com.dranoren.clearlife.activity.GmLogsActivity;
import com.dranoren.clearlife.activity.MainActivity;
import com.dranoren.clearlife.activity.SplashActivity;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;
import com.dranoren.updates.InAppUpdateActivity;
import com.dranoren.updates.InAppUpdatesService;
import com.dranoren.updates.PrivilegedInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standins.S3Server;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    /**
     * A new server is made for each test, and both the storage endpoint and the updates host point
     * at it, so uploads and APK downloads both land in its maps.
     */
    private S3Server s3;
    private Application app;

    @Before
    public void pointAtStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        s3 = new S3Server();
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        prefs.saveValue(AwsStaticCredentials.ENDPOINT_KEY, s3.url());
        prefs.saveValue(AwsStaticCredentials.ACCESS_KEY_ID_KEY, "standin-key");
        prefs.saveValue(AwsStaticCredentials.SECRET_KEY_KEY, "standin-secret");
        prefs.saveValue(InAppUpdatesService.UPDATES_HOST_KEY, s3.url());
        installed(PrivilegedInstaller.EXTENSION_PACKAGE, 1);
        // FileProvider keeps each authority's roots in a static cache, which would still hold an
        // earlier test's directories.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is made accessible and read with a null receiver;
        // clearing the map makes FileProvider rebuild its roots from this test's directories.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stop() {
        // Runs main-looper tasks the test left queued, so none of them run after the server has
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        s3.close();
    }

    private void installed(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void publishApk(String packageName) throws Exception {
        // Copies the test resource /apks/<package>.apk into the server under the repo key for that
        // package, which is where the update code downloads the APK from.
        try (InputStream apk = getClass().getResourceAsStream("/apks/" + packageName + ".apk")) {
            s3.objects.put("dranoren.marketplace/repo/" + packageName + ".apk", apk.readAllBytes());
        }
    }

    /** As the system does: once the package's install session is committed, the package is there. */
    private void systemInstalls(String packageName, long versionCode) throws Exception {
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Waits until an install session for the package exists, then registers the package at
        // versionCode. Without the wait, the version would change before the code under test had
        // asked for the install.
        MainLooper.runUntil(() -> installer.getAllSessions().stream().anyMatch(s -> packageName.equals(s.getAppPackageName())));
        installed(packageName, versionCode);
    }

    /** On Wi-Fi, so an update does not wait for the user to allow updates over cell. */
    private void onWifi() {
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    private long versionOf(String packageName) throws PackageManager.NameNotFoundException {
        return app.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
    }

    @Test
    public void theClearGmLogsShownAreUploadedToTheLogsBucket() throws Exception {
        // Gives the application a fresh master key, so a DID exists for the upload path checked
        // below; the storage callback returns null and is otherwise ignored.
        BaseApplication.getInstance().setUserKeys(CryptoKey.generateMasterKey(app, null, file -> null));
        // The OS layer writes the logs and their ready marker when asked.
        Files.write(new File(app.getFilesDir(), "cleargm.log").toPath(), "line one\nline two\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(app.getFilesDir(), "cleargmlog.ready").toPath(), new byte[0]);
        GmLogsActivity logs = Robolectric.buildActivity(GmLogsActivity.class).setup().get();
        // Advances the main looper clock by three seconds, so delayed work the log screen posts
        // within that time runs before Send is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        logs.findViewById(R.id.btnSend).performClick();

        // The screen finishing marks the end of the upload path.
        MainLooper.runUntil(logs::isFinishing);
        String did = BaseApplication.getInstance().appKeys.getDid();
        // Passes when any object under gm-debug-logs/<did>/ holds exactly the two written lines;
        // comparing lines rather than raw bytes ignores line endings.
        assertTrue(s3.objects.entrySet().stream().anyMatch(o -> o.getKey().startsWith("gm-debug-logs/" + did + "/")
                && new String(o.getValue(), StandardCharsets.UTF_8).lines().collect(java.util.stream.Collectors.toList())
                .equals(java.util.Arrays.asList("line one", "line two"))));
    }

    @Test
    public void theMandatoryAppsJobInstallsTheNewerAppsOfItsList() throws Exception {
        // This package is already at the listed version 5, so it must not get an install session.
        installed("com.dranoren.clearpay", 5);
        publishApk("com.dranoren.clearweb");
        // The list is looked up by device model with whitespace removed, so a model "A B 1" would
        // read /updates/AB1.json.
        s3.updateLists.put("/updates/" + android.os.Build.MODEL.replaceAll("\\s", "") + ".json",
                "{\"apps\":[{\"packageName\":\"com.dranoren.clearweb\",\"versionCode\":3},"
                        + "{\"packageName\":\"com.dranoren.clearpay\",\"versionCode\":5}]}");
        MandatoryAppsService job = Robolectric.buildService(MandatoryAppsService.class).create().get();

        // Null job parameters are passed; the test then sees the job finish through its shadow.
        job.onStartJob(null);

        systemInstalls("com.dranoren.clearweb", 3);
        MainLooper.runUntil(() -> shadowOf(job).getIsJobFinished());
        assertEquals(3, versionOf("com.dranoren.clearweb"));
        // Exactly one install session is expected: the missing package listed at 3 gets one, and
        // the package already at 5 gets none.
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void onTheFirstStartClearRewardsInstallsClearPayAndGoesOnToTheMainPage() throws Exception {
        installed("com.dranoren.com.dranoren.clearpay", 10010);
        publishApk("com.dranoren.clearpay");
        // A registered user with an OYP seed, on the first start after this version arrived.
        StoredUser.withOypSeed(app);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Builds the activity from the intent the splash screen launched, as captured by
        // MainLooper.nextStarted.
        ClearRewardsActivity rewards = Robolectric.buildActivity(ClearRewardsActivity.class, MainLooper.nextStarted()).setup().get();

        systemInstalls("com.dranoren.clearpay", 2);

        // The continue button is waited for first; the extra second of idling then runs delayed
        // work before the status label is read.
        MainLooper.runUntil(() -> rewards.findViewById(R.id.rlContinueButton).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(rewards.getString(R.string.clearRewardsUpgradeSuccessful),
                ((android.widget.TextView) rewards.findViewById(R.id.lblStatusLabel)).getText().toString());
        assertEquals(2, versionOf("com.dranoren.clearpay"));
        rewards.findViewById(R.id.rlContinueButton).performClick();
        // Pressing continue must launch the main screen.
        assertEquals(MainActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkingForUpdatesFromSettingsInstallsTheNewerVersionOfThisApp() throws Exception {
        publishApk("com.dranoren.clearlife");
        onWifi();
        // The stable channel list asks for version 100 of this app.
        s3.updateLists.put("/updates/stable.json", "{\"apps\":[{\"packageName\":\"com.dranoren.clearlife\",\"versionCode\":100}]}");
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlCheckUpdates).performClick();
        // Pressing the check-updates row launched the update screen, which is built here from that
        // intent.
        InAppUpdateActivity check = Robolectric.buildActivity(InAppUpdateActivity.class, MainLooper.nextStarted()).setup().get();

        systemInstalls("com.dranoren.clearlife", 100);

        // The update screen finishes once the install is done.
        MainLooper.runUntil(check::isFinishing);
        assertEquals(100, versionOf("com.dranoren.clearlife"));
    }

    @Test
    public void enrolledInBetaTheBackgroundServicesInstallFromTheBetaList() throws Exception {
        publishApk("com.dranoren.clearlife");
        onWifi();
        s3.updateLists.put("/updates/beta.json", "{\"apps\":[{\"packageName\":\"com.dranoren.clearlife\",\"versionCode\":100}]}");
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        android.widget.CompoundButton beta = settings.findViewById(R.id.switchBetaUpdates);
        // Answering No to the warning turns the switch back off.
        beta.performClick();
        // Answers No on the warning dialog that the switch opened.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, beta.isChecked());

        beta.performClick();
        // This time Yes keeps the beta switch on, so the background services should read the beta
        // list instead of the stable one.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        // Starts the background services with an empty completion callback; the shadow application
        // records the service starts rather than running them.
        BaseApplication.startDecentralizedServices(app, () -> { });
        Intent started = shadowOf(app).getNextStartedService();
        // Skips every MQTT client start, so the next recorded service is the one whose class is
        // checked.
        while (started.getComponent().getClassName().equals(com.dranoren.clearlife.networking.MqttForegroundClient.serviceName)) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(BetaAppUpdatesService.class.getName(), started.getComponent().getClassName());
        // Runs the recorded intent through create and one start command, with flags 0 and start id
        // 1.
        Robolectric.buildService(BetaAppUpdatesService.class, started).create().startCommand(0, 1);

        // The beta list asks for 100, which the install reaches.
        systemInstalls("com.dranoren.clearlife", 100);
        assertEquals(100, versionOf("com.dranoren.clearlife"));
        // Back on the stable channel, as settings outlive a test in this process.
        settings.findViewById(R.id.switchBetaUpdates).performClick();
    }
}
