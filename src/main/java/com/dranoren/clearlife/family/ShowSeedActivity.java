/*
 * Shows a QR code carrying key material for one family member's policy, in one of three modes
 * chosen from intent extras. The seed-only mode shows a seed derived by getSeed. The adding mode
 * builds a pipe-separated payload from that seed, a home-master signature, the home-master
 * verification key, user-entered names and the OYP seed restored from secure storage. The auto
 * mode restores the OYP seed and creates a device straight away. Restoration is asynchronous:
 * getOypCode parks its callback in oypCallback, and this activity's KeyRestorer callbacks cache
 * the keys and seed, build the DeviceCreator, then invoke it. Most view updates are posted to
 * main-looper handlers so they run on the UI thread.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.activity.ScanQRCodeActivity;
import com.dranoren.clearlife.helper.ColoredQRGenerator;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.gm.DeviceCreator;
import com.dranoren.gm.IDeviceCreator;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import io.github.novacrypto.SecureCharBuffer;
import io.ipfs.multibase.Base58;

import java.io.File;
import java.util.function.Function;

/**
 * Serves as the KeyRestorer for OYP seed restoration and as the IDeviceCreator host that the
 * DeviceCreator it builds can call for progress, toasts, the OYP code and the serial number.
 */
public class ShowSeedActivity extends BaseActivity implements KeyRestorer, IDeviceCreator {
    private static final String TAG = "ShowSeedActivity";
    /**
     * Holds the UiPolicyContainer parcelable; onCreate toasts and stops early when it is absent.
     */
    public static final String SEED_DERIVATION_TARGET_EXTRA = "seedTargetExtra";
    /**
     * When true, onCreate builds the full device payload with editable names and the allow-Google
     * switch instead of the seed-only view.
     */
    public static final String SHOW_SEED_IS_ADDING = "isAddingDevice";
    /**
     * Checked before SHOW_SEED_IS_ADDING, so auto mode wins when both are set.
     */
    public static final String AUTO_CLEARGM_EXTRA = "autoSetupClearGm";
    /**
     * Matched in onActivityResult to pick out the result of ScanSerialNoActivity.
     */
    private static final int REQUEST_SERIAL_NO_ACTIVITY = 11;

    /**
     * QR side length is this fraction of the display width, e.g. a 1080 px wide display gives a
     * 972 x 972 code.
     */
    private static final float QR_IMAGE_WIDTH_RATIO = 0.9f;

    /**
     * The DID is substituted into these keys, so each policy keeps its own stored user name and
     * alias.
     */
    private static final String USER_NAME_PREFS_KEY = "derivedUserName/%s";
    private static final String ALIAS_PREFS_KEY = "derivedUserAlias/%s";

    /**
     * Set by queueGenerate and cleared in generateFullQr's completion callback, so queueGenerate
     * schedules at most one pending regeneration.
     */
    private boolean qrGenerationQueued = false;
    private DeviceCreator deviceCreator;
    /**
     * Completion callback parked by getOypCode while restoration runs; onGenericRestoreSuccess or
     * onRestoreError invokes it later.
     */
    private Function<SecureCharBuffer, Void> oypCallback;
    /**
     * Filled only by onGenericRestoreSuccess; generateQrCode compares a restored seed's DID
     * against these keys.
     */
    private DidKeys oypKeys;
    private SecureCharBuffer oypSeed;
    /**
     * Passed to CryptoKey.fromSecureStorage as the keychain helper for restoration.
     */
    private KeychainIntegrator integrator;

    private boolean isAutoClearGM = false;

    @BindView(R.id.imgQrCode)
    ImageView imgQrCode;

    @BindView(R.id.btnContinue)
    AppCompatButton btnContinue;

    @BindView(R.id.lblHeading)
    TextView lblHeading;

    @BindView(R.id.lblShowSeedMessage)
    TextView lblShowSeedMessage;

    @BindView(R.id.lblShowSeedDid)
    TextView lblShowSeedDid;

    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    @BindView(R.id.switchAllowGoogle)
    SwitchCompat switchAllowGoogle;

    @BindView(R.id.txtUserName)
    EditText txtUserName;

    @BindView(R.id.txtDisplayName)
    EditText txtDisplayName;

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    @BindView(R.id.layoutRegisterGoogle)
    RelativeLayout layoutRegisterGoogle;

