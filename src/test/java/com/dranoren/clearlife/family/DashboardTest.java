package com.dranoren.clearlife.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dranoren.clearlife.R;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private HomeServer homeServer;

    @Before
    public void userWithRegisteredGmKeys() throws Exception {
        homeServer = new HomeServer();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.getInstance(context).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.setUserKeys(CryptoKey.generateMasterKey(context, null, file -> null));
        app.getSession().setUserData("Ada Byron", "Ada B");
        AtomicReference<DerivedKeyClient> client = new AtomicReference<>();
        app.setupKeys("com.dranoren.cleargm", c -> {
            client.set(c);
            return null;
        }, null, false);
        runUntil(() -> client.get() != null);
    }

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    @Test
    public void aNewUserGetsTheDefaultFamilyOnTheHomeServerAndSeesIt() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        TextView familyName = dashboard.findViewById(R.id.lblFamilyName);
        runUntil(() -> familyName.getText().length() > 0);
        assertEquals("Family", familyName.getText().toString());
        assertFalse(homeServer.circles.values().stream().allMatch(java.util.Map::isEmpty));
    }
}
