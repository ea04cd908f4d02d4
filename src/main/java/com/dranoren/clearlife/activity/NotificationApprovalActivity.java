/*
 * Shows a notification received over MQTT, lets the user approve it after a biometric check, then
 * resumes the screen flow that was interrupted. buildApprovalIntent packs the message and a
 * follow-on Intent as extras, and onCreate unpacks them and binds the message's fields to a list.
 * For a master-key-release command, onCreate also starts loading the OYN code into a field in the
 * background. Pressing continue copies any edited fields back into the message and runs
 * biometrics; on success it builds optional Clear extras and sends the approval through the API.
 * Only a successful response starts the stored next Intent and finishes this screen.
 */
package com.dranoren.clearlife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.adapter.NotificationFieldsAdapter;
import com.dranoren.clearlife.databinding.ActivityNotificationApprovalBinding;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.clearlife.helper.BiometricConfirmation;
import com.dranoren.clearlife.networking.Api;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.clearlife.networking.ClearNode;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SuccessResponse;

import duo.labs.webauthn.models.NotificationExtras;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

/**
 * Displays a notification received from mqtt to the user.
 */
public class NotificationApprovalActivity extends BaseActivity {
    private final static String TAG = "NotificationApprovalActivity";
    private static final String NEXT_ACTIVITY_INTENT_KEY = "nextActivity";
    private static final String MASTER_KEY_RELEASE_COMMAND = "clearnode/master";

    /**
     * Null when the launching intent carries no message; in that case no click listener is wired
     * and biometrics stays null.
     */
    private  DecryptedMqttMessage notification;

    private BiometricConfirmation biometrics;
    private Intent nextActivity;
    private NotificationFieldsAdapter adapter;
    private ActivityNotificationApprovalBinding binding;
    /**
     * Set by the callback started in onCreate. It stays null if loading fails or has not finished
     * yet, and getClearExtras then treats a master-key command as invalid.
     */
    private String oynCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificationApprovalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Both extras are written by buildApprovalIntent; nextActivity is started unchanged once
        // the approval succeeds.
        nextActivity = getIntent().getExtras().getParcelable(NEXT_ACTIVITY_INTENT_KEY);
        notification = getIntent().getExtras().getParcelable("mqttMessageExtra");

        if(notification != null ) {
            bindNotification();
            wireButtonEvents();
            biometrics = new BiometricConfirmation(this);
        } else {
            Log.d(TAG, "Didn't find a notification to approve:"+notification);
            threadSafeToast(this, getString(R.string.notificationMissing));
        }

        // The spinner stays hidden until continue is pressed, and every failure path hides it
        // again.
        binding.progressBar.setVisibility(View.INVISIBLE);

