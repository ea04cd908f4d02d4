package com.dranoren.clearlife.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dranoren.clearlife.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void aNewUserIsSentToTheOypScan() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = MainLooper.nextStarted();
        assertEquals(ScanQRCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aUserWithKeysAndAnOypSeedGoesThroughTheMainPage() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        java.util.concurrent.CountDownLatch stored = new java.util.concurrent.CountDownLatch(2);
        com.dranoren.dlt.CryptoKey key = com.dranoren.dlt.CryptoKey.generateMasterKey(context, null, file -> {
            stored.countDown();
            return null;
        });
        io.github.novacrypto.SecureCharBuffer oyp = new io.github.novacrypto.SecureCharBuffer();
        oyp.append(io.github.novacrypto.base58.Base58.base58Encode(new byte[32]));
        com.dranoren.dlt.CryptoKey.storeSecure(context, com.dranoren.dlt.CryptoKey.getOypSeedFileName(key.getDid()),
                oyp, null, file -> {
                    stored.countDown();
                    return null;
                });
        for (int i = 0; i < 500 && stored.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // A returning user, who has been through ClearRewards before.
        com.dranoren.dlt.SharedPrefs.getInstance(context).saveLong("clearlife/rewards/visited", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
    }
}