    private UiPolicyContainer targetPolicy;

    private boolean isAdding;

    /**
     * Reads the policy and mode flags, then sets up one of three views. Only the seed-only and
     * adding modes reach the DID label and continue-button setup at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_seed);

        ButterKnife.bind(this);

        integrator = new KeychainIntegrator(this);

        // The spinner is shown first; each mode hides it only once its QR is drawn or its work
        // fails.
        pbLoading.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            threadSafeToast(getApplicationContext(), getString(R.string.showSeedNoTargetPolicy));
         }
        else {
            targetPolicy = extras.getParcelable(SEED_DERIVATION_TARGET_EXTRA);
            Log.d(TAG , "Target policy is " + targetPolicy);
        }

        // Covers both a missing extras bundle and a missing parcelable; returning here leaves the
        // spinner visible and no QR drawn.
        if (targetPolicy == null) {
            threadSafeToast(getApplicationContext(), getString(R.string.showSeedNoTargetPolicy));
            return;
        }

        isAdding = getIntent().getBooleanExtra(SHOW_SEED_IS_ADDING, false);
        isAutoClearGM = getIntent().getBooleanExtra(AUTO_CLEARGM_EXTRA, false);

        txtUserName.setVisibility(View.GONE);
        txtDisplayName.setVisibility(View.GONE);

        // Auto mode hides the DID label, switch and continue button, then restores the OYP seed
        // after 250 ms. A non-null seed means deviceCreator was already set by the cached path or
        // by onGenericRestoreSuccess, so it is used directly. A null seed leaves the screen
        // unchanged.
        if (isAutoClearGM) {
            imgLogo.setImageResource(R.drawable.ic_gm);
            lblShowSeedMessage.setText(R.string.showSeedAutoGmHeading);
            lblShowSeedDid.setVisibility(View.INVISIBLE);
            layoutRegisterGoogle.setVisibility(View.INVISIBLE);
            btnContinue.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);

            new Handler().postDelayed(() -> {
                getOypCode((someSeed) -> {
                    if (someSeed != null) {
                        deviceCreator.createDevice((device) -> {
                            DeviceCreator.createDeviceFromDialog(this, targetPolicy, device, () -> {
                                goToDashboard();
                            });
                            return null;
                        }, true);
                    }
                    return null;
                });
            }, 250);

            // Skips the closing DID and continue-button setup.
            return;
        }
        else if (!isAdding) {
            Log.d(TAG, "Rendering view for showing seed only.");
            layoutRegisterGoogle.setVisibility(View.GONE);
            if (targetPolicy != null) {

                // The possessive form fills both placeholders of the message format.
                String possessive = UiPerson.toPossessivePronoun(targetPolicy.getName());
                String heading = String.format(getString(R.string.showSeedHeading), possessive);

                lblHeading.setText(heading);

                String description = String.format(getString(R.string.showSeedMessage), possessive,
                        possessive);

                lblShowSeedMessage.setText(description);

                int avatarDrawable = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(),
                        targetPolicy.getAvatarTag());

                imgAvatar.setImageResource(avatarDrawable);

                // The switch mirrors the stored setting, but its layout is hidden in this mode and
                // no listener is attached.
                boolean registerAllowed = FamilyMemberActivity.isGoogleRegistrationAllowed(getApplicationContext(),
                        targetPolicy);
                switchAllowGoogle.setChecked(registerAllowed);

                pbLoading.setVisibility(View.VISIBLE);

                // Derives the seed on the UI thread; only the image update is posted.
                generateSeedCode();
            }
        }
        else {
            Log.d(TAG, "Rendering view for Adding a new Device");
            layoutRegisterGoogle.setVisibility(View.VISIBLE);

            if (targetPolicy != null) {
                String heading = String.format(getString(R.string.showSeedAddDeviceHeading),
                        targetPolicy.getName());
                lblHeading.setText(heading);
                String message = UiPerson.toPossessivePronoun(targetPolicy.getName());
                heading = String.format(getString(R.string.showSeedAddDeviceMessage), message);
                lblShowSeedMessage.setText(heading);
                lblShowSeedMessage.setTextColor(getColor(R.color.dark_blue));

                int avatarDrawable = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(),
                        targetPolicy.getAvatarTag());

                imgAvatar.setImageResource(avatarDrawable);
                // Both name boxes default to the policy name; loadNameAndAlias then overwrites
                // them with any values stored for this DID.
                txtDisplayName.setText(targetPolicy.getName());
                txtUserName.setText(targetPolicy.getName());
                loadNameAndAlias();
            }

            // A toggle hides the QR and regenerates it 500 ms later with the new setting. The
            // choice is persisted immediately, before the regeneration runs.
            switchAllowGoogle.setOnCheckedChangeListener((button, isChecked) -> {
                Log.d(TAG, "Allow google switch enabled: " + isChecked);
                imgQrCode.setVisibility(View.INVISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> generateFullQr(), 500);
                FamilyMemberActivity.setGoogleRegistrationAllowed(getApplicationContext(), targetPolicy, isChecked);
            });

            btnContinue.setVisibility(View.INVISIBLE);

            // The first full QR is built 500 ms after onCreate on this thread's handler.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                generateFullQr();
            }, 500);
        }

        // Reached only in the seed-only and adding modes; it also makes the continue button
        // visible again.
        if (targetPolicy != null) {
            String didText = targetPolicy.getDid();
            String didSuffix = String.format(getString(R.string.showSeedDidMessage), targetPolicy.getName(),
                    didText);
            lblShowSeedDid.setText(didSuffix);
            lblShowSeedDid.setVisibility(View.VISIBLE);
            btnContinue.setVisibility(View.VISIBLE);
            btnContinue.setOnClickListener((v) -> handleContinueClick(v));
        }

    }

    /**
     * Builds the payload QR for the current switch state. On failure the QR is hidden on the main
     * thread. The queued flag is cleared either way, so queueGenerate can schedule again.
     */
    private void generateFullQr() {
        generateQrCode(switchAllowGoogle.isChecked(), (success) -> {
            if (!success) {
                Handler mainLooperHandler = new Handler(getMainLooper());
                mainLooperHandler.post(() -> imgQrCode.setVisibility(View.INVISIBLE));
            }
            qrGenerationQueued = false;
            return null;
        });
    }

