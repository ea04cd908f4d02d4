/*
 * Tests the MDM path against a local S3Server: fetching and decrypting the index for a serial, the
 * Wi-Fi wizard's choice between the MDM check and the PIN, and the service that reports
 * certificate updates to agents. Each test gets a new S3 server whose URL is saved as the storage
 * endpoint. Files under MDM_DIR are deleted before and after each test, so no test sees another's
 * index or certificates. anchorNamedIndex seeds S3 with a sealed index for serial SN9 and returns
 * the seed that opens it. The certificate test plays the OS layer itself through system
 * properties.
 */
package com.dranoren.clearlife.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.mdm.MdmSetup;
import com.dranoren.clearlife.wizard.MdmLandingActivity;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.dstorage.AwsStaticCredentials;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.base58.Base58;
import standins.S3Server;

@RunWith(RobolectricTestRunner.class)
public class MdmTest {
    /** Where the MDM files go on the phone, and so on this machine. */
    private static final File MDM_DIR = new File("/data/clearmdm");

    private S3Server s3;
    private Application app;

    @Before
    public void pointAtS3() throws Exception {
        app = RuntimeEnvironment.getApplication();
        s3 = new S3Server();
        SharedPrefs.getInstance(app).saveValue(AwsStaticCredentials.ENDPOINT_KEY, s3.url());
        clearMdmFiles();
    }

    @After
    public void stop() throws Exception {
        // Lets tasks still queued on the main looper run before the server they may call is
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        s3.close();
        clearMdmFiles();
    }

    /**
     * Deleting a file that does not exist just returns false, so this works on a clean directory.
     */
    private static void clearMdmFiles() {
        for (String name : new String[]{"index.conf.enc", "index.conf", "certs.tar.gz"}) {
            new File(MDM_DIR, name).delete();
        }
    }

    /**
     * The index for serial SN9, sealed to the keys of the phone's OYP seed (returned): it names a
     * trust anchor, as its DID and key, but is not signed by it.
     */
    private String anchorNamedIndex() throws Exception {
        // A fixed seed gives the same phone keys on every call, so the tests and the app derive
        // the same keys from it.
        byte[] seed = new byte[32];
        seed[0] = 7;
        SecureCharBuffer oyp = new SecureCharBuffer();
        oyp.append(Base58.base58Encode(seed));
        DidKeys phone = CryptoKey.fromSecureSeed(oyp);
        // Sets SN9 as the serial, which is the name the index is stored under below.
        com.dranoren.gm.SystemProperties.setGmSerialNumber("SN9");
        // The index is key=value lines; mdm-hash and signature are both "00".
        String index = "manager-name=Some School\nmdm-apk=s3://mdm/agent.apk\nmdm-hash=00\nmdm-activity=.Admin\n"
                + "did=UzoY4hQT5wvFpX7fXo97uR\npublic-key=GG4pDl4PJgIpU1BV3DkVhnkqfT3i4hidUpej79cjOxuH\nsignature=00\n";
        // anonCrypt seals to the Curve25519 form of the phone's Ed25519 key and returns Base58,
        // which is decoded so S3 holds raw bytes.
        s3.objects.put("public-clearmdm/SN9", Base58.base58Decode(CryptoKey.anonCrypt(
                index.getBytes(StandardCharsets.UTF_8), CryptoKey.toCurve25519(phone).getPublicKey())));
        return Base58.base58Encode(seed);
    }

    @Test
    public void theIndexForThisSerialIsFetchedDecryptedAndRefusedByTheTrustCheck() throws Exception {
        // The setup wizard's OYP scan kept the phone's seed, whose keys the index is sealed to.
        SecureCharBuffer oyp = new SecureCharBuffer();
        oyp.append(anchorNamedIndex());
        // The seed is stored under the OYP file name getOypSeedFileName gives for "null", which is
        // where the landing screen reads it to open the index.
        CryptoKey.storeSecureDirectBootAware(app, CryptoKey.getOypSeedFileName("null"), oyp, null, file -> null);

        MdmLandingActivity landing = Robolectric.buildActivity(MdmLandingActivity.class).setup().get();

        // The expected text is mdmDownloadInvalid formatted with "Configuration".
        String refused = String.format(landing.getString(R.string.mdmDownloadInvalid), "Configuration");
        TextView progress = landing.findViewById(R.id.lblSetupProgress);
        // The fetch runs in the background, so the test waits until the screen both is finishing
        // and shows the refusal.
        MainLooper.runUntil(() -> landing.isFinishing() && refused.equals(progress.getText().toString()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(landing).getResultCode());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(shadowOf(landing).getResultIntent().getBooleanExtra(MdmSetup.AGENT_OK_EXTRA, true));
        // The decrypted index is still written to index.conf, which shows it was fetched and
        // opened before the trust check refused it.
        assertTrue(new String(Files.readAllBytes(new File(MDM_DIR, "index.conf").toPath()), StandardCharsets.UTF_8)
                .contains("did=UzoY4hQT5wvFpX7fXo97uR"));
    }

    @Test
    public void onWifiAManagedPhoneRunsTheMdmCheckAndAnUnmanagedOneGoesOnToItsPin() throws Exception {
        // A WifiInfo with the loopback address is installed as the connection info, so the wizard
        // sees a Wi-Fi connection.
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(wifi);
        String seed = anchorNamedIndex();

        // The OYP code of a managed phone carries its manager's prefix.
        Robolectric.buildActivity(WifiSetupWizard.class, new Intent(app, WifiSetupWizard.class)
                .putExtra("managerPrefix", "school").putExtra("usableSeed", seed)).setup();
        // Waits for the first dialog, then checks that it is the setupMdmCryptoStuck message and
        // that the index was written.
        MainLooper.runUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.setupMdmCryptoStuck),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(MDM_DIR, "index.conf").exists());

