/*
 * Robolectric tests of where the splash screen sends the user depending on stored state. Three
 * states are tested: nothing set up, a user with keys and a seed, or a finished set-up wizard with
 * no key left. Each test removes the wizard-finished pref first, builds SplashActivity, and reads
 * the activity it starts through MainLooper.nextStarted().
 */
package com.dranoren.clearlife.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.StoredUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void aPhoneNotYetSetUp() {
        // Settings outlive a test in this process; MainActivity records the set-up in them.
        com.dranoren.dlt.SharedPrefs.getInstance(RuntimeEnvironment.getApplication())
                .rmValue(com.dranoren.clearlife.BootReceiver.WIZARD_FINISHED_PREF_KEY);
    }

    @Test
    public void aNewUserIsSentToTheOypScan() throws Exception {
        // Only the start that setup() triggers is observed; the splash activity itself is not
        // kept.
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

    @Test
    public void aSetUpPhoneWhoseKeyIsGoneOpensTheLostFilesScreen() throws Exception {
        // The wizard is marked finished while no user key is stored, which is the combination this
        // test is about.
        com.dranoren.dlt.SharedPrefs.getInstance(RuntimeEnvironment.getApplication())
                .saveLong(com.dranoren.clearlife.BootReceiver.WIZARD_FINISHED_PREF_KEY, 1);
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(LostFilesActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
    }
}
