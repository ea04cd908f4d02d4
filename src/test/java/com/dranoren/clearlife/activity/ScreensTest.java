/*
 * Robolectric tests that build single screens of the app, drive them with clicks, scan results or
 * prepared intents, and then check which activity starts next, what the screen shows or what a
 * server recorded. Each test builds its activity with Robolectric.buildActivity(...).setup(),
 * which runs the lifecycle through resume so views exist and are bound before any click. The next
 * start is read from the activity's shadow. Tests that reach the network first store a
 * HomeServer's URL under the home-server pref key and give the application a freshly generated
 * master key. runPendingPosts runs after every test and also mid-test between two clicks, for the
 * reason noted in it.
 */
package com.dranoren.clearlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void runPendingPosts() {
        // ButterKnife re-enables clicks from a main-looper post; run it so later tests can click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void fingerprintSetupGoesOnToThePlanOnceAFingerprintWorks() {
        // setup() has already run create, start and resume here, so the button's click handler is
        // bound before performClick.
        SetupFingerprintActivity setup = Robolectric.buildActivity(SetupFingerprintActivity.class).setup().get();
        setup.findViewById(R.id.setupFingerprintBtn).performClick();

        // getNextStartedActivity takes and removes the oldest recorded start, so a later call in
        // the same test sees the following one. Only the target class name is compared; extras are
        // not checked.
        assertEquals(ChoosePlanActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lostFilesLeadsToSettingUpTheNewPhoneOnceAFingerprintWorks() {
        LostFilesActivity lost = Robolectric.buildActivity(LostFilesActivity.class).setup().get();
        lost.findViewById(R.id.btnContinue).performClick();

        assertEquals(SettingUpForActivity.class.getName(),
                shadowOf(lost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQrImageGivenIsShown() {
        // A blank 40x40 bitmap is PNG-encoded so the "image" extra holds real encoded bytes the
        // screen can decode. The quality of 100 has no effect because PNG is lossless.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowQRCodeActivity.class)
                .putExtra("image", png.toByteArray());

        ShowQRCodeActivity show = Robolectric.buildActivity(ShowQRCodeActivity.class, intent).setup().get();

        // This only proves some drawable was set on the ImageView; its pixels are not compared.
        assertNotNull(((ImageView) show.findViewById(R.id.qrIv)).getDrawable());
    }

    @Test
    public void aScannedLoginChallengeIsAnsweredThroughTheHomeServer() throws Exception {
        // try-with-resources closes the server when the test ends, even if an assertion fails
        // first.
        try (HomeServer homeServer = new HomeServer()) {
            // The login request goes to whatever URL is stored under this key, so it must point at
            // this server before the screen is built.
            SharedPrefs.getInstance(RuntimeEnvironment.getApplication())
                    .saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
            // User keys are set before the login screen exists so they are already in place when
            // the scan result is handled.
            BaseApplication.getInstance().setUserKeys(
                    CryptoKey.generateMasterKey(RuntimeEnvironment.getApplication(), null, file -> null));
            LoginQRCodeActivity login = Robolectric.buildActivity(LoginQRCodeActivity.class).setup().get();
            login.findViewById(R.id.btnScanQrCode).performClick();
            // This is the scanner request the button started; handing it back to receiveResult
            // ties the fake result to that request.
            Intent scan = shadowOf(login).getNextStartedActivity();

            // The SCAN_RESULT extra carries the text read from the QR code, here the login
            // challenge.
            shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "challenge-17"));

            TextView text = login.findViewById(R.id.text);
            // The message appears only after the round trip to the server, so the test waits for
            // any text before comparing the exact string.
            MainLooper.runUntil(() -> text.getText().length() > 0);
            assertEquals("You are logged in on the other screen.", text.getText().toString());
            // posted maps a request path to the JSON body sent there; its "challenge" field must
            // equal the scanned string unchanged.
            assertEquals("challenge-17", homeServer.posted.get("/id/did/login").get("challenge").getAsString());
        }
    }

    @Test
    public void settingUpForAFamilyGoesToTheParentsCodeAndForOneselfToTheOypScan() {
        SettingUpForActivity setup = Robolectric.buildActivity(SettingUpForActivity.class).setup().get();
        // The same activity serves both choices. The radio selection is read when continue is
        // clicked, so each check() precedes its click.
        android.widget.RadioGroup group = setup.findViewById(R.id.radioGroup);

        group.check(R.id.radioFamily);
        setup.findViewById(R.id.btnContinue).performClick();
        // Without NFC the parent's code is read as a QR code.
        assertEquals(com.dranoren.clearlife.family.ScanSeedActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        // The family start was already consumed above, so the next getNextStartedActivity returns
        // the start made by this second click.
        group.check(R.id.radioSelf);
        setup.findViewById(R.id.btnContinue).performClick();
        assertEquals(ScanQRCodeActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void approvingASynchronizationForwardsItsMessageAndDenyingDoesNot() {
        // One request intent builds both screens, so the approve and deny paths each start from
        // message_id "m-5".
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ConfirmSynchronizationActivity.class)
                .putExtra("message_id", "m-5");
        ConfirmSynchronizationActivity approve = Robolectric.buildActivity(ConfirmSynchronizationActivity.class, request).setup().get();
        approve.findViewById(R.id.approveBtn).performClick();
        assertEquals("m-5", shadowOf(approve).getNextStartedActivity().getStringExtra("message_id"));
        // The deny screen is built only after the pending posts from the approve click have run.
        runPendingPosts();

        ConfirmSynchronizationActivity deny = Robolectric.buildActivity(ConfirmSynchronizationActivity.class, request).setup().get();
        deny.findViewById(R.id.denyBtn).performClick();
        Intent next = shadowOf(deny).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getStringExtra returns null for an absent extra, so this passes only if the deny path
        // drops the message id.
        assertEquals(null, next.getStringExtra("message_id"));
    }

    @Test
    public void choosingTheDemoServerInSettingsIsKept() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ddlApiServer).performClick();
        // getLatestAlertDialog returns the dialog most recently shown, which here is the one the
        // server field opened.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();

        // performItemClick(null, 1, 1) picks position 1 with id 1, the second entry. The
        // assertions below show this entry is the demo server.
        dialog.getListView().performItemClick(null, 1, 1);

        assertEquals(true, AppSettingsActivity.isDemoApiServer(settings));
        // Besides the stored choice, the field's label must switch to the demo string.
        assertEquals(settings.getString(R.string.settingsDemo),
                ((TextView) settings.findViewById(R.id.ddlApiServer)).getText().toString());
    }

    @Test
    public void helpOpensTheIntroductionAndSetupVideos() {
        HelpAndSupportActivity help = Robolectric.buildActivity(HelpAndSupportActivity.class).setup().get();

        help.findViewById(R.id.introductionVideosView).performClick();
        assertEquals(IntroductionVideosActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        // Pending posts from the first click run before the second entry is clicked on the same
        // screen.
        runPendingPosts();

        help.findViewById(R.id.setupVideosView).performClick();
        assertEquals(ChoosePlanActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductMissingFromThePhoneOpensItsStorePageAndAnInstalledOneOpensTheApp() {
        // The controller is kept so the same activity can be paused and resumed after the package
        // state changes.
        org.robolectric.android.controller.ActivityController<ChoosePlanActivity> controller =
                Robolectric.buildActivity(ChoosePlanActivity.class).setup();
        ChoosePlanActivity plan = controller.get();

        // The web package is not installed yet, so the click must open a store URI whose data
        // string ends with that package name.
        plan.findViewById(R.id.lblWEB).performClick();
        assertEquals("https://store.vendor.example/app/com.dranoren.clearweb",
                shadowOf(plan).getNextStartedActivity().getDataString());

        // Adding a PackageInfo with this package name to the shadow package manager makes the web
        // app appear installed.
        android.content.pm.PackageInfo web = new android.content.pm.PackageInfo();
        web.packageName = "com.dranoren.clearweb";
        shadowOf(plan.getPackageManager()).installPackage(web);
        // The second click and the checkbox are only checked after a pause/resume cycle, so the
        // screen sees the newly installed package.
        controller.pause().resume();
        plan.findViewById(R.id.lblWEB).performClick();
        // Once the package is installed, the click starts an activity by component instead of
        // opening a store URI.
        assertEquals("com.google.android.apps.chrome.Main", shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, ((android.widget.CompoundButton) plan.findViewById(R.id.chkWEB)).isChecked());
    }

    @Test
    public void theStoragePlanChosenIsReturnedAsJsonAndTicksCloud() throws Exception {
        org.robolectric.android.controller.ActivityController<ChoosePlanActivity> controller =
                Robolectric.buildActivity(ChoosePlanActivity.class).setup();
        ChoosePlanActivity plan = controller.get();
        plan.findViewById(R.id.lblCLOUD).performClick();
        // Clicking CLOUD starts the storage chooser. That same intent builds the chooser below, so
        // it receives whatever extras the plan screen sent.
        Intent choose = shadowOf(plan).getNextStartedActivity();
        ChooseStoragePlanActivity storage = Robolectric.buildActivity(ChooseStoragePlanActivity.class, choose).setup().get();

        // The order is fixed: class, space and geolocation options first, then continue. Before
        // each click the main looper is idled so the previous click's posts have run.
        for (int view : new int[]{R.id.premiumView, R.id.lakeView, R.id.nonePremiumView, R.id.continueBtn}) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            storage.findViewById(view).performClick();
        }

        // The chooser returns its choice as a JSON string in the "result" extra of its result
        // intent.
        org.json.JSONObject result = new org.json.JSONObject(shadowOf(storage).getResultIntent().getStringExtra("result"));
        assertEquals("PREMIUM", result.getString("storage_class"));
        assertEquals("LAKE", result.getString("storage_space"));
        assertEquals("PREMIUM", result.getString("geolocation"));
        // The chooser's result goes back to the plan screen under the original request intent, as
        // a real return would.
        shadowOf(plan).receiveResult(choose, Activity.RESULT_OK, shadowOf(storage).getResultIntent());
        controller.pause().resume();
        // The CLOUD box is expected to be ticked only after the resume that follows the returned
        // result.
        assertEquals(true, ((android.widget.CompoundButton) plan.findViewById(R.id.chkCLOUD)).isChecked());
    }

    @Test
    public void thePlanShowsEachProductUnderATurkishLocale() {
        java.util.Locale before = java.util.Locale.getDefault();
        // In a Turkish default locale, String.toLowerCase() maps "I" to a dotless ı, so the
        // expected URL ending in "com.clearid" only comes out if the product name is lowercased
        // without the default locale.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            ChoosePlanActivity plan = Robolectric.buildActivity(ChoosePlanActivity.class).setup().get();
            plan.findViewById(R.id.lblID).performClick();
            assertEquals("https://store.vendor.example/app/com.clearid",
                    shadowOf(plan).getNextStartedActivity().getDataString());
        } finally {
            // The previous default locale is restored in finally, because the default is JVM-wide
            // and would otherwise leak into later tests.
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void aScannedOypSeedIsStoredForTheUserWhoThenGoesOn() throws Exception {
        CryptoKey user = CryptoKey.generateMasterKey(RuntimeEnvironment.getApplication(), null, file -> null);
        BaseApplication.getInstance().setUserKeys(user);
        // The camera permission is granted before the scan screen is built so it can offer the
        // scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        // Two seconds of main-looper time are run so delayed posts queued during setup fire before
        // the scan button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        scan.findViewById(R.id.btnScanQrCode).performClick();
        // The scanned text is a 32-byte seed encoded in Base58.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", io.github.novacrypto.base58.Base58.base58Encode(new byte[32])));

        assertEquals(MainActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
        // The seed is checked as stored under the DID of the key set at the start of the test.
        assertEquals(true, com.dranoren.clearlife.family.GmPolicyApplication.getInstance().hasUserOyp(user.getDid()));
    }
}