    /**
     * In seed-only mode this just goes to the dashboard. In adding mode it branches on whether a
     * serial-number file exists for the policy's DID. The view argument is unused, which is why
     * onActivityResult can pass null.
     */
    private void handleContinueClick(View v) {
        if (isAdding) {
            String did = targetPolicy.getDid();

            if (ScanSerialNoActivity.getSerialNoFile(getApplicationContext(), did).exists()) {
                // Yes restores the OYP seed after 250 ms, creates the device and opens the
                // dashboard; a null seed only hides the spinner. No goes straight to the
                // dashboard.
                showMessageOKCancel(String.format(getString(R.string.showSeedSetupClearGM), targetPolicy.getName()), (dialog, whichButton) -> {

                    Handler mainLooperHandler = new Handler(getMainLooper());
                    mainLooperHandler.post(() -> {
                        imgQrCode.setVisibility(View.INVISIBLE);
                        pbLoading.setVisibility(View.VISIBLE);
                    });

                    new Handler().postDelayed(() -> getOypCode((someSeed) -> {
                        if (someSeed == null) {
                            onHideProgress();
                            return null;
                        }
                        deviceCreator.createDevice((createdDevice) -> {
                            DeviceCreator.createDeviceFromDialog(this, targetPolicy, createdDevice, () -> {
                                goToDashboard();
                            });
                            return null;
                        }, true);
                        return null;
                    }), 250);

                }, (dialog, whichButton) -> {
                    Intent intent = new Intent(this, DashboardActivity.class);
                    startActivity(intent);
                    finish();
                });

            }
            else {
                // Without a stored serial number, the scanner is launched with the policy. A
                // returned serial number brings control back here through onActivityResult, which
                // re-runs the file check.
                Intent serialNoIntent = new Intent(this, ScanSerialNoActivity.class);
                serialNoIntent.putExtra("clearGmPolicyExtra", targetPolicy);
                startActivityForResult(serialNoIntent, REQUEST_SERIAL_NO_ACTIVITY);
            }
        }
        else {
            goToDashboard();
        }

    }