        // A phone that is not managed has no index for its serial.
        clearMdmFiles();
        // With the SN9 object gone, the same serial now has no index.
        s3.objects.clear();
        Robolectric.buildActivity(WifiSetupWizard.class).setup();
        // Without a manager prefix or an index, the wizard's next step is the new-password screen.
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD, MainLooper.nextStarted().getAction());
    }

    /** An agent's callback, which notes what it hears under the agent's name. */
    private static IMdmServiceCallback hearing(String agent, List<String> heard) {
        // Each event is noted as agent, event name and URL; onFailed leaves out the reason, so
        // checks match on the URL alone.
        return new IMdmServiceCallback.Stub() {
            public void onDownloaded(String url) { heard.add(agent + " downloaded " + url); }
            public void onTriggered(String url) { heard.add(agent + " triggered " + url); }
            public void onInstalled(String url) { heard.add(agent + " installed " + url); }
            public void onFailed(String url, String reason) { heard.add(agent + " failed " + url); }
        };
    }

    /** As the OS layer does: once the certificate update is triggered, it runs it and reports. */
    private static void osUpdatesCertificates(String status) throws InterruptedException {
        // Waits for the update flag to be "true", then clears it and sets the status the service
        // is expected to pass on.
        MainLooper.runUntil(() -> "true".equals(com.dranoren.gm.SystemProperties.get("clearmdmcerts.update")));
        com.dranoren.gm.SystemProperties.set("clearmdmcerts.update", "false");
        com.dranoren.gm.SystemProperties.set("clearmdmcerts.status", status);
    }

    @Test
    public void agentsGetThePhonesIdentifiersAndEachCertificateUpdateReportedToItsCallback() throws Exception {
        // Maps two UIDs to two packages, so calls made under ShadowBinder.setCallingUid come from
        // these two agents.
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "io.orbitmobile.beacon");
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "io.orbitmobile.beacon.ctgroup");
        com.dranoren.gm.SystemProperties.setGmSerialNumber("SN9");
        // The object key matches the path after the scheme in the URL below.
        s3.objects.put("mdm-certs/certs.tar.gz", "certificates".getBytes(StandardCharsets.UTF_8));
        IMobileDeviceManagement agentView = IMobileDeviceManagement.Stub.asInterface(
                Robolectric.buildService(MobileDeviceManagementService.class).create().get().onBind(new Intent()));
        // A concurrent list, so callbacks can append while the waiting checks read it.
        List<String> heard = new CopyOnWriteArrayList<>();
        String url = "clearshare://mdm-certs/certs.tar.gz";

        // The callback registers under the UID current at the time of the call.
        ShadowBinder.setCallingUid(10123);
        agentView.registerCallback(hearing("first", heard));
        assertEquals("SN9", agentView.getSerialNumber());
        agentView.triggerCertsUpdate(url);
        osUpdatesCertificates("completed");
        MainLooper.runUntil(() -> heard.contains("first installed " + url));
        assertTrue(heard.contains("first downloaded " + url));
        // The downloaded file under MDM_DIR must hold exactly the bytes stored in S3.
        assertEquals("certificates", new String(Files.readAllBytes(new File(MDM_DIR, "certs.tar.gz").toPath()), StandardCharsets.UTF_8));

        // A second agent's update is reported as the OS reports it, not by the first one's result.
        ShadowBinder.setCallingUid(10124);
        agentView.registerCallback(hearing("second", heard));
        agentView.triggerCertsUpdate(url);
        // Switched back to the process's own UID before the OS step, so the reply to the second
        // agent does not depend on who is calling.
        ShadowBinder.setCallingUid(android.os.Process.myUid());
        osUpdatesCertificates("failed");
        MainLooper.runUntil(() -> heard.contains("second failed " + url));
        // The first agent's "completed" must not turn into an install report for the second.
        assertFalse(heard.contains("second installed " + url));
    }
}
