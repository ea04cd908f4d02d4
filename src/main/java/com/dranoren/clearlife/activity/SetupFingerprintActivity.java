/*
 * Gates the way on to ChoosePlanActivity on a usable fingerprint. The button goes straight on when
 * BiometricManager already reports success; otherwise it opens the system enrollment screen and
 * checks again when that screen returns. Each way on ends with finish, so Back does not return
 * here.
 */
package com.dranoren.clearlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.dranoren.clearlife.databinding.ActivitySetupFingerprintBinding;

/**
 * Asks the user to enroll a fingerprint, which backing up words and approving notifications
 * need; once one is enrolled the user goes on to choose a plan.
 */
public class SetupFingerprintActivity extends BaseActivity {
    /**
     * Request code that tells the enrollment screen's result apart from any other result reaching
     * onActivityResult.
     */
    private static final int REQUESTCODE_FINGERPRINT_ENROLLMENT = 1101;

    private ActivitySetupFingerprintBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySetupFingerprintBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.setupFingerprintBtn.setOnClickListener(v -> {
            if (isFingerprintEnrolled()) {
                segue();
            } else {
                startActivityForResult(new Intent(Settings.ACTION_FINGERPRINT_ENROLL),
                        REQUESTCODE_FINGERPRINT_ENROLLMENT);
            }
        });
    }

    private boolean isFingerprintEnrolled() {
        // Only BIOMETRIC_SUCCESS counts, so missing hardware, an unavailable sensor and no
        // enrolled finger all read as not enrolled.
        return BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and BiometricManager is asked again, so backing out of
        // settings without enrolling leaves the user on this screen.
        if (requestCode == REQUESTCODE_FINGERPRINT_ENROLLMENT && isFingerprintEnrolled()) {
            segue();
        }
    }

    private void segue() {
        startActivity(new Intent(this, ChoosePlanActivity.class));
        finish();
    }
}
