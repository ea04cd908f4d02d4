/*
 * Shows the user's master recovery words as a two-column grid and as a QR code, and loads them
 * only after biometric authentication succeeds. Every onResume opens a biometric prompt. On
 * success the progress bar appears and CryptoKey.fromSecureStorage is started, and it reports back
 * through this activity's KeyRestorer callbacks. onRestoreSuccess checks the words against the
 * application's master DID, then on the main thread builds the QR bitmap and the word adapter. The
 * two buttons show the words or the QR code for 1500 ms, after which they are hidden again.
 */
package com.dranoren.clearlife.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.adapter.RecoveryPhraseAdapter;
import com.dranoren.clearlife.databinding.ActivityBackupWordsBinding;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.google.android.material.snackbar.Snackbar;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.github.novacrypto.SecureCharBuffer;

import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Implementing KeyRestorer lets CryptoKey.fromSecureStorage hand the restored key back through
 * onRestoreSuccess or onRestoreError.
 */
public class BackupWordsActivity extends BaseActivity implements KeyRestorer {

    private static final String TAG = "BackupWordsActivity";

    private ActivityBackupWordsBinding binding;
    private RecoveryPhraseAdapter recoveryPhraseAdapter;

    private KeychainIntegrator integrator;
    private Executor biometricExecutor;
    /**
     * Holds the key from the latest successful restore, and stays null until onRestoreSuccess
     * runs.
     */
    private CryptoKey ck = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBackupWordsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.phraseRv.setHasFixedSize(true);
        binding.phraseRv.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BackupWordsActivity.this, 2);
        binding.phraseRv.setLayoutManager(gridLayoutManager);
        binding.phraseRv.setItemAnimator(new DefaultItemAnimator());
        integrator = new KeychainIntegrator(this);
        // The main-thread executor makes the biometric callbacks run on the UI thread.
        biometricExecutor = ContextCompat.getMainExecutor(this);
        wireShowButton();
        wireShowQr();
    }

    /**
     * A new prompt is built on each call. An error, including dismissing it with the negative
     * button, shows a toast and loads nothing. A failed match only logs, because the prompt stays
     * open for another try.
     */
    private void authenticateWordLoad() {
        BiometricPrompt biometricPrompt = new BiometricPrompt(BackupWordsActivity.this, biometricExecutor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Log.e(TAG, "Biometric auth error: " + errString);
                threadSafeToast(BackupWordsActivity.this, getString(R.string.biometric_failure));
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Loading begins only after authentication succeeds, and the progress bar stays
                // visible until a restore callback hides it.
                runOnUiThread(() -> {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    doWordLoad();
                });
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Log.d(TAG, "User authentication failed; probably just a misplaced finger.");
            }
        });
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.backupBiometricTitle))
                .setSubtitle(getString(R.string.backupBiometricSubTitle))
                .setDescription(getString(R.string.backupBiometricDescription))
                .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Only exceptions thrown directly by fromSecureStorage land in this catch. Failures it reports
     * later arrive through onRestoreError.
     */
    private void doWordLoad() {
        try {
            CryptoKey.fromSecureStorage(this, this, integrator);
        } catch (Exception e) {
            Log.e("24-WORDS", "Error restoring key from secure enclave.");
            Snackbar.make(binding.container, "Error restoring key from secure enclave", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRestoreSuccess(CryptoKey ck) {
        this.ck = ck;

        try {
            // Rebuilds a key from the restored words and compares its DID with the application's
            // master DID. A mismatch or a SodiumException is only logged, and the words are still
            // displayed.
            CryptoKey checker = new CryptoKey(this, this.ck.masterSeedWords, true);
            String recoveredDid = BaseApplication.getInstance().getMasterDid();
            if (!recoveredDid.equals(checker.getDid())) {
                Log.w(TAG, "Restored DID does not match the words.");
            } else {
                Log.i(TAG, String.format("Master DID %s from the application matches the words' DID %s", recoveredDid, checker.getDid()));
            }
        } catch (SodiumException e) {
            Log.e(TAG, "Error verifying master key words restoration.", e);
        }

        // Posted to the main looper because the callback may arrive off the UI thread, and
        // everything below touches views.
        new Handler(this.getMainLooper()).post(() -> {
            final String phraseString = String.valueOf(this.ck.masterSeedWords.toStringAble());
            // Splits on single spaces, so "alpha beta gamma" gives three cells, with alpha and
            // beta on the first grid row and gamma on the second.
            final String phrase[] = phraseString.split(" ");

            generateQRCode(phraseString);

            recoveryPhraseAdapter = new RecoveryPhraseAdapter(BackupWordsActivity.this, Arrays.asList(phrase), false);
            binding.phraseRv.setAdapter(recoveryPhraseAdapter);
            binding.progressBar.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * The QR code's side is three quarters of the screen's shorter edge, using integer division.
     * For example, a 1080 x 2340 display gives min 1080, and 1080 * 3 / 4 = 810 px.
     */
    private void generateQRCode(final String phraseString) {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        // Calculate the smaller edge length
        int smallerDim = Math.min(point.x, point.y);

        int qrCodeSideLength = smallerDim * 3 / 4;

        // initializing a qr code encoder
        // with our text, type and dimensions.
        QRGEncoder qrgEncoder = new QRGEncoder(
                phraseString, null,
                "TEXT_TYPE",
                qrCodeSideLength);

        // If encoding fails, the error is logged and the image view keeps whatever bitmap it had
        // before.
        try {
            // Getting our QR Code bitmap.
            Bitmap qrBitmap = qrgEncoder.getBitmap();
            // Setting our Bitmap to imageview.
            binding.qrCodeIV.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            Log.e(TAG, "Problem creating QR Code", e);
        }

    }

    /**
     * Not expected on this screen, so it only logs and does nothing else.
     */
    @Override
    public void onGenericRestoreSuccess(DidKeys ignore, String ignore2, SecureCharBuffer ignore3) {
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring key from secure enclave: ", e);
        // Hiding the progress bar goes through the main looper so it can run whichever thread
        // reports the error.
        new Handler(this.getMainLooper()).post(() -> binding.progressBar.setVisibility(View.INVISIBLE));
        Snackbar.make(binding.container, "You don't have keys in secure storage.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Tap and long press both reveal the words. The long-click listener returns showWords' result,
     * so the press is consumed only when the words could be shown.
     */
    private void wireShowButton() {
        binding.continueBtn.setOnClickListener(view -> showWords());
        binding.continueBtn.setOnLongClickListener(view -> showWords());
    }

    private void wireShowQr() {
        binding.showQrBtn.setOnLongClickListener(view -> showQR());
        binding.showQrBtn.setOnClickListener(view -> showQR());
    }

    private void hideWords() {
        recoveryPhraseAdapter.setWordsVisible(false);
    }

    private void hideQR() {
        binding.qrCodeIV.setVisibility(View.GONE);
        binding.phraseRv.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false, and shows a toast, while no adapter exists, which is the case until a restore
     * succeeds. Otherwise it unmasks the words and schedules hideWords 1500 ms later.
     */
    private boolean showWords() {
        if (recoveryPhraseAdapter != null) {
            recoveryPhraseAdapter.setWordsVisible(true);
            // new Handler() binds to the calling thread's looper, which is the main thread because
            // this runs from click listeners.
            new Handler().postDelayed(() -> hideWords(), 1500);
        } else {
            threadSafeToast(BackupWordsActivity.this, "Something went wrong. If the problem persists, close the app and try again.");
            return false;
        }
        return true;
    }

    /**
     * Swaps the QR image in for the word grid for 1500 ms. INVISIBLE keeps the grid's layout
     * space, and hideQR later restores the grid. The image view is shown even if no bitmap has
     * been set yet.
     */
    private boolean showQR() {
        binding.qrCodeIV.setVisibility(View.VISIBLE);
        binding.phraseRv.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(() -> hideQR(), 1500);
        return true;
    }


    /**
     * Re-authenticating on every resume means the words are reloaded each time the activity
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        authenticateWordLoad();
    }
}
