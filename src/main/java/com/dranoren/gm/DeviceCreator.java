package com.dranoren.gm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.dranoren.an.AnDidClient;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.SharedPrefs;

import java.time.Instant;
import java.util.function.Function;

/**
 * Registers a device for the target person. An own device goes through auto-authorize; any other
 * device goes through a signed delegation. Both are then saved to AdamNet.
 */
public class DeviceCreator {
    /**
     * Per-DID key holding the epoch millis of the last successful auto-authorize. A value of 0
     * means it has never succeeded.
     */
    private static final String AUTO_AUTH_PREFS_KEY = "cleargm/%s/autoAuthAt";
    private static final String TAG = "DeviceCreator";
    /** The app's screen that pushes a person's policy to their new device. */
    private static final String SETUP_CLEARGM_ACTIVITY = "com.dranoren.clearlife.family.SetupClearGmActivity";
    private final Context appContext;
    private final IDeviceCreator creator;
    private UiPerson targetPolicy;
    private final PolicyManager manager;
    private final Api api;
    private final DerivedKeyClient gmClient;
    // The OYP keys of the phone the device is made for, when they are not the user's own.
    private DidKeys oypKeys;
    /**
     * Static, so it is shared by every instance and holds the serial resolved by the latest
     * register call.
     */
    private static String serial;

    /**
     * Create a new DeviceCreator.
     *
     * @param appContext The Android application context.
     * @param creator The IDeviceCreator handling UI callbacks.
     * @param targetPolicy The policy UiPerson that is making a device.
     * @param manager The PolicyManager used to register the device.
     * @param gmClient The derived key client used for signing and delegation.
     */
    public DeviceCreator(Context appContext, IDeviceCreator creator, UiPerson targetPolicy, PolicyManager manager, DerivedKeyClient gmClient) {
        this.appContext = appContext;
        this.creator = creator;
        this.targetPolicy = targetPolicy;
        this.manager = manager;
        this.gmClient = gmClient;
        this.api = new Api(this.gmClient);
    }

    /**
     * Update the targeted policy.
     *
     * @param targetPolicy UiPerson to target.
     */
    public void setTargetPolicy(UiPerson targetPolicy) {
        this.targetPolicy = targetPolicy;
    }

    /**
     * Signs the device's authority with these OYP keys instead of the user's own.
     */
    public void setOypKeys(DidKeys oypKeys) {
        this.oypKeys = oypKeys;
    }

    /**
     * Ends adding a device picked in a dialog: the user is told the device was added for the
     * person and OK goes on to the app's ClearGM set-up screen, which pushes the person's policy
     * to the device; or onFailure runs when no device came back.
     */
    public static void createDeviceFromDialog(Activity activity, UiPolicyContainer person, Device device,
                                              Runnable onFailure) {
        activity.runOnUiThread(() -> {
            if (device == null) {
                onFailure.run();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(String.format("%s was added for %s.", device.circleName, person.getName()))
                        .setPositiveButton("OK", (dialog, which) -> activity.startActivity(new Intent()
                                .setClassName(activity, SETUP_CLEARGM_ACTIVITY)
                                .putExtra("clearGmPolicyExtra", person)
                                .putExtra("serialNoExtra", serial)))
                        .show();
            }
        });
    }

    /**
     * Create a new `Device`.
     *
     * @param callback          Callback function either containing the user selected `Device` or `null`.
     * @param withParentConsent Is this device being added with the parent's consent?
     */
    public void createDevice(Function<Device, Void> callback, boolean withParentConsent) {
        // Within this class, progress is hidden only by passiveInitialize and by a successful
        // delegated save.
        creator.onShowProgress();
        UiDevice device = getTargetDevice();
        register(device, callback, withParentConsent);
    }

    public static UiDevice createAutoDevice(UiPerson person) {
        // The device is named with the person's possessive plus " Phone" and carries the person's
        // DID.
        String deviceName = String.format("%s Phone", UiPerson.toPossessivePronoun(person.getName()));
        return new UiDevice(person.getDid(), person.getName(), deviceName);
    }

    private UiDevice getTargetDevice() {
        return createAutoDevice(this.targetPolicy);
    }

    public void passiveInitialize(Function<AnDidClient, Void> callback) {
        creator.onShowProgress();
        UiDevice device = getTargetDevice();
        manager.initializeAdamNet(device, (AnDidClient didClient) -> {
            creator.onHideProgress();
            callback.apply(didClient);
            return null;
        });
    }

    /**
     * Register the new device with its serial number and assigned box ID.
     *
     * @param device            Device to register.
     * @param callback          Function called upon completion.
     * @param withParentConsent Is the device registration occurring with parent consent?
     */
    private void register(UiDevice device, Function<Device, Void> callback, boolean withParentConsent) {
        // For self, this device's own serial is used. Otherwise the creator supplies the serial
        // for the target DID.
        if (targetPolicy.isSelf()) {
            serial = SystemProperties.getSerialNumber();
        } else {
            serial = creator.getSerialNumber(appContext, targetPolicy.getDid());
        }

        String boxId = manager.getAssignedBoxId(serial);

        saveDevice(device, boxId, serial, callback, withParentConsent);
    }

