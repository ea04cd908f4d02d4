/*
 * Covers the node screens: pairing a node from two scanned codes, reading its status, saving a
 * changed setting, and selling and buying coin through ClearShareApi. Before each test a new
 * HomeServer is set up and a fresh master key is set as the user's keys. Tests that need a node
 * open a ClearNodeServer built from the user's CLEARSHARE key pair and close it with
 * try-with-resources. Results from other threads are awaited with MainLooper.runUntil.
 */
package com.dranoren.clearlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.DashboardActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.helper.ClearNodeApp;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.networking.ClearShareApi;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.stellar.sdk.KeyPair;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import io.github.novacrypto.base58.Base58;
import standins.ClearNodeServer;
import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class ClearNodeTest {
    /**
     * This package selects both the user's app key pair shared with the node and the home-server
     * API that the coin test uses.
     */
    private static final String CLEARSHARE = "com.dranoren.clearshare";

    private HomeServer homeServer;
    private CryptoKey user;

    @Before
    public void user() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        homeServer = new HomeServer();
        SharedPrefs.getInstance(app).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
        // The file callback returns null, and the key is then set as the current user, so the
        // screens act for this DID.
        user = CryptoKey.generateMasterKey(app, null, file -> null);
        BaseApplication.getInstance().setUserKeys(user);
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    /**
     * The click must start a scanner activity. That intent is taken from the queue and answered
     * with RESULT_OK, with the code in the SCAN_RESULT extra, as a scanner would answer.
     */
    private static void scan(Activity screen, View button, String code) {
        button.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
    }

    /** The node for ClearSHARE, sharing the user's ClearSHARE keys, at the host paired with. */
    private ClearNodeServer pairedNode() throws Exception {
        BaseApplication.saveClearNodeHost("http://127.0.0.1");
        return new ClearNodeServer(CryptoKey.toDidKeys(user.getAppKeyPair(CLEARSHARE)), ClearNodeApp.CLEARSHARE_PORT);
    }

    @Test
    public void aNodeScannedWithItsCodesIsConnectedAndItsOynSeedKept() throws Exception {
        // Camera permission is granted so the scan buttons start the scanner instead of stopping
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ConnectClearNodeActivity connect = Robolectric.buildActivity(ConnectClearNodeActivity.class).setup().get();

        // The OTP code holds the one-time code and the node's host separated by a comma. The test
        // later checks that the OTP was posted to the connect endpoint and that the host became
        // the custom resolve variables.
        scan(connect, connect.findViewById(R.id.layout_otp_qr), "otp-4711,http://127.0.0.1");
        // The OYN code is a Base58 string of 32 bytes. Once connected, the user must have an OYN
        // kept for their DID.
        scan(connect, connect.findViewById(R.id.layout_oyn_code), Base58.base58Encode(new byte[32]));
        // The connect button becomes visible only asynchronously after the scans, so the test
        // polls before clicking.
        MainLooper.runUntil(() -> connect.findViewById(R.id.btnConnectNode).getVisibility() == View.VISIBLE);
        connect.findViewById(R.id.btnConnectNode).performClick();

        assertEquals(DashboardActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
        assertTrue(homeServer.posted.get("/id/clearnode/connect").toString().contains("otp-4711"));
        assertTrue(GmPolicyApplication.getInstance().hasUserOyn(user.getDid()));
        assertEquals("http://127.0.0.1", BaseApplication.getCustomResolveVariables());
    }

    @Test
    public void theNodesStatusIsShownAndAChangedSettingIsSavedOnIt() throws Exception {
        try (ClearNodeServer node = pairedNode()) {
            ClearNodeAppsActivity apps = Robolectric.buildActivity(ClearNodeAppsActivity.class).setup().get();
            RecyclerView cards = apps.findViewById(R.id.rvNodeApps);
            // A RecyclerView creates its child views only when measured and laid out. Without this
            // step getChildAt(0) and getChildAt(1) would be null: child 0 opens status and child 1
            // opens settings.
            cards.measure(1000, 1000);
            cards.layout(0, 0, 1000, 1000);
            cards.getChildAt(0).findViewById(R.id.cardApp).performClick();
            ClearShareStatusActivity status = Robolectric.buildActivity(ClearShareStatusActivity.class,
                    MainLooper.nextStarted()).setup().get();
            // The status comes from the node, so the test waits for the balance text first. The
            // space labels show two decimals, for example 5.00 of 20.00.
            MainLooper.runUntil(() -> "100.00".equals(((TextView) status.findViewById(R.id.lblWalletBalance)).getText().toString()));
            assertEquals("5.00 of 20.00 configured space used",
                    ((TextView) status.findViewById(R.id.lblConfiguredSpace)).getText().toString());
            assertEquals("30.00 of 100.00 disk space used", ((TextView) status.findViewById(R.id.lblDiskSpace)).getText().toString());

            cards.getChildAt(1).findViewById(R.id.cardApp).performClick();
            ClearShareSettingsActivity settings = Robolectric.buildActivity(ClearShareSettingsActivity.class,
                    MainLooper.nextStarted()).setup().get();
            EditText maxDuration = settings.findViewById(R.id.txtMaxContractLength);
            // The test waits until the node's current value, 12, is in the field before typing 24,
            // so the loaded value and the edit do not race.
            MainLooper.runUntil(() -> "12".equals(maxDuration.getText().toString()));
            maxDuration.setText("24");
            settings.findViewById(R.id.btnSaveSettings).performClick();

            // Saving must send maxDuration 24 to the node while collateral stays at 4.
            MainLooper.runUntil(() -> node.options.get("maxDuration").getAsInt() == 24);
            assertEquals(4, node.options.get("collateral").getAsDouble(), 0.001);
        }
    }

    @Test
    public void clearCoinSoldAndBoughtOnTheNodeChangesItsBalance() throws Exception {
        try (ClearNodeServer node = pairedNode()) {
            ClearShareApi api = (ClearShareApi) BaseApplication.getInstance().getHomeServerApi(CLEARSHARE);
            KeyPair account = KeyPair.random();
            AtomicReference<Object> sold = new AtomicReference<>();
            AtomicReference<Object> bought = new AtomicReference<>();

            // A null response is stored as "refused", so the wait ends on failure as well as
            // success. The casts below then throw ClassCastException for "refused", which fails
            // the test.
            api.sellCoin(30f, "tx-1", account, response -> {
                sold.set(response == null ? "refused" : response);
                return null;
            });
            MainLooper.runUntil(() -> sold.get() != null);
            api.buyCoin(5f, "transaction", account, response -> {
                bought.set(response == null ? "refused" : response);
                return null;
            });
            MainLooper.runUntil(() -> bought.get() != null);

            assertNotNull(((com.dranoren.clearlife.node.ClearCoinSellResponse) sold.get()));
            assertNotNull(((com.dranoren.clearlife.node.ClearCoinBuyResponse) bought.get()));
            // Starting from the 100 the status test reads from a fresh node, selling 30 and buying
            // 5 gives 100 − 30 + 5 = 75.
            assertEquals(75, node.balance, 0.001);
        }
    }
}