    /**
     * OK with a serial number retries the continue flow. OK without one, or a cancel, offers to
     * continue to the dashboard. OK with null data and other result codes do nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SERIAL_NO_ACTIVITY) {
            switch (resultCode) {
                case RESULT_OK:
                    if (data != null) {
                        String serialNo = data.getStringExtra("serialNoExtra");

                        if (serialNo != null) {
                            handleContinueClick(null);
                        }
                        else {
                            showMessageOKCancel(getString(R.string.setupClearGMNoSerialContinue), (dialog, w) -> {
                                goToDashboard();
                            });
                        }
                    }
                    break;

                case RESULT_CANCELED:
                    showMessageOKCancel(getString(R.string.setupClearGMNoSerialContinue), (dialog, w) -> {
                        goToDashboard();
                    });
                    break;
            }
        }

        // See if we're currently trying to restore the OYP code and send any supplied activity result
        // on to the integrator.
        integrator.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * finish removes this screen so back does not return to the QR.
     */
    private void goToDashboard() {
        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        startActivity(dashboardIntent);
        finish();
    }

    /**
     * Button labels are fixed literals, so they are not localised.
     */
    @Override
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener onOkListener,
                                       DialogInterface.OnClickListener onCancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Yes", onOkListener)
                .setNegativeButton("No", onCancelListener)
                .create()
                .show();
    }

    /**
     * Tapping the user-name box resets it to the policy name. Enter in either box hides the
     * keyboard and queues a regeneration, consuming the key event.
     */
    private void wireUpEditBoxes() {
        txtUserName.setOnClickListener((button) -> {
            if (targetPolicy != null) {
                txtUserName.setText(targetPolicy.getName());
            }
        });

        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Display name is the first word plus the first letter of the last word. For
                // example, "Ana Maria Lopez" splits into first "Ana" and last "Lopez", so the
                // format receives "Ana" and "L". A single word such as "Ana" has first equal to
                // last, so the initial stays empty.
                if (s.length() != 0) {
                    String val = s.toString();
                    String[] parts = val.split(" ");

                    String first = parts[0];
                    String last = parts[parts.length - 1];
                    String lastInitial = "";

                    if (!first.equals(last)) {
                        lastInitial = last.substring(0, 1);
                    }

                    txtDisplayName.setText(String.format(
                            getString(R.string.showSeedDisplayNameConcat), first, lastInitial));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        txtUserName.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
                        }
                        queueGenerate();
                        return true;
                    default:
                        break;
                }
            }
            // Keys other than Enter, and key-up events, are not consumed, so normal typing still
            // works.
            return false;
        });

        txtDisplayName.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(txtDisplayName.getWindowToken(), 0);
                        }
                        queueGenerate();
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });
    }

    /**
     * No-op while a regeneration is already queued. The flag stays set until generateFullQr's
     * callback clears it 500 ms or more later.
     */
    private void queueGenerate() {
        if (!qrGenerationQueued) {
            imgQrCode.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            Handler mainLooperHandler = new Handler(getMainLooper());
            mainLooperHandler.postDelayed(() -> generateFullQr(), 500);
            qrGenerationQueued = true;
        }
    }

    /**
     * Encodes the string into a square QR sized from the display width and colours it blue. Any
     * encoding exception produces a toast and a null bitmap.
     */
    private Bitmap createQRImage(String seedCode) {
        Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);

        int width = (int) (size.x * QR_IMAGE_WIDTH_RATIO);
        int height = width;

        MultiFormatWriter writer = new MultiFormatWriter();

        try {
            BitMatrix qr = writer.encode(seedCode, BarcodeFormat.QR_CODE, width, height, null);
            return ColoredQRGenerator.createBitmap(qr, ColoredQRGenerator.Colors.BLUE);
        }
        catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_fail_generate_qr), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * The seed is computed on the calling thread; the bitmap is built and shown inside the posted
     * main-looper task.
     */
    private void generateSeedCode() {
        String seedCode = getSeed(targetPolicy);
        Handler mainLooperHandler = new Handler(getMainLooper());
        mainLooperHandler.post(() -> {
            imgQrCode.setImageBitmap(createQRImage(seedCode));
            imgQrCode.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Stored values are looked up by DID; a null value leaves the policy-name defaults from
     * onCreate in place.
     */
    private void loadNameAndAlias() {
        String did = targetPolicy.getDid();

        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());

        String userName = prefs.getValue(String.format(USER_NAME_PREFS_KEY, did));
        String alias = prefs.getValue(String.format(ALIAS_PREFS_KEY, did));

        if (userName != null) {
            txtUserName.setText(userName);
        }

        if (alias != null) {
            txtDisplayName.setText(alias);
        }
    }

    /**
     * Writes both box contents under DID-specific keys. generateQrCode calls it only after
     * checking that both are non-empty.
     */
    private void storeNameAndAlias() {
        String userName = txtUserName.getText().toString();
        String displayName = txtDisplayName.getText().toString();
        String did = targetPolicy.getDid();

        SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());

        prefs.saveValue(String.format(USER_NAME_PREFS_KEY, did), userName);
        prefs.saveValue(String.format(ALIAS_PREFS_KEY, did), displayName);
    }

    /**
     * Empty names fail at once without restoring anything. Otherwise the names are saved, and the
     * seed, signature and prime key are computed synchronously. The OYP seed is then restored and
     * checked, and the seven-field payload is encoded. Every path ends by invoking
     * completionCallback once with true or false.
     */
    private void generateQrCode(boolean allowGoogle, Function<Boolean, Void> completionCallback) {
        final String userName = txtUserName.getText().toString();
        final String displayName = txtDisplayName.getText().toString();

        if (userName.isEmpty() || displayName.isEmpty()) {
            Handler mainLooperHandler = new Handler(getMainLooper());
            mainLooperHandler.post(() -> pbLoading.setVisibility(View.INVISIBLE));
            completionCallback.apply(false);
            return;
        }

        storeNameAndAlias();

        final String seed = getSeed(targetPolicy);
        final String allowGoogleSignature = getAllowGoogleSignature(allowGoogle);
        final String primePublicKey = getPrimePublicKey();

        getOypCode((someSeed) -> {
            String oypCode = null;

            if (someSeed != null) {
                oypCode = someSeed.toStringAble().toString();

                try {
                    // Rebuilding keys from the restored seed and comparing DIDs with oypKeys
                    // catches a seed that does not belong to the cached keys. oypKeys is non-null
                    // here because getOypCode hands over a non-null seed only after it is cached.
                    // A mismatch fails without a toast.
                    DidKeys testMasterKeys = CryptoKey.fromSecureSeed(someSeed);

                    if (testMasterKeys == null || !testMasterKeys.getDid().equals(oypKeys.getDid())) {
                        throw new AssertionError("Seed keys do not match OYP keys.");
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, "Unable to verify that seed matches OYP keys.", e);
                    completionCallback.apply(false);
                    return null;
                }
            }

            // Also catches a null OYP seed from a missing file or a failed restore; this path
            // shows a toast before failing.
            if (oypCode == null || allowGoogleSignature == null || primePublicKey == null || seed == null) {
                threadSafeToast(getApplicationContext(), getString(R.string.showSeedMissingData));
                completionCallback.apply(false);
                return null;
            }

            // Field order is seed, prime public key, signature, user name, display name, OYP code,
            // then the same "G" or "C" letter that getAllowGoogleSignature signs.
            String qrCodeData = String.format("%s|%s|%s|%s|%s|%s|%s", seed, primePublicKey,
                    allowGoogleSignature, userName, displayName, oypCode, allowGoogle ? "G" : "C");

            Bitmap qrImage = createQRImage(qrCodeData);

            if (qrImage != null) {
                Handler mainLooperHandler = new Handler(getMainLooper());
                mainLooperHandler.post(() -> {
                    imgQrCode.setImageBitmap(qrImage);
                    imgQrCode.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.INVISIBLE);
                });

                completionCallback.apply(true);
            }
            else {
                completionCallback.apply(false);
            }

            return null;
        });
    }

    /**
     * Builds the same seven-field payload without this activity, using the policy name for both
     * name fields. It skips the DID cross-check and reports null instead of toasting.
     */
    public static void getDerivedSeedPayload(Context context, UiPolicyContainer policy,
                                             boolean allowGoogle, Function<String, Void> completionCallback,
                                             IKeyChainActivity integrator) {
        final String seed = getSeed(policy);
        final String allowGoogleSignature = getAllowGoogleSignature(allowGoogle);
        final String primePublicKey = getPrimePublicKey();

        getOypCodeStatic(context, policy, (someSeed) -> {
            String oypCode = null;

            if (someSeed != null) {
                oypCode = someSeed.toStringAble().toString();
            }

            if (oypCode == null || allowGoogleSignature == null || primePublicKey == null || seed == null) {
                completionCallback.apply(null);
                return null;
            }

            String qrCodeData = String.format("%s|%s|%s|%s|%s|%s|%s", seed, primePublicKey,
                    allowGoogleSignature, policy.getName(), policy.getName(), oypCode, allowGoogle ? "G" : "C");

            completionCallback.apply(qrCodeData);

            return null;
        }, integrator);
    }

    /**
     * Restores the OYP seed with a throwaway KeyRestorer. Only the generic-success and error
     * callbacks, the thrown-exception path and the missing-file path invoke completionCallback;
     * onRestoreSuccess does not.
     */
    private static void getOypCodeStatic(Context context, UiPolicyContainer policy,
                                         Function<SecureCharBuffer, Void> completionCallback, IKeyChainActivity integrator) {
        String did = policy.getDid();
        File oypSeedFile = CryptoKey.getOypSeedFile(context, did);

        if (oypSeedFile.exists()) {
            try {
                CryptoKey.fromSecureStorage(context, oypSeedFile.getName(), new KeyRestorer() {
                    @Override
                    public void onRestoreSuccess(CryptoKey masterKeys) {
                        Log.w(TAG, "Static oyp code getter restored crypto-keys; supposed to be impossible.");
                    }

                    @Override
                    public void onRestoreError(Exception error) {
                        Log.e(TAG, "Static OYP code restoration failed.", error);
                        completionCallback.apply(null);
                    }

                    @Override
                    public void onGenericRestoreSuccess(DidKeys keys, String password, SecureCharBuffer seed) {
                        completionCallback.apply(seed);
                    }

                }, integrator);
            }
            catch (Exception e) {
                Log.e(TAG, "Error restoring OYP code from file.", e);
                completionCallback.apply(null);
            }
        }
        else {
            completionCallback.apply(null);
        }
    }

    /**
     * Posted to the main looper so callers on any thread can toggle the spinner.
     */
    @Override
    public void onShowProgress() {
        Handler mainLooperHandler = new Handler(getMainLooper());
        mainLooperHandler.post(() -> pbLoading.setVisibility(View.VISIBLE));
    }

    @Override
    public void onHideProgress() {
        Handler mainLooperHandler = new Handler(getMainLooper());
        mainLooperHandler.post(() -> pbLoading.setVisibility(View.INVISIBLE));
    }

    @Override
    public void onToast(String message) {
        threadSafeToast(this, message);
    }

    /**
     * With keys, seed and creator all cached, it re-applies the keys to deviceCreator and returns
     * the seed synchronously. Otherwise it parks the callback and starts a restore that reports
     * back through onGenericRestoreSuccess or onRestoreError. A missing seed file yields null at
     * once.
     */
    @Override
    public void getOypCode(Function<SecureCharBuffer, Void> completionCallback) {
        if (oypKeys == null || oypSeed == null || deviceCreator == null) {
            oypCallback = completionCallback;
            String did = targetPolicy.getDid();
            File oypSeedFile = CryptoKey.getOypSeedFile(getApplicationContext(), did);

            if (oypSeedFile.exists()) {
                try {
                    CryptoKey.fromSecureStorage(getApplicationContext(), oypSeedFile.getName(),
                            this, integrator);
                } catch (Exception e) {
                    Log.e(TAG, "Error restoring OYP code from file.", e);
                    completionCallback.apply(null);
                }
            } else {
                completionCallback.apply(null);
            }
        }
        else {
            deviceCreator.setOypKeys(oypKeys);
            completionCallback.apply(oypSeed);
        }
    }

    /**
     * Both arguments are ignored; the serial number is looked up by the target policy's DID.
     */
    @Override
    public String getSerialNumber(Context context, String cred) {
        return ScanSerialNoActivity.getSerialNo(getApplicationContext(), targetPolicy.getDid());
    }

    /**
     * Null when the application has no home-master keys, which makes payload building fail.
     */
    private static String getPrimePublicKey() {
        DidKeys homeMaster = GmPolicyApplication.getInstance().getHomeMaster();

        if (homeMaster != null) {
            return homeMaster.getVerKey();
        }

        return null;
    }

    /**
     * Signs the one-letter mode value with the first home-master key and returns it as hex; a
     * SodiumException yields null.
     */
    private static String getAllowGoogleSignature(boolean allowGoogle) {
        String value = allowGoogle ? "G" : "C";
        CryptoKey keys = GmPolicyApplication.getInstance().getUserKeys();

        try {
            return CryptoKey.signMessageToHex(value, keys.getHomeMaster(0));
        } catch (SodiumException e) {
            Log.e(TAG, "Error signing allow google value with home master keys.", e);
        }

        return null;
    }

    /**
     * Derives an encryption key pair for the identifier "circles/" plus the policy name, e.g.
     * "circles/Sam". It separately derives a seed from the app keys with the same identifier and
     * re-derives a key pair from that seed. The Base58 seed is returned only when both DIDs match;
     * a mismatch, a RemoteException or a null policy yields null.
     */
    private static String getSeed(UiPolicyContainer policy) {
        if (policy != null) {
            DerivedKeyClient keyClient = GmPolicyApplication.getInstance().getKeyClient();

            String derivationIdentifier = String.format("circles/%s", policy.getName());
            KeyPair encryptionKeyPair = keyClient.deriveKeyPair("com.dranoren.cleargm", derivationIdentifier, 0);
            DidKeys didKeys = CryptoKey.toDidKeys(encryptionKeyPair);

            Key derivedSeed = keyClient.deriveSeed(keyClient.getAppKeys("com.dranoren.cleargm", "", 0).getKeys(),
                    derivationIdentifier, 0);

            byte[] seedAsBytes = derivedSeed.getAsBytes();
            try {
                KeyPair shouldMatchKeys = keyClient.directDeriveFromSeed(derivedSeed);

                if (shouldMatchKeys != null) {
                    DidKeys checkKeys = CryptoKey.toDidKeys(shouldMatchKeys);

                    if (checkKeys.getDid().equals(didKeys.getDid())) {
                        return Base58.encode(seedAsBytes);
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Error deriving key pair directly from seed.", e);
            }
        }

        return null;
    }

    /**
     * Targets ChildSignupInfoActivity when an OYP seed file already exists for the policy's DID,
     * otherwise ScanQRCodeActivity. The adding flag is put only when true, so a reader's default
     * of false covers the other case.
     */
    public static Intent buildShowSeedIntent(Activity activity, UiPolicyContainer policy,
                                             boolean isAdding) {
        Intent intent;
        String did = policy.getDid();
        File oypSeedFile = CryptoKey.getOypSeedFile(activity.getApplicationContext(), did);

        if (oypSeedFile.exists()) {
            intent = new Intent(activity, ChildSignupInfoActivity.class);
        }
        else {
            intent = new Intent(activity, ScanQRCodeActivity.class);
        }

        if (isAdding) {
            intent.putExtra(ShowSeedActivity.SHOW_SEED_IS_ADDING, true);
        }

        intent.putExtra(ShowSeedActivity.SEED_DERIVATION_TARGET_EXTRA, policy);


        return intent;
    }

    // *****************   KeyRestorer Implementation    ****************

    @Override
    public void onRestoreSuccess(CryptoKey masterKeys) {
        Log.d(TAG, "Cryto key restored from OYP file. Not supposed to happen...");
    }

    /**
     * Hides the spinner and reports a null seed to any parked callback.
     */
    @Override
    public void onRestoreError(Exception error) {
        Log.e(TAG, "Error restoring OYP key from secure storage.", error);
        onHideProgress();
        if (oypCallback != null) {
            oypCallback.apply(null);
        }
    }

    /**
     * Caches the keys and seed before building the DeviceCreator, so a callback that calls
     * getOypCode again takes the cached path. The cast of targetPolicy to UiPerson throws
     * ClassCastException if the policy is not a UiPerson. oypCallback is not cleared, so a later
     * restore reuses it.
     */
    @Override
    public void onGenericRestoreSuccess(DidKeys keys, String did, SecureCharBuffer seed) {

        this.oypKeys = keys;
        this.oypSeed = seed;

        deviceCreator = new DeviceCreator(this, this, (UiPerson) targetPolicy,
                GmPolicyApplication.getInstance().getPolicyManager(),
                GmPolicyApplication.getInstance().getKeyClient());

        if (oypCallback != null) {
            oypCallback.apply(seed);
        }
    }
}