        // Check for OYN preload
        if (notification != null && notification.hasClearExtras() && notification.getClearCommand().equals(MASTER_KEY_RELEASE_COMMAND)) {
            Log.d(TAG, "This notification requires OYN keys for approval. Loading now...");
            // The callback may run after onCreate returns. A non-null buffer becomes oynCode as
            // text; a null one only shows a toast, leaving oynCode null.
            GmPolicyApplication.getInstance().getOynCode(this,
                buf -> {
                    if (buf != null) {
                        Log.d(TAG, "Obtained OYN seed from encrypted storage.");
                        oynCode = buf.toStringAble().toString();

                    } else {
                        Log.w(TAG, "Couldn't restore the OYN code... Can't continue.");
                        threadSafeToast(this, getString(R.string.oynCodeMissing));
                    }

                    return null;
                },
    null);
        } else {
            Log.d(TAG, "This notification does not require OYN keys; skipping.");
        }
    }

    /**
     * Build the intent to start the approval activity
     *
     * @param context The context to use
     * @param notification The notification to approve
     * @param nextIntent The next activity to use when approval is processed
     *
     * @return The intent to start the NotificationApprovalActivity
     */
    public static Intent buildApprovalIntent(Activity context,
                                             DecryptedMqttMessage notification,
                                             Intent nextIntent) {
        Intent intent = new Intent(context, NotificationApprovalActivity.class);
        // These keys must match the ones read in onCreate; "mqttMessageExtra" is the same key
        // MainActivity uses for the message.
        intent.putExtra(NEXT_ACTIVITY_INTENT_KEY, nextIntent);
        intent.putExtra("mqttMessageExtra", notification);
        return  intent;
    }

    private void wireButtonEvents() {
        // Fields are copied before biometrics so the approved message carries the user's edits. On
        // a failed check, the second lambda hides the spinner on the UI thread and shows a toast.
        binding.continueBtn.setOnClickListener(view -> {
            binding.progressBar.setVisibility(View.VISIBLE);
            updateNotificationFields();
            biometrics.confirmViaBiometrics(notification.getMessage(),
                    this::doApiRequest,
                    () -> {
                        runOnUiThread(() -> binding.progressBar.setVisibility(View.INVISIBLE));
                        threadSafeToast(NotificationApprovalActivity.this, getString(R.string.notificationBiometricFail));
                    });
        });
    }

    /**
     * Get Clear extras in the form of a tuple with a valid outcome
     *
     * @return The tuple with Clear extras and a validation result
     */
    private Pair<String, Boolean> getClearExtras() {
        // Result cases: a message with no Clear extras gives (null, false). A command other than
        // the master-key release, a bad signature or a missing OYN code all give (null, false).
        // Only a matching command with a signature verified against the "resetpkg" master public
        // key and a loaded OYN code gives (JSON body, true).
        String clearExtras = null;
        boolean isValid = false;

        if (notification.hasClearExtras()) {
            String command = notification.getClearCommand();
            isValid = command.equals(MASTER_KEY_RELEASE_COMMAND);

            if (isValid) {
                // Verify the command signature against the reset package master key
                final DidKeys masterKeys = ClearNode.getClearNodeMasterKeys("resetpkg");
                boolean isValidSignature = CryptoKey.verifyHexSignature(notification.getSignature(),
                        command,
                        masterKeys.getKeys().getPublicKey());

                // A valid signature alone is not enough; the seed-sync body cannot be built
                // without the OYN code.
                if (isValidSignature && oynCode == null) {
                    Log.w(TAG, "OYN code is not available for clear command " + command);
                    isValid = false;
                } else if (isValidSignature) {
                    // The body combines the message's "challenge" value, the OYN code and the
                    // master keys looked up with a null name.
                    final String challenge = notification.getBodyString("challenge");
                    final DidKeys manufacturerKeys = ClearNode.getClearNodeMasterKeys(null);

                    // Create the Clear payload
                    Map<String, Object> body =
                        Api.getMasterSeedSyncBody(challenge, oynCode, manufacturerKeys, false);

                    // JSON-ify the body
                    clearExtras = Api.getGson().toJson(body);

                    Log.d(TAG, "Master sync body has been created.");
                } else {
                    // Signature validation failed
                    Log.w(TAG, "Signature verification failed for custom clear command " + command);
                    isValid = false;
                }
            } else {
                Log.i(TAG, String.format("The Clear command %s is not supported." ,command));
                isValid = false;
            }
        }

        return new Pair<>(clearExtras, isValid);
    }

    private void doApiRequest() {
        // Computed only after biometrics succeed, so an OYN code that finished loading after
        // onCreate is still used.
        final Pair<String, Boolean> clearExtras = getClearExtras();

        Function<SuccessResponse, Void> successAction = r -> {
            // On failure the user stays on this screen with the spinner hidden and can press
            // continue again.
            if (r.isSuccess()) {
                continueNavigation();
            } else {
                runOnUiThread(() -> binding.progressBar.setVisibility(View.INVISIBLE));
                threadSafeToast(this, getString(R.string.notificationApproveError));
            }
            return null;
        };
        BaseApplication.getInstance().getApi().approveNotification(notification, clearExtras.first, clearExtras.second, successAction);
    }

    /**
     * Override any fields before approving the request.
     */
    private void updateNotificationFields(){
        // The adapter holds the user's edited values; without one, the message keeps its original
        // fields.
        if(adapter!=null) {
            Log.d(TAG, "Updating fields using " + Arrays.toString(adapter.getFields()));
            notification.setFields(adapter.getFields());
        }
    }

    private void continueNavigation() {
        // Switches to the UI thread so that views and navigation are touched there even if the API
        // response arrives on another thread.
        runOnUiThread(()-> {
            binding.progressBar.setVisibility(View.INVISIBLE);
            startActivity(nextActivity);
            finish();
        });
    }

    private void bindNotification() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.rvFields.setHasFixedSize(true);
        binding.rvFields.setNestedScrollingEnabled(false);
        binding.rvFields.setLayoutManager(layoutManager);
        binding.rvFields.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created once; later binds only refresh its data rather than replacing it.
        if (adapter == null) {
            adapter = new NotificationFieldsAdapter(this, notification.getFields());
            binding.rvFields.setAdapter(adapter);
        } else {
            adapter.refresh(notification.getFields());
        }

        // The labels read from the NotificationExtras form of the message, not from the message
        // directly.
        NotificationExtras mqttMessage = notification.toNotificationExtras();

        binding.lblNotificationTitle.setText(mqttMessage.getTitle());
        binding.lblNotificationMessage.setText(mqttMessage.getMessage());
        binding.lblDomainSender.setText(mqttMessage.getDomain());
    }
}
