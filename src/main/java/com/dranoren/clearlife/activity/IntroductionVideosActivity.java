/*
 * Intro-video step of a setup wizard. The play image opens the intro video full screen. Both the
 * continue and tell-me-more buttons first ask whether to register with Google, then start their
 * next screen for a result, which onActivityResult passes back to this screen's caller before
 * finishing. A Yes answer is stored as the text "Y" in a fixed file, and
 * doesUserWantGoogleRegistration reads that file, falling back to a SharedPrefs timestamp only
 * when file access fails. Turning to landscape hides the system bars and toolbar, and turning back
 * restores the saved flags.
 */
package com.dranoren.clearlife.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.dlt.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

public class IntroductionVideosActivity extends BaseActivity {
    private static final String TAG = "IntroductionVideosActivity";
    private static final String REGISTER_GOOGLE_CHOICE_PREFSKEY = "registerWithGoogleChoice";
    private static final int WIZARD_ACTIVITY_REQUEST = 1001;

    /**
     * Absolute path outside the app's own storage, shared by the reader and the writer below.
     */
    private static File getGoogleRegisterPreferenceFile() { return new File("/data/clearmdm/google"); }
    /**
     * Returns true only when the file holds exactly "Y"; any other content gives false without
     * consulting prefs. Only an IOException, such as a missing file, falls back to prefs, where
     * any stored timestamp above 0 counts as yes.
     */
    public static boolean doesUserWantGoogleRegistration(Context context) {
        var f = getGoogleRegisterPreferenceFile();
        try {
            var buf = Files.readAllBytes(f.toPath());
            return new String(buf, StandardCharsets.US_ASCII).equals("Y");
        } catch (IOException e) {
            Log.e(TAG,"Error reading google registration prefrence from disk. Using shared prefs as backup.", e);
            return SharedPrefs.getInstance(context.getApplicationContext()).getLong(REGISTER_GOOGLE_CHOICE_PREFSKEY) > 0;
        }
    }

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.playIV)
    ImageView playIV;
    @BindView(R.id.btnTellMeMore)
    AppCompatButton btnTellMeMore;
    @BindView(R.id.btnContinue)
    AppCompatButton btnContinue;

    /**
     * System UI flags captured when entering landscape and restored when leaving; stays 0 until
     * the first landscape change.
     */
    private int oldOptions;
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_videos);
        ButterKnife.bind(this);
        toolbar();
        displayHideTitle();
        toolbarTitle.setText(getString(R.string.introVideoTitle));
        isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);

        playIV.setOnClickListener(view -> {
            startActivity(FullScreenVideoActivity.buildFullScreenVideoIntent(
                    this,getString(R.string.wizardIntroUrl)));
        });

        btnContinue.setOnClickListener(view -> {
            promptRegisterGoogle(() -> {
                Intent intent = new Intent(this, SettingUpForActivity.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivityForResult( intent, WIZARD_ACTIVITY_REQUEST);
            });
        });

        btnTellMeMore.setOnClickListener(view -> {
            promptRegisterGoogle(() -> {
                Intent intent = new Intent(this, AppIntroActivity.class);
                intent.putExtra("wizardRunExtra", isWizard);
                startActivityForResult( intent, WIZARD_ACTIVITY_REQUEST);
            });
        });
    }

    /**
     * Both answers continue to the next screen, and only Yes stores the preference. Cancelling the
     * dialog another way, with the back key or an outside tap, runs neither button callback, so
     * onComplete is not called.
     */
    private void promptRegisterGoogle(Runnable onComplete) {
        new AlertDialog.Builder(this)
            .setMessage(getString(R.string.introRegisterGoogle))
            .setPositiveButton("Yes", (dialog, id) -> {
                saveRegisterGooglePreference();
                dialog.dismiss();
                onComplete.run();
            })
            .setNegativeButton("No",(dialog, id) -> {
                dialog.cancel();
                onComplete.run();
            })
            .create()
            .show();
    }
    private void saveRegisterGooglePreference() {
        var f = getGoogleRegisterPreferenceFile();
        try {
            // Files.write with no options creates or truncates the file, so a repeated Yes still
            // leaves exactly "Y".
            Files.write(f.toPath(), "Y".getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            Log.e(TAG,"Error writing google registration prefrence to disk. Using shared prefs as backup.", e);
            // Stores the current epoch millis; the reader only tests it for being above 0.
            SharedPrefs.getInstance(this.getApplicationContext())
                .saveLong(
                    REGISTER_GOOGLE_CHOICE_PREFSKEY,
                    Instant.now().toEpochMilli()
                );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            // Hands the wizard step's result code and data back to this screen's caller and closes
            // this screen, so returning skips it.
            setResult(resultCode, data);
            this.finish();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int newOrientation = configuration.orientation;
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            oldOptions = getWindow().getDecorView().getSystemUiVisibility();
            // & binds tighter than |, so this is oldOptions without LOW_PROFILE, plus FULLSCREEN,
            // HIDE_NAVIGATION and IMMERSIVE, with IMMERSIVE_STICKY then cleared; e.g. old flags of
            // only LOW_PROFILE become FULLSCREEN|HIDE_NAVIGATION|IMMERSIVE.
            int newUiOptions = (oldOptions & ~View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE) & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            hideToolbar();
        } else
        {
            // Restores the flags saved on entering landscape; if no landscape change has happened
            // yet this writes 0, clearing all flags.
            getWindow().getDecorView().setSystemUiVisibility(oldOptions);
            showToolbar();
        }
    }
}
