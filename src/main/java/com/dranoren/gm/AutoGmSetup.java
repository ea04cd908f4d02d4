package com.dranoren.gm;

import android.util.Log;

import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Automatically sets up a device owner and a ClearGM device for this phone.
 */
public class AutoGmSetup {

    // Logging tag
    private static final String TAG = "AutoGmSetup";

    // URL to ping to see, if ClearGM is running.
    private static final String GM_ENABLED_TEST_URL = "http://mytools.management/";

    // The string that is returned when someone has successfully gotten through the DNS.
    private static final String CONTENTS_FAILED = "If you are seeing this page, your connection is unfiltered.";

    // Whether or not the auto-setup is running and should just be skipped.
    private static final AtomicBoolean autoSetupRunning = new AtomicBoolean(false);

    // Device owner that is completing initial site setup for an unregistered device.
    private UiPerson owner = null;

    // The ManagedCircle on the HomeServer that is the "self" person for the device running
    // this set up.
    private ManagedCircle ownerCircle;

    // Device being set up.
    private PolicyHierarchy device;

    // Policy manager that contains families, policies managed by GM.
    private final PolicyManager manager;

    // Client for getting a public DID to register.
    private final DerivedKeyClient gmClient;

    // Device creator instance to get a device.
    private final DeviceCreator creator;

    /**
     * Create a new AutoGmSetup instance with all the dependencies required.
     *
     * @param manager to lookup ClearGM's users, licensing, etc.
     * @param gmClient to get displayable information about the deriving client to create
     *                 a device.
     */
    public AutoGmSetup(final PolicyManager manager, final DerivedKeyClient gmClient,
                       final IDeviceCreator callback) {
        this.manager = manager;
        this.gmClient = gmClient;
        UiPolicyContainer.initializeTopDomains(gmClient.getAppContext());
        this.creator = new DeviceCreator(manager.getApplicationContext(), callback,
                this.owner, manager, this.gmClient);
    }

    /**
     * Method to do the main auto-setup creation of the device.
     *
     * @param callback to perform an action when the device is set up.
     */
    public void doAutoCreate(Function<Device, Void> callback) {
        if(!autoSetupRunning.compareAndSet(false, true)) {
            Log.d(TAG, "Auto-GM setup is already running; not setting up, not firing callback.");
            return;
        }

        autoSetupRunning.set(true);

        // Attempt to get a self-owner. If one doesn't already exist, create one.
        this.getSelfPerson((hasOwner) -> {
            if(hasOwner) {
                // Query the device owner to see if there's a device with matching boxID.
                this.getGmDevice();

                // If no device was found, check whether ClearGM is running and create one.
                if(this.device == null) {
                    AutoGmSetup.isGmRunning((gmRunning) -> {
                        if(gmRunning != null && gmRunning) {
                            Log.d(TAG, "We already have ClearGM running in OS layer but no device. " +
                                    "Passive initialize AnClient.");
                            this.creator.passiveInitialize((initialized) -> {
                                if(initialized != null) {
                                    Log.i(TAG, "Got an initialized AnDidClient, passive " +
                                            "initialization okay.");
                                }
                                return null;
                            });
                        }

                        Log.d(TAG, "Attempting to create device since we can't find one " +
                                "with the system's boxId.");
                        this.creator.createDevice((device) -> {
                            autoSetupRunning.set(false);
                            callback.apply(device);
                            return null;
                        }, gmRunning != null && gmRunning);
                        return null;
                    });
                } else {
                    autoSetupRunning.set(false);
                    callback.apply(this.device.getAsDevice());
                }
            } else {
                Log.d(TAG, "Aborted search for device matching boxId, no owner to attach " +
                        "the device to.");
                autoSetupRunning.set(false);
                callback.apply(null);
            }
            return null;
        });
    }

    /**
     * Method to set a new suffix on the GM serial number so the OS layer assigns a new boxId.
     * Gives up once the suffix has reached 10. Takes the opportunity to reset the ClearGM
     * configuration.
     *
     * @param callback
     */
    public static void incrementBoxId(Function<Boolean, Void> callback) {
        final String serialNum = SystemProperties.getFullSerialNumber();
        final String boxId = SystemProperties.getBoxId();
        int iterations = 0;
        String baseSerial = serialNum;
        if(serialNum != null && serialNum.contains("-")) {
            String[] parts = serialNum.split("-");
            iterations = Integer.parseInt(parts[1]);
            baseSerial = parts[0];
        }

        // Hard maximum of 10 auto-increments to avoid potentially infinite loops.
        if(iterations < 10) {
            SystemProperties.setGmSerialNumber(
                    String.format(Locale.getDefault(), "%s-%d", baseSerial, iterations + 1)
            );
            try {
                Thread.sleep(1000);
                Log.d(TAG, "Triggering ClearGM configuration reset in OS layer.");
                SystemProperties.resetClearGmConfig();
                Thread.sleep(2000);

                if(!SystemProperties.getBoxId().equals(boxId)) {
                    Log.i(TAG, "Auto-incrementing serial number to update boxId was successful.");
                    callback.apply(true);
                } else {
                    Log.w(TAG, "Unable to auto-increment serial number to update boxId.");
                    callback.apply(false);
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "Thread sleep was interrupted while waiting for serial " +
                        "number or boxId change in OS layer.");
                Thread.currentThread().interrupt();
                callback.apply(false);
            }
        } else {
            Log.d(TAG, "We have already auto-incremented 10 times; aborting.");
            callback.apply(false);
        }
    }

