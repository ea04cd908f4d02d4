/*
 * Covers the account screens: creating an account shows 24 recovery words and registers the app
 * keys, logging in with the words restores the same DID and refuses a foreign word, and backing up
 * shows the stored words only after a successful biometric check. Each test points the app at a
 * new HomeServer through SharedPrefs. startedAfter and MainLooper poll for the activities and
 * asynchronous results that each step produces.
 */
package com.dranoren.clearlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.clearlife.networking.BaseApplication;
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

import java.time.Duration;

import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private HomeServer homeServer;

    @Before
    public void pointAtStandIn() throws Exception {
        // Every test gets a new server, so its registrations start empty.
        homeServer = new HomeServer();
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication())
                .saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
    }

    @After
    public void stop() {
        // ButterKnife re-enables clicks from a main-looper post; run it so the next test can click.
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    /**
     * The action runs first, and only then is the started-activity queue polled, so the intent
     * returned is one the action caused (or one still queued from earlier).
     */
    private static Intent startedAfter(Runnable action) throws InterruptedException {
        action.run();
        return MainLooper.nextStarted();
    }

    @Test
    public void creatingAnAccountShowsTwentyFourWordsAndRegistersTheKeys() throws Exception {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        ((EditText) landing.findViewById(R.id.txtUserName)).setText("Ada Byron");
        // Two seconds of looper time pass before the click, so delayed main-looper work has run
        // and the button reacts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent create = startedAfter(() -> landing.findViewById(R.id.creteAccountBtn).performClick());
        assertEquals(CreateAcccountActivty.class.getName(), create.getComponent().getClassName());

        // The account screen is built from the intent the landing page sent, so the user name it
        // carries reaches it.
        CreateAcccountActivty account = Robolectric.buildActivity(CreateAcccountActivty.class, create).setup().get();
        // A tap on the QR code before the words exist is ignored.
        account.findViewById(R.id.qrCodeTv).performClick();
        // The session and the word list appear asynchronously, so the test polls for both instead
        // of asserting at once.
        MainLooper.runUntil(() -> BaseApplication.getInstance().getSession() != null
                && ((androidx.recyclerview.widget.RecyclerView) account.findViewById(R.id.phraseRv)).getAdapter() != null);
        assertEquals(24, ((androidx.recyclerview.widget.RecyclerView) account.findViewById(R.id.phraseRv))
                .getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Continue must lead to ScanQRCodeActivity, and by then the app keys must be registered on
        // the HomeServer.
        Intent next = startedAfter(() -> account.findViewById(R.id.continueBtn).performClick());
        assertEquals(ScanQRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(homeServer.registrations.get(BaseApplication.getInstance().appKeys.getDid()));
        // The account's display name, which its key clients carry: first name and initial.
        assertEquals("Ada B", BaseApplication.getInstance().getSession().getDisplayName());
    }

    @Test
    public void loggingInWithTheWordsGivesBackTheSameIdentityAndAForeignWordIsRefused() throws Exception {
        CryptoKey created = CryptoKey.generateMasterKey(RuntimeEnvironment.getApplication(), null, file -> null);
        // The words are space-separated, which is what the substring and split calls below rely
        // on.
        String words = created.masterSeedWords.toStringAble().toString();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText wordsEd = login.findViewById(R.id.wordsEd);
        // Pasting an image instead of words leaves the field empty.
        login.getSystemService(android.content.ClipboardManager.class).setPrimaryClip(
                android.content.ClipData.newRawUri("image", android.net.Uri.parse("content://media/1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.pasteTv).performClick();
        assertEquals("", wordsEd.getText().toString());
        // Only the last word is swapped for "notaword", so every other word is valid and the
        // refusal can only come from the foreign word.
        wordsEd.setText(words.substring(0, words.lastIndexOf(' ')) + " notaword");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.continueBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A null userKeys after continue is how this test sees the refusal: no identity was
        // restored.
        assertNull(BaseApplication.getInstance().userKeys);

        wordsEd.setText(words);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With the right words the restored keys must carry the DID from generation, and the next
        // screen is ScanQRCodeActivity.
        Intent next = startedAfter(() -> login.findViewById(R.id.continueBtn).performClick());
        assertEquals(created.getDid(), BaseApplication.getInstance().userKeys.getDid());
        assertEquals(ScanQRCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backingUpShowsTheStoredWordsOnlyAfterTheBiometricCheck() throws Exception {
        CryptoKey stored = CryptoKey.generateMasterKey(RuntimeEnvironment.getApplication(), null, file -> null);
        // The key is set as the user's keys before settings opens, so the backup screen has stored
        // words to show.
        BaseApplication.getInstance().setUserKeys(stored);
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        Intent backup = startedAfter(() -> settings.findViewById(R.id.rlBackupWords).performClick());
        assertEquals(BackupWordsActivity.class.getName(), backup.getComponent().getClassName());

        BackupWordsActivity words = Robolectric.buildActivity(BackupWordsActivity.class, backup).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = words.findViewById(R.id.phraseRv);
        // One second of looper time without authentication must still leave the grid with no
        // adapter, so no word is shown before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(grid.getAdapter());

        // Once the biometric prompt succeeds, the adapter must hold 24 words and the QR image must
        // have a drawable.
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        MainLooper.runUntil(() -> grid.getAdapter() != null);
        assertEquals(24, grid.getAdapter().getItemCount());
        assertNotNull(((android.widget.ImageView) words.findViewById(R.id.qrCodeIV)).getDrawable());
        words.findViewById(R.id.continueBtn).performClick();
        com.dranoren.clearlife.adapter.RecoveryPhraseAdapter adapter =
                (com.dranoren.clearlife.adapter.RecoveryPhraseAdapter) grid.getAdapter();
        // The RecyclerView has not been laid out, so the first row is created and bound by hand.
        // Its word must be the first of the stored words.
        com.dranoren.clearlife.adapter.RecoveryPhraseAdapter.ViewHolder first = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(first, 0);
        assertEquals(stored.masterSeedWords.toStringAble().toString().split(" ")[0],
                ((android.widget.TextView) first.itemView.findViewById(R.id.wordTv)).getText().toString());
    }
}
