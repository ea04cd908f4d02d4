/*
 * Screen that manages one family member's account policy, received as a parcelable UiPerson in the
 * launching intent. It shows the member's name and avatar, and shows or hides options depending on
 * whether the member is marked as self. Taps are routed to filter editing, seed display, device
 * setup, deletion, Google registration, OYP rescan, marking self and device listing. Slow work is
 * queued on the executor Handler after the progress view is posted. For device setup, getOypCode
 * stores a callback and then looks for a seed from secure storage or MDM; the restore callbacks
 * build deviceCreator and then apply that stored callback.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.activity.ScanQRCodeActivity;
import com.dranoren.clearlife.helper.KeychainIntegrator;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.gm.CircleType;
import com.dranoren.gm.DeviceCreator;
import com.dranoren.gm.IDeviceCreator;
import com.dranoren.gm.ManagedCircle;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.SystemProperties;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;
import com.goterl.lazysodium.exceptions.SodiumException;

import io.github.novacrypto.SecureCharBuffer;

import java.io.File;
import java.util.function.Function;

public class FamilyMemberActivity extends BaseActivity implements KeyRestorer, IDeviceCreator {

    private static final String TAG = "FamilyMemberActivity";

    /**
     * Created with no Looper argument inside onCreate, so it is bound to the main thread's looper
     * and its delayed tasks run on the UI thread.
     */
    private Handler executor;
    /**
     * Built in onCreate; it gets every activity result and is handed to secure-storage restores as
     * their integrator.
     */
    private KeychainIntegrator integrator;
    /**
     * Key under which buildFamilyMemberIntent stores the policy and onCreate reads it back.
     */
    private static final String PERSON_ACCOUNT_POLICY_EXTRA = "personAccountPolicy";
    /**
     * Request code matched in onActivityResult to report the outcome of an OYP rescan.
     */
    private static final int REQUEST_RESCAN_OYP = 101;

    @BindView(R.id.lblAccountMemberName)
    TextView lblAccountMemberName;

    @BindView(R.id.lblSetupClearPHONE)
    TextView lblSetupClearPHONE;

    @BindView(R.id.layoutOptions)
    LinearLayout layoutOptions;

    /**
     * Saved by getOypCode so the asynchronous restore callbacks can later deliver the seed; each
     * call replaces the previous callback.
     */
    private Function<SecureCharBuffer, Void> oypCallback;
    /**
     * Null until a restore succeeds or an MDM seed yields keys; setupSelf's non-null-seed branch
     * uses it.
     */
    private com.dranoren.gm.DeviceCreator deviceCreator;
    /**
     * Keys from the latest successful restore or MDM seed derivation.
     */
    private DidKeys oypKeys;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.vwSetSelf)
    RelativeLayout vwSetSelf;

    @BindView (R.id.imgMe)
    ImageView imgMe;

    @BindView (R.id.profileIV)
    ImageView profileIV;

    @BindView (R.id.switchAllowGoogle)
    SwitchCompat switchAllowGoogle;

    @BindView (R.id.vwShowSeed)
    RelativeLayout vwShowSeed;

    @BindView (R.id.vwDisableGm)
    RelativeLayout vwDisableGm;

    @BindView (R.id.vwAddDevice)
    RelativeLayout vwAddDevice;

    @BindView (R.id.vwGoogleRegistration)
    RelativeLayout vwGoogleRegistration;

    @BindView (R.id.vwDeletePerson)
    RelativeLayout vwDeletePerson;

    @BindView (R.id.vwEditFilters)
    RelativeLayout vwEditFilters;

    @BindView (R.id.vwRescanOYP)
    RelativeLayout vwRescanOYP;

    @BindView (R.id.vwViewDevices)
    RelativeLayout vwViewDevices;

    /**
     * Null when the intent had no extras or no parcelable under the policy key; onCreate and
     * toggleGoogleRegistration check for that before using it.
     */
    UiPerson targetPolicy;

    /**
     * The member's DID fills the placeholder, so each member has its own preference; a DID "abc"
     * gives the key "abc/allowGoogleRegistration".
     */
    private static final String ALLOW_GOOGLE_REGISTER_PREFS_KEY = "%s/allowGoogleRegistration";
    /**
     * Extra key under which openClearGm passes the person to the clearGM app's SplashActivity.
     */
    public static final String CLEARGM_POLICY_EXTRA = "clearGmPolicyExtra";
    /**
     * Read from the "referredForClearGM" intent extra; when true, onCreate starts self setup for a
     * self member and back navigation goes to the dashboard.
     */
    private boolean referredForClearGM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        // Binding must come before any @BindView field is touched below.
        ButterKnife.bind(this);
        executor = new Handler();

        Bundle extras  = getIntent().getExtras();
        // With no extras only a toast appears; targetPolicy stays null and the toolbar setup below
        // is skipped.
        if (extras == null) {
            threadSafeToast(getApplicationContext(), getString(R.string.createdMemberNullToast));
        } else {
            targetPolicy = extras.getParcelable(PERSON_ACCOUNT_POLICY_EXTRA);
            referredForClearGM = getIntent().getBooleanExtra("referredForClearGM", false);
            // Set policy name and avatar picture
            if (targetPolicy != null) {
                // The same icon resource feeds both the profile image and, for non-self members,
                // the "me" image.
                int iconResource = ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(),
                        targetPolicy.getAvatarTag());
                profileIV.setImageResource(iconResource);
                lblAccountMemberName.setText(targetPolicy.getName());
                // canAddDevice dereferences targetPolicy, so it is only called inside this
                // non-null branch.
                canAddDevice();
                // A self member gets the clearGM setup label, and the set-self and show-seed
                // options are hidden.
                if (targetPolicy.isSelf()) {
                    lblSetupClearPHONE.setText(R.string.memberSetupClearGM); // Setup ClearPHONE...account for clearGM
                    vwSetSelf.setVisibility(View.GONE);
                    vwShowSeed.setVisibility(View.GONE);
                } else {
                    vwSetSelf.setVisibility(View.VISIBLE);
                    imgMe.setImageResource(iconResource);
                }
            } else {
                // This is an error condition.
                profileIV.setImageResource(R.drawable.ic_clip_face);
                lblAccountMemberName.setText(R.string.memberAccountUnknownName);
                vwSetSelf.setVisibility(View.GONE);
            }

            toolbar();
            displayHideTitle();
            toolbarTitle.setText(getString(R.string.memberAccountTitle));
        }

        // Starts hidden; onShowProgress and onHideProgress toggle it later.
        progressBar.setVisibility(View.INVISIBLE);
        setOnBackRunnable(this::onBackPressed);

        // Listen for Google registration siwtch events
        switchAllowGoogle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            Log.d(TAG, "Allow google switch enabled: " + isChecked);
            setGoogleRegistrationAllowed(getApplicationContext(), targetPolicy, isChecked);
        });

        // Applies the stored preference to the switch, or hides the row for a self member.
        toggleGoogleRegistration();

        integrator = new KeychainIntegrator(this);

        // Self setup starts right away only when the screen was opened for clearGM and the member
        // is self.
        if (referredForClearGM && targetPolicy != null && targetPolicy.isSelf()) {
            setupSelf();
        }
    }

    /**
     * Hide/show allow Google registration options.
     */
    private void toggleGoogleRegistration() {
        // For a self member the row is hidden and the switch is left untouched.
        if (targetPolicy != null && targetPolicy.isSelf()) {
            // Suppress allow Google registration setting for DID == self.
            vwGoogleRegistration.setVisibility(View.GONE);
            return;
        }

        if (targetPolicy != null) {
            switchAllowGoogle.setChecked(isGoogleRegistrationAllowed(getApplicationContext(), targetPolicy));
        }
    }

    /**
     * Whether Google account registration is allowed for this member; defaults to true.
     */
    public static boolean isGoogleRegistrationAllowed(Context context, UiPolicyContainer policy) {
        // A member with nothing saved reads as allowed, because the default is true.
        String prefsKey = String.format(ALLOW_GOOGLE_REGISTER_PREFS_KEY, policy.getDid());
        return SharedPrefs.getInstance(context).getBoolean(prefsKey, true);
    }

    /**
     * Stored under the same per-DID key that isGoogleRegistrationAllowed reads.
     */
    public static void setGoogleRegistrationAllowed(Context context, UiPolicyContainer policy, boolean isAllowed) {
        String prefsKey = String.format(ALLOW_GOOGLE_REGISTER_PREFS_KEY, policy.getDid());
        SharedPrefs.getInstance(context).saveBoolean(prefsKey, isAllowed);
    }

    /**
     * Relabels the setup option as "add another" when the member already has devices; with no
     * policy manager the label is left as set before.
     */
    private void canAddDevice() {
        PolicyManager manager = GmPolicyApplication.getInstance().getPolicyManager();
        if (manager == null) {
            return; // Error condition
        }

        // Counts devices anywhere under the member's person circle; a count of 1 or more switches
        // the label.
        if (manager.findPolicyHierarchy(targetPolicy.getDid(), CircleType.person).getDevicesRecursively().size() > 0) {
            lblSetupClearPHONE.setText(R.string.memberAccountAddAnother);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the progress bar shown before ShowSeedActivity was opened, once the user returns.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.vwEditFilters, R.id.vwShowSeed, R.id.vwAddDevice, R.id.vwDisableGm, R.id.vwDeletePerson,
              R.id.vwGoogleRegistration, R.id.vwRescanOYP, R.id.vwSetSelf, R.id.vwViewDevices})
    public void onViewClicked(View view) {
        // Each clickable row listed in @OnClick maps to exactly one case.
        switch(view.getId()) {
            case R.id.vwEditFilters:
                // Hands the member's policy to the separate clearGM app.
                openClearGm(this, targetPolicy);
                break;
            case R.id.vwAddDevice:
                doPhoneSetup();
                break;
            case R.id.vwShowSeed:
                // This is shown once the dialog is confirmed and stays visible while the seed
                // screen is open. onResume hides it again when the user comes back.
                String possessive = UiPerson.toPossessivePronoun(targetPolicy.getName());
                // The warning format takes the member's name first and the possessive form second.
                String message = String.format(getString(R.string.memberAccountSeedWarning), targetPolicy.getName(), possessive);
                // The seed screen opens only after the dialog is confirmed.
                showMessageOKCancel(message, (dialogInterface, i) -> {
                    progressBar.setVisibility(View.VISIBLE);
                    Intent intent = ShowSeedActivity.buildShowSeedIntent(this, targetPolicy, false);
                    // startActivity is posted to the main looper, so it runs after the current
                    // dialog click has finished.
                    new Handler(getMainLooper()).post(() -> {
                        startActivity(intent);
                    });
                });
                break;
            case R.id.vwDisableGm:
                startActivity(DisableGmActivity.buildDisableGmIntent(this, targetPolicy));
                break;
            case R.id.vwDeletePerson:
                handlePersonDelete();
                break;
            case R.id.vwGoogleRegistration:
                // Tapping the row flips the switch, which fires the listener and saves the new
                // value.
                switchAllowGoogle.setChecked(!switchAllowGoogle.isChecked());
                break;
            case R.id.vwRescanOYP:
                // The "accountOypRescan" flag and the member policy go to the scanner, and the
                // result comes back under REQUEST_RESCAN_OYP.
                Intent scanOypIntent = new Intent(this, ScanQRCodeActivity.class);
                scanOypIntent.putExtra("seedTargetExtra", targetPolicy);
                scanOypIntent.putExtra("accountOypRescan", true);
                startActivityForResult(scanOypIntent, REQUEST_RESCAN_OYP);
                break;
            case R.id.vwSetSelf:
                // setSelf marks the member as self before saving. A non-null circle means the save
                // worked, so the set-self row is hidden; a null circle undoes the flag locally.
                setSelf(circle -> {
                    if (circle != null) {
                        threadSafeToast(FamilyMemberActivity.this,
                                String.format(getString(R.string.accountSelfSuccess), targetPolicy.getName()));

                        // The view changes are posted to the main looper because this callback may
                        // arrive off the UI thread.
                        new Handler(getMainLooper()).post(() -> {
                            vwSetSelf.setVisibility(View.GONE);
                            lblSetupClearPHONE.setText(R.string.memberSetupClearGM);
                        });
                    } else {
                        targetPolicy.setSelf(false);
                        threadSafeToast(FamilyMemberActivity.this,
                                String.format(getString(R.string.accountSelfFailure), targetPolicy.getName()));
                    }
                    // Progress is hidden on both success and failure.
                    onHideProgress();
                    return null;
                });
                break;
            case R.id.vwViewDevices:
                startActivity(ListDevicesActivity.buildListDevicesIntent(this, targetPolicy));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and RESULT_CANCELED get a toast; any other result code is silent.
        if (requestCode == REQUEST_RESCAN_OYP) {
            if (resultCode == Activity.RESULT_OK) {
                threadSafeToast(this, getString(R.string.accountOYPUpdatedSuccess));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                threadSafeToast(this, getString(R.string.accountOYPUpdatedFailed));
            }
        }

        // Every result, including the rescan result, is forwarded to the integrator.
        integrator.onActivityResult(requestCode, resultCode, data);
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // Network IO stuff...
    //
    /////////////////////////////////////////////////////////////////////////

    private void setSelf(Function<ManagedCircle, Void> callback) {
        // Progress is shown first, and the save runs 250 ms later on the executor. With no policy
        // manager the callback is never invoked, so progress is hidden here instead.
        onShowProgress();
        executor.postDelayed(() -> {
            targetPolicy.setSelf(true);
            PolicyManager manager = GmPolicyApplication.getInstance().getPolicyManager();
            if (manager != null) {

                // The manager invokes the callback with the saved circle, or null.
                manager.savePolicyToHomeServer(targetPolicy, "Person", callback);
            } else {
                threadSafeToast(FamilyMemberActivity.this, getString(R.string.accountSelfNoPolicyManager));
                onHideProgress();
            }
        }, 250);
    }

    /**
     * A self member goes straight into device setup. Anyone else gets the seed screen with its
     * setup flag set to true; the show-seed row passes false instead.
     */
    private void doPhoneSetup() {
        if (targetPolicy.isSelf()) {
            setupSelf();
        } else {
            // This stays visible until onResume hides it again.
            progressBar.setVisibility(View.VISIBLE);
            Intent intent = ShowSeedActivity.buildShowSeedIntent(this, targetPolicy, true);
            startActivity(intent);
        }
    }

    private void setupSelf() {
       onShowProgress();
       // The default wait is 250 ms. If no box id exists yet, clearGM is started and the wait
       // grows to 2500 ms before the seed lookup.
       int delay = 250;
       if (SystemProperties.getBoxId().isEmpty()) {
           SystemProperties.startClearGm();
           delay = 2500; // Caution: ClearBOX may not be complete starting up...
       }
       // After the delay the seed is fetched. A null seed hides progress and shows a toast; a seed
       // leads to device creation, whose result goes to DeviceCreator.createDeviceFromDialog.
       executor.postDelayed(() -> {
           getOypCode(seedContainer -> {
               if (seedContainer != null) {
                   // deviceCreator is assigned before any non-null seed reaches this callback.
                   deviceCreator.createDevice(device -> {
                       // The runnable passed here only shows the setup-failure toast.
                       DeviceCreator.createDeviceFromDialog(this, targetPolicy, device,
                               () -> {
                           threadSafeToast(this, getString(R.string.memberAccountClearGMSetupFailure));
                       });
                       // Progress is hidden after the device dialog step has been started.
                       onHideProgress();
                       return null;
                   }, true);
               } else {
                   onHideProgress();
                   threadSafeToast(this, getString(R.string.memberAccountNoOYP));
               }
               return null;
           });
       }, delay);
    }

    private void deleteAccount() {
        onShowProgress();
        // A successful delete returns to the dashboard, and a failed one restores the options with
        // an error toast. With no manager a toast appears; with no policy progress is simply
        // hidden.
        executor.postDelayed(() -> {
            PolicyManager policyManager = GmPolicyApplication.getInstance().getPolicyManager();
            if (policyManager != null && targetPolicy != null) {
                policyManager.deleteCircleFromHomServer(targetPolicy, response -> {
                    if (response.isSuccess()) {
                        goToDashboardClear(); // Back to root...
                    } else {
                        onHideProgress();
                        threadSafeToast(FamilyMemberActivity.this, getString(R.string.accountDeleteError));
                    }
                    return null;
                });
            } else {
                if (policyManager == null) {
                    threadSafeToast(this, getString(R.string.accountNoManager));
                }

                onHideProgress();
            }
        }, 250);
    }

    private void goToDashboardClear() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard to the front and drops the
        // activities above it; finish() then closes this screen.
        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(dashboardIntent);
        finish();
    }

    /**
     * deleteAccount runs only when "Yes" is chosen; "No" just closes the dialog.
     */
    private void handlePersonDelete() {
        // Show confirmation dialog...
        new AlertDialog.Builder(FamilyMemberActivity.this)
                .setMessage(getString(R.string.accountDeleteWarning))
                .setPositiveButton("Yes", (dialogInterface, i) -> deleteAccount())
                .setNegativeButton("No", null)
                .create().show();
    }

    /**
     * Open the clearGM filters page.
     */
    public static void openClearGm(Activity activity, UiPolicyContainer person) {
        String clearGmPackage = "com.dranoren.cleargm";
        Log.d(TAG, String.format("App %s is installed; opening the app.", clearGmPackage));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The target class is built from the package, giving
        // "com.dranoren.cleargm.activity.SplashActivity".
        intent.setClassName(clearGmPackage, String.format("%s.activity.SplashActivity", clearGmPackage));
        intent.putExtra(CLEARGM_POLICY_EXTRA, person);
        activity.startActivity(intent);
    }

    /**
     * onCreate reads this extra back with getParcelable as a UiPerson.
     */
    public static Intent buildFamilyMemberIntent(Activity activity, UiPolicyContainer targetPolicy) {
        Intent familyMemberIntent = new Intent(activity, FamilyMemberActivity.class);
        familyMemberIntent.putExtra(PERSON_ACCOUNT_POLICY_EXTRA, targetPolicy);
        return familyMemberIntent;
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Keychain callback stuff...
    //
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onShowProgress() {
        // Posted to the main looper so it can be called from any thread. Hiding the options keeps
        // them from being tapped while work is running.
        new Handler(getMainLooper()).post(() -> {
            progressBar.setVisibility(View.VISIBLE);
            layoutOptions.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onHideProgress() {
        // Posted the same way; it reverses onShowProgress.
        new Handler(getMainLooper()).post(() -> {
            progressBar.setVisibility(View.INVISIBLE);
            layoutOptions.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onToast(String message) {
        threadSafeToast(this, message);
    }

    /////////////////////////////////////////////////////////////////////
    //
    // OYP stuff...
    //
    /////////////////////////////////////////////////////////////////////

    private SecureCharBuffer tryMdmSeed(Function<SecureCharBuffer, Void> callback) {
        // Only an MDM seed containing ":" is used. splitMdmSeed splits it, and the pair's second
        // part is copied into a new buffer. The callback gets that buffer only if
        // createMdmDeviceCreator succeeds, and null otherwise.
        SecureCharBuffer buffer = null;
        String mdmSeed = ScanQRCodeActivity.loadMdmOyp();

        if (mdmSeed != null && mdmSeed.contains(":")) {
            Pair seedPair = ScanQRCodeActivity.splitMdmSeed(mdmSeed);
            buffer = new SecureCharBuffer();
            buffer.append((CharSequence) seedPair.second);
            if (callback != null) {
                callback.apply(createMdmDeviceCreator(buffer) ? buffer : null);
            }
        } else {
            if (callback != null) {
                callback.apply(null);
            }
        }

        // The buffer is returned whenever an MDM seed was found, even if key derivation failed, so
        // callers that pass a null callback must check that step themselves.
        return buffer;
    }

    private boolean createMdmDeviceCreator(SecureCharBuffer seedBuffer) {
        // Keys are derived before deviceCreator is replaced. On SodiumException, false is returned
        // and deviceCreator and oypKeys keep their previous values.
        try {
            oypKeys = CryptoKey.fromSecureSeed(seedBuffer);
            deviceCreator = new com.dranoren.gm.DeviceCreator(this,
                    this,
                    targetPolicy,
                    GmPolicyApplication.getInstance().getPolicyManager(),
                    GmPolicyApplication.getInstance().getKeyClient());
            return true;
        } catch (SodiumException s) {
            Log.e(TAG, "Encryption error deriving keys from secure seed", s);
            return false;
        }
    }

    /**
     * Begin restoration process of OYP code from secure storage. For MDM installations, this may
     * not be present, so fall back to MDM seed if available.
     * @param oypCallback receives the restored seed, or null if none is available.
     */
    @Override
    public void getOypCode(Function<SecureCharBuffer, Void> oypCallback) {
        // Stored first because a restore started below reports through onGenericRestoreSuccess or
        // onRestoreError, which apply this callback.
        this.oypCallback = oypCallback;
        String userDid = GmPolicyApplication.getInstance().getUserKeys().getDid();
        // The signed-in user's own seed file is tried before the member's.
        File seedFile = CryptoKey.getOypSeedFile(getApplicationContext(), userDid);
        Log.d(TAG, "Looking for OYP code at seed file " + seedFile.toPath().toString());
        if (seedFile.exists()) {
            // Exceptions thrown at once by the restore call fall back to the MDM seed with the
            // callback; errors reported later arrive through onRestoreError instead.
            try {
                CryptoKey.fromSecureStorage(
                        getApplicationContext(),
                        seedFile.getName(),
                        this,
                        integrator);
            } catch (Exception e) {
                Log.e(TAG, "Error restoring OYP code from file. Trying MDM OYP seed...", e);
                tryMdmSeed(oypCallback);
            }
        } else {
            // Check for person's OYP seed...
            String oypDid = targetPolicy.getDid();
            File personSeedFile = CryptoKey.getOypSeedFile(getApplicationContext(), oypDid);
            Log.d(TAG, "Looking for person OYP code at seed file " + personSeedFile.toPath().toString());
            if (personSeedFile.exists()) {
                try {
                    CryptoKey.fromSecureStorage(
                            getApplicationContext(),
                            personSeedFile.getName(),
                            this,
                            integrator);
                } catch (Exception e) {
                    Log.e(TAG, "Error restoring OYP code from file. Trying MDM OYP seed...", e);
                    tryMdmSeed(oypCallback);
                }
            } else {
                Log.d(TAG, "OYP file does not exist, returning null.");
                // With neither file present, the MDM seed is the last source, and the callback
                // gets null if it is missing too.
                tryMdmSeed(oypCallback);
            }
        }
    }

    @Override
    public String getSerialNumber(Context context, String accountDid) {
        // CAUTION: Uses original account DID (targetPolicy.getDid());
        return ScanSerialNoActivity.getSerialNo(getApplicationContext(), targetPolicy.getDid());
    }

    @Override
    public void onRestoreSuccess(CryptoKey key) {
        // Only logs; the stored oypCallback is not applied on this path.
        Log.d(TAG, "Cryto key restored from OYP file. Not supposed to happen...");
    }

    /**
     * Unable to access secure storage; falls back to the MDM seed.
     * @param e Exception that occurred.
     */
    @Override
    public void onRestoreError(Exception e) {
        Log.e(TAG, "Error restoring OYP key from secure storage. Trying MDM OYP instead...");
        // The callback is passed as null here so tryMdmSeed does not invoke it; oypCallback is
        // applied exactly once below, with null when no MDM seed exists. If key derivation throws,
        // null is handed on instead of the seed.
        SecureCharBuffer seedBuffer = tryMdmSeed(null);
        if (seedBuffer != null && !createMdmDeviceCreator(seedBuffer)) {
            seedBuffer = null;
        }
        if (this.oypCallback != null) {
            this.oypCallback.apply(seedBuffer);
        }
    }

    @Override
    public void onGenericRestoreSuccess(DidKeys didKeys, String serialNo, SecureCharBuffer seedContainer) {
        // deviceCreator is built before the callback runs, so setupSelf's seed branch can use it.
        // The serialNo argument is not used here.
        Log.d(TAG, "OYP key restoration successful with DID=" + didKeys.getDid());
        oypKeys = didKeys;
        deviceCreator = new com.dranoren.gm.DeviceCreator(this,
                this,
                targetPolicy,
                GmPolicyApplication.getInstance().getPolicyManager(),
                GmPolicyApplication.getInstance().getKeyClient());
        if (oypCallback != null) {
            oypCallback.apply(seedContainer);
        } else {
            Log.w(TAG, "Although we have an OYP seed restored, no callback to use it on.");
        }
    }

    @Override
    public void onBackPressed() {
        // When opened for clearGM, back returns to the dashboard; the toolbar back runnable set in
        // onCreate also lands here.
        if (referredForClearGM) {
            goToDashboardClear();
        } else {
            super.onBackPressed();
        }
    }
}
