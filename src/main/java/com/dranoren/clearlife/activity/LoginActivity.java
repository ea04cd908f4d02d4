/*
 * Logs a user in by restoring master keys from a 12- or 24-word mnemonic. The words can be typed
 * with word-list autocompletion, pasted from the clipboard, scanned from a QR code, or loaded from
 * secure storage. Every source only fills the words field; storage does it through the KeyRestorer
 * callbacks. The continue button then checks the word count and runs startSegue, which restores
 * the keys, marks the session logged in, registers the keys and hands off to
 * registerSuccessCallback. One KeychainIntegrator is shared by the restore calls, the main-page
 * intent and onActivityResult. isWizard, read from "wizardRunExtra", decides whether the setup
 * wizard is disabled and whether the main page is started.
 */
package com.dranoren.clearlife.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.helper.KeyboardUtil;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.clearlife.helper.SpaceTokenizer;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.wizard.WifiSetupWizard;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.github.novacrypto.SecureCharBuffer;
import io.github.novacrypto.bip39.wordlists.English;

import java.io.File;
import java.util.function.Function;

public class LoginActivity extends BaseActivity implements KeyRestorer {

  private static final String TAG = "LoginActivity=> ";
  private static final int PERMISSION_REQUEST_CODE = 200;
  private static final int WIZARD_ACTIVITY_REQUEST = 1004;
  @BindView(R.id.pasteTv)
  TextView pasteTv;
  @BindView(R.id.toolbarTitle)
  TextView toolbarTitle;
  @BindView(R.id.continueBtn)
  AppCompatButton continueBtn;
  @BindView(R.id.wordsEd)
  MultiAutoCompleteTextView wordsEd;
  @BindView(R.id.btnFromStorage)
  AppCompatButton btnFromStorage;
  @BindView(R.id.container)
  RelativeLayout container;
  @BindView(R.id.btnFromQRCode)
  AppCompatButton btnFromQRCode;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  /**
   * Key restored from storage or words. restoreKeysFromWords reassigns it, and its callback reads
   * it to log the DID and store the user's keys.
   */
  private CryptoKey ck = null;
  /**
   * Time of the last accepted click on the elapsed-realtime clock. Rejected clicks don't update
   * it.
   */
  private long mLastClickTime = 0;
  private KeychainIntegrator integrator;
  private boolean isWizard = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    ButterKnife.bind(this);
    progressBar.setVisibility(View.GONE);
    toolbar();
    toolbarTitle.setVisibility(View.VISIBLE);
    toolbarTitle.setText(getString(R.string.log_in));