    /**
     * Method to get a suitable "self-owner", creating one if needed.
     *
     * @param callback called with true if a device owner is available
     */
    private void getSelfPerson(Function<Boolean, Void> callback) {
        // Look for a person in the families that is marked as self.
        for(PolicyHierarchy family : this.manager.getFamilies()) {
            for(PolicyHierarchy people : family.getPeople()) {
                UiPerson person = UiPerson.fromPersonCircle(people.getAsPerson().getCircle(),
                        this.manager);

                if(person.isSelf()) {
                    // If we already have owner for site, don't run.
                    this.owner = person;
                    this.creator.setTargetPolicy(this.owner);
                    Log.i(TAG, String.format("Found %s as owner of this phone", this.owner));
                    break;
                } else {
                    Log.d(TAG, String.format("Skipping %s: %s since not self.", person.getDid(),
                            person.getName()));
                }
            }
        }

        // Create a new person that's the owner of the space.
        if(this.owner == null) {
            String fullName = this.gmClient.getDisplayName();
            String[] nameParts = fullName.split("\\s+");
            String firstName = nameParts[0];
            PolicyHierarchy family;

            // Use the first family available.
            PolicyHierarchy[] possible = this.manager.getFamilies().toArray(new PolicyHierarchy[0]);
            if(possible.length > 0) {
                family = possible[0];
            } else {
                family = null;
            }

            // Only run this code if we have families. Otherwise, don't auto-create a device.
            if(family != null) {
                this.owner = new UiPerson(family.getDid(), family.getName(), firstName);

                // Set as adult, set the avatar tag for the site owner, additional settings.
                this.owner.setAgeGroup(UiAgeGroup.adult);
                this.owner.setAvatarTag("Person-0");
                this.owner.setSelf(true);

                // Turn on search and YouTube filtering and the medium-level features.
                this.owner.setFilterSearch(new ToggleSelection("search", true, false));
                this.owner.setFilterYouTube(new ToggleSelection("youtube", true, false));
                this.owner.setToggledFeatures(AutoFeatureToggle.getFeatureToggles(
                        this.gmClient.getAppContext(), AutoFeatureToggle.Level.MEDIUM
                ));

                // Save the new owner to the home server.
                this.creator.setTargetPolicy(this.owner);
                this.manager.savePolicyToHomeServer(this.owner, "Person", (okCircle) -> {
                    this.ownerCircle = okCircle;
                    if(callback != null) {
                        callback.apply(okCircle != null);
                    }

                    return null;
                });
            } else {
                Log.w(TAG, "Can auto-create device owner; no family to add them to.");
                callback.apply(false);
            }
        } else {
            // If reached, we already have the device owner avaialble and maybe even already have
            // them in the homeserver.
            Log.i(TAG, "We already have a device owner UiPolicyContainer to work with.");
            callback.apply(true);
        }
    }

    /**
     * Look up the device that's provisioning, by boxId or by the DID of an auto-created device,
     * and store it in this.device (null if not found).
     *
     * @return the auto-created device used for DID matching
     */
    private UiDevice getGmDevice() {
        String boxId = SystemProperties.getBoxId();
        UiDevice autoDash = DeviceCreator.createAutoDevice(this.owner);
        DidKeys deviceKeys = this.manager.getDidKeys(autoDash, true);
        Log.d(TAG, "Created auto-device for DID matching with DID " + deviceKeys.getDid());

        // Check for the most unique identifying metadata first, box ID.
        for(PolicyHierarchy family : this.manager.getFamilies()) {
            this.device = family.findDeviceByBoxId(boxId);
            if(this.device != null) {
                Log.i(TAG, String.format("Found a device with matching boxId %s: %s",
                        boxId, this.device));
                break;
            }

            // Check for a device based on deterministic DID
            this.device = family.findDeviceByDid(deviceKeys.getDid());
            if(this.device != null) {
                Log.i(TAG, String.format("Found a device with matching DID %s: %s",
                        deviceKeys.getDid(), this.device));
                break;
            }
        }

        return autoDash;
    }

    /**
     * Get the archived circle created when this device was set up
     *
     * @return a copy of the device owner's circle, or null if one wasn't archived
     */
    public ManagedCircle getOwnerCircle() {
        return this.ownerCircle;
    }

    /**
     * Determine if ClearGM is running by issuing a request to mytools.management and checking
     * the page contents.
     *
     * @param callback called with true if filtered, false if unfiltered, null if unknown
     */
    private static void isGmRunning(Function<Boolean, Void> callback) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(GM_ENABLED_TEST_URL)
                .get()
                .addHeader("cache-control", "no-cache")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "I/O failure requesting mytools.management.");
                if(e instanceof UnknownHostException) {
                    // If we get an unknown host exception when we know it's enabled, restart the
                    // service since the DNS proxy could be down.
                    if(SystemProperties.isClearGmEnabled()) {
                        SystemProperties.startClearGm();
                    }
                }

                callback.apply(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if(body != null) {
                            String returned = body.string();
                            if(returned.contains(CONTENTS_FAILED)) {
                                Log.d(TAG, "mytools.management reports it is not blocked...");
                                callback.apply(false);
                            } else {
                                Log.d(TAG, "ClearGM is running correctly according to mytools.management.");
                                callback.apply(true);
                            }
                        } else {
                            Log.d(TAG, "Could not get a valid body from mytools.management request.");
                            callback.apply(null);
                        }
                    } catch(IOException ioe) {
                        Log.e(TAG, "I/O exception while retrieving contents of mytools.management...",
                                ioe);
                        callback.apply(null);
                    }
                } else {
                    Log.d(TAG, "I/O failure requesting mytools.management...");
                    response.close();
                    callback.apply(null);
                }
            }
        });
    }
}
