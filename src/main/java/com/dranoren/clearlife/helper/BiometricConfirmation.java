package com.dranoren.clearlife.helper;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.networking.BaseApplication;

import java.util.concurrent.Executor;

/**
 * Handles biometric confirmation with a dialog that shows a title and descriptions.
 */
public class BiometricConfirmation {
  private static final String TAG = "BiometricConfirmation";

  /**
   * Must be a FragmentActivity because BiometricPrompt attaches to it.
   */
  private final FragmentActivity appContext;

  private final Executor biometricExecutor;

  /**
   * Constructor.
   *
   * @param appContext The user's context.
   */
  public BiometricConfirmation(FragmentActivity appContext) {
    this.appContext = appContext;
    // All prompt callbacks are delivered on the main thread through this executor.
    this.biometricExecutor = ContextCompat.getMainExecutor(this.appContext);
  }

  /**
   * Method that runs a biometric confirmation.
   *
   * If the user authenticates, then runs the given block. If authentication errors out, then
   * a negative outcome can be provided (for instance, to reset a toggle button back to false).
   *
   * @param summary Plain text snippet describing the exact biometric confirmation dialog.
   * @param block Something to execute on success.
   * @param onNegativeOutcome Something to execute on failure.
   */
  public void confirmViaBiometrics(String summary, Runnable block, Runnable onNegativeOutcome) {
    // Prepare biometric prompt
    BiometricPrompt biometricPrompt = new BiometricPrompt(this.appContext, this.biometricExecutor,
      new BiometricPrompt.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
          super.onAuthenticationError(errorCode, errString);
          Log.e(TAG, "Biometric auth error: " + errString);
          // Any error, including the negative button or a cancel, shows the failure toast and runs
          // onNegativeOutcome. A null onNegativeOutcome just skips that step.
          BaseApplication.getInstance().threadSafeToast(getString(R.string.notificationBiometricFail));
          // Already on the main thread here, so runOnUiThread runs it at once.
          if (onNegativeOutcome != null)
            appContext.runOnUiThread(onNegativeOutcome);
        }

        @Override
        public void onAuthenticationSucceeded(
          @NonNull BiometricPrompt.AuthenticationResult result) {
          // block runs on the main thread. Unlike onNegativeOutcome it is not null-checked.
          super.onAuthenticationSucceeded(result);

          // Run success block
          block.run();
        }

        @Override
        public void onAuthenticationFailed() {
          // A rejected attempt keeps the prompt open. Neither block nor onNegativeOutcome runs.
          super.onAuthenticationFailed();
          Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
        }
      });

    // Build the prompt content
    BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
      .setTitle(getString(R.string.notificationBiometricTitle))
      .setSubtitle(summary)
      .setDescription(getString(R.string.notificationBiometricDesc))
      .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
      .build();

    // Returns at once. The outcome arrives only through the callback above.
    biometricPrompt.authenticate(promptInfo);
  }

  /**
   * Get string resource.
   *
   * @param id Resource identifier.
   *
   * @return Resolved resource text.
   */
  private String getString(int id) {
    return this.appContext.getString(id);
  }
}
