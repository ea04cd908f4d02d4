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
        shadowOf(Looper.getMainLooper()).idle();
        s3.close();
        clearMdmFiles();
    }

    private static void clearMdmFiles() {
        for (String name : new String[]{"index.conf.enc", "index.conf", "certs.tar.gz"}) {
            new File(MDM_DIR, name).delete();
        }
    }

    @Test
    public void theIndexForThisSerialIsFetchedDecryptedAndRefusedByTheTrustCheck() throws Exception {
        // The setup wizard's OYP scan kept the phone's seed, whose keys the index is sealed to.
        byte[] seed = new byte[32];
        seed[0] = 7;
        SecureCharBuffer oyp = new SecureCharBuffer();
        oyp.append(Base58.base58Encode(seed));
        CryptoKey.storeSecureDirectBootAware(app, CryptoKey.getOypSeedFileName("null"), oyp, null, file -> null);
        DidKeys phone = CryptoKey.fromSecureSeed(oyp);
        com.dranoren.gm.SystemProperties.setGmSerialNumber("SN9");
        String index = "manager=Some School\nmdmapk=s3://mdm/agent.apk\nmdmhash=00\nmdmactivity=.Admin\n"
                + "did=UntrustedDid\npublickey=" + phone.getVerKey() + "\nsignature=00\n";
        s3.objects.put("public-clearmdm/SN9", Base58.base58Decode(CryptoKey.anonCrypt(
                index.getBytes(StandardCharsets.UTF_8), CryptoKey.toCurve25519(phone).getPublicKey())));

        MdmLandingActivity landing = Robolectric.buildActivity(MdmLandingActivity.class).setup().get();

        String refused = String.format(landing.getString(R.string.mdmDownloadInvalid), "Configuration");
        TextView progress = landing.findViewById(R.id.lblSetupProgress);
        MainLooper.runUntil(() -> landing.isFinishing() && refused.equals(progress.getText().toString()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(landing).getResultCode());
        assertFalse(shadowOf(landing).getResultIntent().getBooleanExtra(MdmSetup.AGENT_OK_EXTRA, true));
        assertTrue(new String(Files.readAllBytes(new File(MDM_DIR, "index.conf").toPath()), StandardCharsets.UTF_8)
                .contains("did=UntrustedDid"));
    }

    @Test
    public void anAgentGetsThePhonesIdentifiersAndItsCertificateUpdateReportedToItsCallback() throws Exception {
        int agentUid = 10123;
        shadowOf(app.getPackageManager()).setPackagesForUid(agentUid, "io.orbitmobile.beacon");
        com.dranoren.gm.SystemProperties.setGmSerialNumber("SN9");
        s3.objects.put("mdm-certs/certs.tar.gz", "certificates".getBytes(StandardCharsets.UTF_8));
        IMobileDeviceManagement agentView = IMobileDeviceManagement.Stub.asInterface(
                Robolectric.buildService(MobileDeviceManagementService.class).create().get().onBind(new Intent()));
        List<String> heard = new CopyOnWriteArrayList<>();

        ShadowBinder.setCallingUid(agentUid);
        agentView.registerCallback(new IMdmServiceCallback.Stub() {
            public void onDownloaded(String url) { heard.add("downloaded " + url); }
            public void onTriggered(String url) { heard.add("triggered " + url); }
            public void onInstalled(String url) { heard.add("installed " + url); }
            public void onFailed(String url, String reason) { heard.add("failed " + url); }
        });
        assertEquals("SN9", agentView.getSerialNumber());
        agentView.triggerCertsUpdate("clearshare://mdm-certs/certs.tar.gz");
        ShadowBinder.setCallingUid(android.os.Process.myUid());

        MainLooper.runUntil(() -> heard.contains("downloaded clearshare://mdm-certs/certs.tar.gz"));
        // The OS layer installs the certificates it was asked to.
        com.dranoren.gm.SystemProperties.set("clearmdmcerts.status", "completed");
        MainLooper.runUntil(() -> heard.contains("installed clearshare://mdm-certs/certs.tar.gz"));
        assertEquals("certificates", new String(Files.readAllBytes(new File(MDM_DIR, "certs.tar.gz").toPath()), StandardCharsets.UTF_8));
    }
}