    /**
     * Call auto-authorize api.
     *
     * @param device Device which needs to be auto-authorized.
     * @param callback Function to pass the results to.
     */
    private void autoAuthorizeDevice(UiDevice device, Function<DidKeys, Void> callback) {
        SharedPrefs prefs = SharedPrefs.getInstance(appContext);
        DidKeys deviceKeys = manager.getDidKeys(device);
        String prefsKey = String.format(AUTO_AUTH_PREFS_KEY, deviceKeys.getDid());
        long lastAutoAuth = prefs.getLong(prefsKey);
        // The API is called only while no timestamp is stored. A failure stores nothing, so a
        // later attempt calls it again.
        if (lastAutoAuth == 0) {
            api.autoAuthorize(deviceKeys, response -> {
                if (response.isSuccess()) {
                    prefs.saveLong(prefsKey, Instant.now().toEpochMilli());
                    callback.apply(deviceKeys);
                } else {
                    creator.onToast(appContext.getString(R.string.haveDeviceAutoAuthFailed));
                    callback.apply(null);
                }
                return null;
            });
        } else {
            // Keys are reused without contacting the API once an auto-authorize has been recorded.
            callback.apply(deviceKeys);
        }
    }

    private void saveDevice(UiDevice uiDevice, String boxId, String serialNumber, Function<Device, Void> callback, boolean withParentConsent) {
        // A missing box ID only raises a toast. Registration continues with the null or empty
        // value.
        if (boxId == null || boxId.isEmpty()) {
            creator.onToast(appContext.getString(R.string.haveDeviceNoBoxId));
        }
        uiDevice.setBoxId(boxId);
        if (targetPolicy.isSelf()) {
            ownDevice(uiDevice, callback, withParentConsent);
        } else {
            delegateDevice(uiDevice, boxId, serialNumber, callback, withParentConsent);
        }
    }

    public static String getSerial() {
        return serial;
    }

    private void ownDevice(UiDevice uiDevice, Function<Device, Void> callback, boolean withParentConsent) {
        Log.d(TAG, String.format("Performing auto-authorize for device creation boxId=%s; DID=%s", uiDevice.getBoxId(), uiDevice.getDid()));
        autoAuthorizeDevice(uiDevice, authorizedDevice -> {
            if (authorizedDevice != null) {
                Log.d(TAG, "Saving device registration to AdamNet after auto-authorization.");
                manager.saveDeviceToAdamNet(uiDevice, callback, withParentConsent);
            } else {
                Log.w(TAG, "Could not get auto-auth keys; failed registration.");
                callback.apply(null);
            }
            return null;
        });
    }

    /**
     * The other device needs to be delegated and then saved to AdamNet.
     *
     * @param uiDevice          UiDevice representation of the device to create.
     * @param boxId             The Box ID to assign the device to.
     * @param serialNumber      The serial number of the device being created.
     * @param callback          Callback with the resulting Device.
     * @param withParentConsent Is this device being added with the parent's consent?
     */
    private void delegateDevice(UiDevice uiDevice, String boxId, String serialNumber, Function<Device, Void> callback, boolean withParentConsent) {
        // Keys are resolved before the asynchronous chain starts and are captured by the
        // callbacks.
        final DidKeys authorizedKeys = manager.getDidKeys(uiDevice);
        getAuthorityPair(boxId, serialNumber, authorityPair -> {
            api.delegate(authorityPair.first, authorityPair.second, gmClient.getAppKeys(), authorizedKeys, delegation_response -> {
                if (delegation_response.isSuccess()) {
                    manager.saveDeviceToAdamNet(uiDevice, userDevice -> {
                        if (userDevice != null) {
                            creator.onHideProgress();
                            callback.apply(userDevice);
                        } else {
                            callback.apply(null);
                        }
                        return null;
                    }, withParentConsent);
                } else {
                    callback.apply(null);
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Creates the message and signature to create the AuthorityPair for a non-self device creation.
     *
     * @param boxId        BoxID to assign to the new device.
     * @param serialNumber Serial number of the new device.
     * @param callback     Function to apply ({message, signature}) to.
     */
    private void getAuthorityPair(String boxId, String serialNumber, Function<Pair<String, String>, Void> callback) {
        // Keys derive from "circles/<person name>" at index 0, so the same name always yields the
        // same keys.
        final String derivedKeyPath = String.format("circles/%s", targetPolicy.getName());
        // Captured before registration so the signed date is the request start, not the callback
        // time.
        final Instant now = Instant.now();

        // Generate keys for target person.
        final DidKeys targetPersonKeys = CryptoKey.toDidKeys(gmClient.deriveKeyPair("com.dranoren.cleargm", derivedKeyPath, 0L));
        // The message is built and signed only after the app keys are registered for this path.
        gmClient.registerAppKeysWithContext("com.dranoren.cleargm", derivedKeyPath, guardianAuthorizeDelegationResponse -> {
            // The date is Instant's ISO-8601 text with 'T' replaced by a space and 'Z' by '0',
            // followed by "00".
            final String message = String.format("boxId=%s;date=%s00;oypDid=%s;did=%s;serial=%s",
                    boxId, now.toString().replace('T', ' ').replace('Z', '0'),
                    oypKeys != null ? oypKeys.getDid() : gmClient.getOypDid(), targetPersonKeys.getDid(), serialNumber);
            final String signature = oypKeys != null ? CryptoKey.signMessageToBase64(message, oypKeys)
                    : gmClient.oypSignMessage(message);
            callback.apply(new Pair<>(message, signature));
            return null;
        });
    }
}
