/*
 * Creates a new master key with recovery words, shows the words in a two-column grid and as a QR
 * image, and on continue installs the key as the user's identity. Generation runs 250 ms after
 * onCreate; CryptoKey.generateMasterKey returns the key and, once its file is saved, a callback on
 * the main looper fills the word list, the share buffer and the QR bitmap. Continue sets the key
 * on BaseApplication, marks the session logged in and registers the user. It then either opens the
 * main page and returns RESULT_OK, or opens the main page for a result and passes that result back
 * to the caller. Clicks on the three bound views are limited to one per second.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.adapter.RecoveryPhraseAdapter;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateAcccountActivty extends BaseActivity {
    private static final String TAG = "CreateAcccountActivty=> ";
    private static final float QR_IMAGE_WIDTH_RATIO = 0.90f;
    /**
     * Request code for the main-page intent started for a result; onActivityResult forwards that
     * result and finishes.
     */
    private static final int WIZARD_ACTIVITY_REQUEST = 1004;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and cleared by the binding's unbind.
     */
    @BindView(R.id.copyTv)
    TextView copyTv;
    @BindView(R.id.continueBtn)
    AppCompatButton continueBtn;
    @BindView(R.id.qrCodeTv)
    TextView qrCodeTv;
    @BindView(R.id.phraseRv)
    RecyclerView phraseRv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private List<String> wordList = new ArrayList<>();
    private Bitmap qrCodeBitmap;
    private Intent intent;
    /**
     * elapsedRealtime of the last accepted click; starting at 0 lets the first click through.
     */
    private long mLastClickTime = 0;
    /**
     * Null until generateMasterKey returns; while it is null, continue only hides the progress
     * bar.
     */
    private CryptoKey ck = null;
    /**
     * Space-separated recovery words, null until the save callback runs, so sharing does nothing
     * before then.
     */
    private StringBuffer _24Words;
    private KeychainIntegrator integrator;
    /**
     * Read from the "wizardRunExtra" extra in the save callback, defaulting to false; it decides
     * how registerSuccess finishes.
     */
    private boolean isWizard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_acccount_activty);
        ButterKnife.bind(this);
        // Stays visible until the words are shown or generation fails.
        progressBar.setVisibility(View.VISIBLE);

        phraseRv.setHasFixedSize(true);
        phraseRv.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        phraseRv.setLayoutManager(mLayoutManager);
        phraseRv.setItemAnimator(new DefaultItemAnimator());

        integrator = new KeychainIntegrator(this);
        Handler handler = new Handler();
        // Word generation starts 250 ms after onCreate on the main looper.
        handler.postDelayed(() -> {
            doWordCreation();
        }, 250);
    }

    private void doWordCreation() {
        try {
            // doWordCreation runs on the main looper and the callback posts back to it, so the
            // posted block runs only after this call returns and ck has been assigned.
            ck = CryptoKey.generateMasterKey(getApplicationContext(), integrator, (file) -> {
                Log.i(TAG, "Key file for newly generated words was saved successfully.");
                new Handler(this.getMainLooper()).post(() -> {
                    RecoveryPhraseAdapter adapter = new RecoveryPhraseAdapter(CreateAcccountActivty.this, wordList);
                    phraseRv.setAdapter(adapter);

                    Intent runWizardIntent = getIntent();
                    isWizard = runWizardIntent.getBooleanExtra("wizardRunExtra", false);

                    _24Words = new StringBuffer(ck.masterSeedWords);
                    qrCodeBitmap = createQRImage(_24Words.toString());

                    // Splitting on single spaces turns "alpha beta" into two grid items.
                    String[] words = _24Words.toString().split(" ");
                    if (words.length > 0) {
                        wordList.addAll(Arrays.asList(words));
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                });
                return null;
            });
        } catch (Exception e) {
            // On failure the progress bar is hidden and no words, QR image or key are set.
            Log.e("24-WORDS", "Error generating 24 words random key.", e);
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Error generating recovery words.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The chooser is started with request code 0; onActivityResult only passes that result to the
     * integrator.
     */
    private void openShareDialog() {
        if (_24Words == null) {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Keystore");
        sendIntent.putExtra(Intent.EXTRA_TEXT, _24Words.toString());
        startActivityForResult(Intent.createChooser(sendIntent, "Share via"), 0);
    }

    /**
     * Same square sizing as in the other activities, 1080 px x 0.90 = 972 px, but drawn in default
     * colours by BarcodeEncoder; it returns null after a toast on failure.
     */
    private Bitmap createQRImage(String qrCode) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x * QR_IMAGE_WIDTH_RATIO);

        Bitmap bmpResult = null;

        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(qrCode, BarcodeFormat.QR_CODE, width, width, null);
            BarcodeEncoder encoder = new BarcodeEncoder();
            bmpResult = encoder.createBitmap(matrix);

        } catch (Exception e) {
            bmpResult = null;
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
        }

        return bmpResult;
    }

    @OnClick({R.id.continueBtn, R.id.qrCodeTv, R.id.copyTv})
    public void onViewClicked(View view) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the timestamp: clicks at 5000 and 5600 ms keep the second one
        // out, and a third click at 6100 ms is let through.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.continueBtn:
                progressBar.setVisibility(View.VISIBLE);
                Handler handler = new Handler();
                // Key setup runs 250 ms after the progress bar is shown.
                handler.postDelayed(() -> {
                    setupNewKeys();
                }, 250);
                break;
            case R.id.qrCodeTv:
                // The QR screen opens only once the image exists.
                if (qrCodeBitmap == null) {
                    break;
                }
                intent = new Intent(this, ShowQRCodeActivity.class);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap goes to ShowQRCodeActivity as PNG bytes in the "image" extra; PNG is
                // lossless, so the quality value of 100 has no effect.
                qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                intent.putExtra("image", byteArray);
                startActivity(intent);
                break;

            case R.id.copyTv:
                openShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * With no generated key it only hides the progress bar; otherwise the key must be set on
     * BaseApplication before registration, which reads the session's user and display names.
     */
    private void setupNewKeys() {
        if (ck == null) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }
        BaseApplication.getInstance().setUserKeys(ck);
        BaseApplication.getInstance().getSession().setIsLoggedIn();
        String userName = BaseApplication.getInstance().getSession().getUserName();
        String displayName = BaseApplication.getInstance().getSession().getDisplayName();

        // The callback ignores its argument and always goes on to registerSuccess.
        BaseApplication.getInstance().registerUserKeys(userName, displayName, (u) -> {
            registerSuccess();
            return null;
        });
    }

    private void registerSuccess() {
        new Handler(this.getMainLooper()).post(() -> {
            if (isWizard) {
                // In wizard mode the wizard is turned off through WifiSetupWizard before
                // finishing.
                WifiSetupWizard.disableClearLifeWizard(getApplicationContext());
            }
            intent = MainActivity.getMainPageIntent(this, integrator);
            intent.putExtra("wizardRunExtra", isWizard);
            // When the intent has no "oypExists" extra, the default true takes this branch. In
            // wizard mode the main page is not started, and the caller only receives RESULT_OK
            // with enrollment "self-create".
            if (intent.getBooleanExtra("oypExists", true)) {
                if (!isWizard)
                    startActivity(intent);
                Log.d(TAG, "Setting result for calling wizard activity.");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("enrollment", "self-create");
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else {
                // The main page is started for a result, and onActivityResult relays its result to
                // this activity's caller.
                startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the main page's result to the caller and closes; every result, this one included,
        // is also passed to the keychain integrator.
        if (requestCode == WIZARD_ACTIVITY_REQUEST) {
            Log.d(TAG, "Setting result for calling wizard activity.");
            setResult(resultCode, data);
            finish();
        }
        integrator.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
