package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dranoren.clearlife.BootReceiver;
import com.dranoren.clearlife.databinding.ActivitySplashBinding;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.SharedPrefs;

import io.github.novacrypto.SecureCharBuffer;

/**
 * The launcher. It reads the user's master key back from secure storage and routes: a user with
 * keys through MainActivity's entry (which sends a phone without its OYP seed to the OYP scan
 * first), a new user to the landing page, or to the OYP scan while the phone has none, and the
 * setup wizard's run to the wizard's OYP step; a phone that was set up and whose key can no longer
 * be read goes to the lost-files screen.
 */
public class SplashActivity extends BaseActivity implements KeyRestorer {
    private static final String TAG = "SplashActivity";

    private ActivitySplashBinding binding;
    private KeychainIntegrator integrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        integrator = new KeychainIntegrator(this);

        binding.progressBar.setVisibility(View.VISIBLE);
        binding.txtStatusLabel.setText("Opening your keys...");
        CryptoKey.fromSecureStorage(this, this, integrator);
    }

    @Override
    public void onRestoreSuccess(CryptoKey key) {
        Log.d(TAG, "Master key restored; DID = " + key.getDid());
        BaseApplication.getInstance().setUserKeys(key);
        binding.txtStatusLabel.setText("Welcome back.");
        // A push notification opens the launcher with its message, which goes on to the main page
        // (through ClearRewards on the first start).
        route(ClearRewardsActivity.getTransitionIntent(this, getIntent().getParcelableExtra("mqttMessageExtra"), integrator));
    }

    @Override
    public void onRestoreError(Exception e) {
        boolean isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
        if (SharedPrefs.getInstance(this).getLong(BootReceiver.WIZARD_FINISHED_PREF_KEY) != 0) {
            Log.i(TAG, "This phone was set up, but its master key can no longer be read.");
            route(new Intent(this, LostFilesActivity.class).putExtra("wizardRunExtra", isWizard));
            return;
        }
        Log.i(TAG, "No master key stored; this is a new user.");
        binding.txtStatusLabel.setText("Welcome.");
        route(isWizard
                ? ScanQRCodeActivity.buildWizardOypCodeIntent(this)
                : LandingPageActivity.getHomePageIntent(this));
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys keys, String name, SecureCharBuffer clearText) {
        Log.d(TAG, "Only the master key is read here.");
    }

    private void route(Intent next) {
        binding.progressBar.setVisibility(View.INVISIBLE);
        startActivity(next);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        integrator.onActivityResult(requestCode, resultCode, data);
    }
}
