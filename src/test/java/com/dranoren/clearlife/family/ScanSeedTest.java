/*
 * Tests the two QR scan screens that take codes from a parent, with each test starting its
 * activity under Robolectric and handing the scan result back as the scanner's reply. In the first
 * test, the code is pipe-joined fields: a fresh seed, the parent's verification key, the parent's
 * signature over "G", two names, a second fresh seed, and "G". After the scan, the app must hold
 * the keys derived from the first seed, show their DID, keep an OYP for it, have the registration
 * approval and move on to the serial number screen. In the second test, disable codes of the form
 * "salt1:" plus a hex signature must set the cleargfs.init property to "cleargm" only when the
 * parent signed the same salt.
 */
package com.dranoren.clearlife.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;

import io.github.novacrypto.base58.Base58;
import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class ScanSeedTest {

    /**
     * Returns 32 random bytes in Base58, so each call gives a different seed; the code's first and
     * sixth fields never match.
     */
    private static String newSeed() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return Base58.base58Encode(seed);
    }

    @Test
    public void aChildPhoneTakesItsKeysAndOypFromTheParentsCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (HomeServer homeServer = new HomeServer()) {
            // Saved before any activity is built, so the setup's home server calls go to the local
            // HomeServer, which the try-with-resources closes at the end.
            SharedPrefs.getInstance(context).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
            DidKeys parentHomeMaster = CryptoKey.generateMasterKey(context, null, file -> null).getHomeMaster(0);
            String seed = newSeed();
            // The field order matters; the expected DID below is derived from the first field
            // only.
            String code = String.join("|", seed, parentHomeMaster.getVerKey(),
                    CryptoKey.signMessageToHex("G", parentHomeMaster), "Ann", "Ann B", newSeed(), "G");

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            ScanSeedActivity scan = Robolectric.buildActivity(ScanSeedActivity.class).setup().get();
            // Runs main-looper tasks due within two seconds of setup, so the screen has settled
            // before the button is clicked.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            scan.findViewById(R.id.btnScanQrCode).performClick();
            // Answers the intent the click started with RESULT_OK and the code under SCAN_RESULT,
            // as a scanner app would return it.
            shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", code));

            Intent next = MainLooper.nextStarted();
            // The expected DID comes from a new CryptoKey built on the same seed, so it matches
            // only if the app took its keys from the scanned code.
            String did = new CryptoKey(context, seed).getDid();
            assertEquals(did, GmPolicyApplication.getInstance().getUserKeys().getDid());
            assertTrue(((TextView) scan.findViewById(R.id.lblShowSeedDid)).getText().toString().contains(did));
            assertTrue(GmPolicyApplication.getInstance().hasUserOyp(did));
            assertTrue(GmPolicyApplication.getInstance().hasGoogleRegistrationApproval());
            assertEquals(ShowSerialNumberActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /**
     * A disable scan first shows a dialog, whose positive button has to be pressed and the looper
     * idled before the scanner intent exists; only then can the result be handed back.
     */
    private static void scanDisableCode(ScanDisableGmActivity scan, String code) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        scan.findViewById(R.id.btnScanQrCode).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
    }

    @Test
    public void aDisableCodeSignedByTheParentAsksTheOsLayerToDisableClearGmAndAForgedOneDoesNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DidKeys parent = CryptoKey.generateMasterKey(context, null, file -> null).getHomeMaster(0);
        // Writes the parent's verification key as ASCII into the file the activity names as its
        // prime public key, so codes signed by this parent can be checked against it.
        java.nio.file.Files.write(ScanSeedActivity.getPrimePublicKeyFile(context).toPath(),
                parent.getVerKey().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanDisableGmActivity scan = Robolectric.buildActivity(ScanDisableGmActivity.class).setup().get();

        // The signature is over "salt2" while the code's prefix is "salt1", so the check must fail
        // and the property must stay unset.
        scanDisableCode(scan, "salt1:" + CryptoKey.signMessageToHex("salt2", parent));
        org.junit.Assert.assertNotEquals("cleargm", com.dranoren.clearlife.SystemProperties.get("cleargfs.init"));

        // Here the signed text equals the prefix, so the same parent's code now sets the property.
        scanDisableCode(scan, "salt1:" + CryptoKey.signMessageToHex("salt1", parent));
        assertEquals("cleargm", com.dranoren.clearlife.SystemProperties.get("cleargfs.init"));
    }
}
