package com.dranoren.clearlife.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.StoredUser;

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
        StoredUser.withOypSeed(context);
        // A returning user, who has been through ClearRewards before.
        com.dranoren.dlt.SharedPrefs.getInstance(context).saveLong("clearlife/rewards/visited", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
    }
}