    ArrayAdapter adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_dropdown_item_1line, English.words);
    wordsEd.setThreshold(1);
    wordsEd.setAdapter(adapter);
    wordsEd.setTextColor(Color.BLACK);
    wordsEd.setTokenizer(new SpaceTokenizer());
    wordsEd.setFilters(EMOJI_FILTER);
    // Keeps the parent from intercepting the gesture while the field is touched, and releases it
    // on ACTION_UP. Returning false lets the field still handle the touch normally.
    wordsEd.setOnTouchListener((v, event) -> {
      if (v.getId() == R.id.wordsEd) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
          v.getParent().requestDisallowInterceptTouchEvent(false);
        }
      }
      return false;
    });

    // True when started from the setup wizard. It is forwarded to the main page and to
    // registerSuccessCallback's choices.
    isWizard = getIntent().getBooleanExtra("wizardRunExtra", false);
    integrator = new KeychainIntegrator(this);
  }

  @Override
  public void onRestoreSuccess(CryptoKey cryptoKey) {
    ck = cryptoKey;
    wordsEd.setText("");
    StringBuffer sb = new StringBuffer(ck.masterSeedWords);
    wordsEd.setText(sb);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onGenericRestoreSuccess(DidKeys keys, String did, SecureCharBuffer mnemonic) {
    Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
  }

  @Override
  public void onRestoreError(Exception ex) {
    Log.e(TAG, "Error restoring key from secure enclave: ", ex);
    progressBar.setVisibility(View.GONE);
    Snackbar.make(container, "You don't have keys in secure storage.", Snackbar.LENGTH_LONG).show();
  }

  @OnClick({R.id.btnFromQRCode, R.id.btnFromStorage, R.id.pasteTv, R.id.continueBtn})
  public void onViewClicked(View view) {
    // Preventing multiple clicks, using threshold of 2 seconds
    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
      return;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
    KeyboardUtil.hideSoftKeyboard(this);
    switch (view.getId()) {
      case R.id.continueBtn: {
        progressBar.setVisibility(View.VISIBLE);
        // Tokens are split on single spaces after trimming, so two spaces between words count an
        // extra empty token. For example, "a  b" gives 3.
        String[] splitStr = wordsEd.getText().toString().trim().split(" ");
        if (splitStr.length == 12 || splitStr.length == 24) {
          // The 250 ms delay lets the progress bar show before the restore work starts.
          new Handler().postDelayed(this::startSegue, 250);
        } else {
          progressBar.setVisibility(View.GONE);
          Snackbar.make(container, "Please enter either 12 or 24 words", Snackbar.LENGTH_LONG).show();
        }
      }
      break;
      case R.id.pasteTv: {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
          ClipData clip = clipboard.getPrimaryClip();
          if (clip != null) {
            // Only the first clip item is read. Clipboard content that isn't text gives an empty
            // string and leaves the field unchanged.
            CharSequence text = clip.getItemAt(0).getText();
            String words = text == null ? "" : text.toString();
            Log.d(TAG, "Words restored from clipboard.");
            if (!words.isEmpty()) {
              wordsEd.setText("");
              wordsEd.setText(words);
              // Moves the cursor to the end so more words can be typed after the pasted ones.
              wordsEd.setSelection(wordsEd.getText().length());
            }
          }
        }
      }
      break;
      case R.id.btnFromStorage: {
        progressBar.setVisibility(View.VISIBLE);
        try {
          // Results arrive later through onRestoreSuccess or onRestoreError. This catch only
          // covers exceptions thrown during the call itself.
          CryptoKey.fromSecureStorage(this, this, integrator);
        } catch (Exception ex) {
          Log.e("24-WORDS", "Error restoring key from secure enclave.");
          progressBar.setVisibility(View.GONE);
          Snackbar.make(container, "Error restoring key from secure enclave", Snackbar.LENGTH_LONG).show();
        }
      }
      break;
      case R.id.btnFromQRCode: {
        // Without camera permission, the scan is opened later from onRequestPermissionsResult once
        // access is granted.
        if (checkPermission()) {
          openCamera();
        } else {
          requestPermission();
        }
      }
      break;
    }
  }

  /**
   * Passes the trimmed field text to CryptoKey.restoreMasterKey. The lambda runs once the keys
   * have been written to a secure file. It stores the keys on the application and marks the
   * session logged in either way, then reports through callback whether that file exists.
   */
  private void restoreKeysFromWords(Function<Boolean, Void> callback) throws Exception {
    SecureCharBuffer mnemonic = new SecureCharBuffer();
    mnemonic.append(wordsEd.getText().toString().trim());
    ck = CryptoKey.restoreMasterKey(this, mnemonic, integrator, (Function<File, Void>) secureFile -> {
      Log.d(TAG, "Keys restored from words to produce DID = " + ck.getDid());
      BaseApplication.getInstance().setUserKeys(ck);
      BaseApplication.getInstance().getSession().setIsLoggedIn();
      if (secureFile == null || !secureFile.exists()) {
        BaseApplication.getInstance().threadSafeToast("Error securely storing master keys.");
        // Uses runOnUiThread and threadSafeToast, so this path does not assume it is on the UI
        // thread.
        runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
      }
      callback.apply(secureFile != null && secureFile.exists());
      return null;
    });
  }

  private void startSegue() {
    try {
      // Keys are registered under the session's user and display names only when the secure file
      // was written. On failure, nothing further happens here beyond the toast from
      // restoreKeysFromWords.
      restoreKeysFromWords(success -> {
        String userName = BaseApplication.getInstance().getSession().getUserName();
        String displayName = BaseApplication.getInstance().getSession().getDisplayName();
        if (success) {
          BaseApplication.getInstance().registerUserKeys(userName, displayName, (callback) -> {
            registerSuccessCallback();
            return null;
          });
        }
        return null;
      });
    } catch (Exception ex) {
      Log.e(TAG, "Error restoring key from words.", ex);
      progressBar.setVisibility(View.GONE);
      Snackbar.make(container, "Error restoring key from words", Snackbar.LENGTH_LONG).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    // The scanner's parser returns non-null only for its own request code, which splits scan
    // results from every other result.
    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    if (scanningResult != null) {
      // Null contents means the scan returned nothing, such as when it was cancelled, and the
      // field is left as it was.
      if (scanningResult.getContents() != null) {
        Log.d(TAG, "Camera scanned words QR code successfully");
        wordsEd.setText("");
        wordsEd.setText(scanningResult.getContents());
      }
    } else {
      super.onActivityResult(requestCode, resultCode, intent);
      // The main page started for result in registerSuccessCallback comes back here.
      if (requestCode == WIZARD_ACTIVITY_REQUEST) {
        // Passes the main page's result back to the caller, as account creation does.
        setResult(resultCode, intent);
        finish();
      }
      // Every result other than a scan is also handed to the KeychainIntegrator, including the
      // wizard one above.
      integrator.onActivityResult(requestCode, resultCode, intent);
    }
  }

  private boolean checkPermission() {
    return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
  }

  private void requestPermission() {
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == PERMISSION_REQUEST_CODE) {
      // Only the first result is checked. It belongs to CAMERA, the first permission requested.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openCamera();
      } else {
        Toast.makeText(LoginActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
          // The dialog's OK asks for the permissions again, which can repeat until camera access
          // is granted.
          showMessageOKCancel("You need to allow access permissions", (dialog, which) -> requestPermission());
        }
      }
    }
  }

  private void openCamera() {
    // This local integrator is the QR scanner, not the KeychainIntegrator field it shadows.
    IntentIntegrator integrator = new IntentIntegrator(LoginActivity.this);
    integrator.setPrompt("Scan a QR code");
    integrator.setBeepEnabled(true);
    integrator.setCaptureActivity(CaptureActivityPortrait.class);
    integrator.setOrientationLocked(true);
    integrator.initiateScan();
  }

  private void registerSuccessCallback() {
    if (isWizard) {
      WifiSetupWizard.disableClearLifeWizard(getApplicationContext());
    }
    Intent intent = MainActivity.getMainPageIntent(this, integrator);
    intent.putExtra("wizardRunExtra", isWizard);
    // Read back with a default of true, so the extra is only false if getMainPageIntent set it
    // that way.
    boolean isValid = intent.getBooleanExtra("oypExists", true);
    if (!isValid) {
      // The result of this launch is forwarded to this activity's caller in onActivityResult.
      startActivityForResult(intent, WIZARD_ACTIVITY_REQUEST);
    } else {
      // In a wizard run, the main page is not started here; the wizard caller receives the
      // "self-login" result instead.
      if (!isWizard) {
        startActivity(intent);
      }
      Log.d(TAG, "Setting result for calling wizard activity.");
      Intent result = new Intent();
      result.putExtra("enrollment", "self-login");
      setResult(RESULT_OK, result);
      finish();
    }
  }
}
