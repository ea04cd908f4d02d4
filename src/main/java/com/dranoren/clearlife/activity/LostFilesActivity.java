/*
 * Shows a screen with a continue button that picks the next screen by whether strong biometric
 * authentication is usable. If it isn't, the user goes to fingerprint setup; otherwise to
 * SettingUpForActivity with the wizard flag.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.dranoren.clearlife.R;

public class LostFilesActivity extends AppCompatActivity {

  private boolean isWizard;
  private static final String TAG = "LostFilesActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lost_keys);
    Button continueBtn = findViewById(R.id.btnContinue);
    isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);

    continueBtn.setOnClickListener(v -> {
      Intent newIntent;
      // Any result other than BIOMETRIC_SUCCESS goes to fingerprint setup, including no enrolled
      // fingerprints or no hardware.
      if (BiometricManager.from(LostFilesActivity.this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
        Log.d(TAG, "Transitioning to setup fingerprint.");
        newIntent = new Intent(LostFilesActivity.this, SetupFingerprintActivity.class);
      } else {
        newIntent = new Intent(LostFilesActivity.this, SettingUpForActivity.class);
        newIntent.putExtra("wizardRunExtra", isWizard);
      }
      // This activity is not finished, so back returns to it.
      startActivity(newIntent);
    });
  }
}
