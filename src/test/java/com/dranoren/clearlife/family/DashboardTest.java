/*
 * Robolectric tests of the family dashboard, adding members and devices, and device set-up, run
 * against a local HomeServer. Several tests also use a second dashboard server whose address is
 * stored under the dashboard pref key. Before each test the server is created and its URL stored,
 * and the application gets fresh master keys and user data. The test then waits until setupKeys
 * returns a key client and loads the policy lists. Tests chain screens by building each next
 * activity from MainLooper.nextStarted(), click through clickLater, and wait for async results
 * with MainLooper.runUntil. They then check the servers' recorded maps: circles, posted, networks,
 * hosts, bundles.
 */
package com.dranoren.clearlife.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dranoren.clearlife.MainLooper;
import com.dranoren.clearlife.R;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.DidAuthClientApi;
import com.dranoren.dlt.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standins.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * A new server for each test, closed in stop() after the looper is drained.
     */
    private HomeServer homeServer;

    @Before
    public void userWithRegisteredGmKeys() throws Exception {
        homeServer = new HomeServer();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.getInstance(context).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.setUserKeys(CryptoKey.generateMasterKey(context, null, file -> null));
        // The first of these two names is the key the user's own circle is later found under in
        // the auto set-up test.
        app.getSession().setUserData("Ada Byron", "Ada B");
        AtomicReference<DerivedKeyClient> client = new AtomicReference<>();
        // The key client is delivered asynchronously to this callback. The AtomicReference carries
        // it out of the lambda, and runUntil waits until it is set.
        app.setupKeys("com.dranoren.cleargm", c -> {
            client.set(c);
            return null;
        }, null, false);
        MainLooper.runUntil(() -> client.get() != null);
        // As MainActivity does before it opens the Dashboard.
        com.dranoren.gm.UiPolicyContainer.getFeaturesList(context, true);
        com.dranoren.gm.UiPolicyContainer.getAppsList(context, true);
        com.dranoren.gm.UiPolicyContainer.initializeAppDomains(context);
    }

    @After
    public void stop() {
        // Pending main-looper work runs while the server is still open, and only then is the
        // server closed.
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    @Test
    public void aNewUserGetsTheDefaultFamilyOnTheHomeServerAndSeesIt() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        TextView familyName = dashboard.findViewById(R.id.lblFamilyName);
        // The family name appears only after the server round trip, so the test waits for any text
        // first.
        MainLooper.runUntil(() -> familyName.getText().length() > 0);
        assertEquals("Family", familyName.getText().toString());
        // At least one recorded circles map must be non-empty, which shows the default family was
        // created on the server and not only shown locally.
        assertFalse(homeServer.circles.values().stream().allMatch(java.util.Map::isEmpty));
    }

    /**
     * Runs queued and delayed main-looper posts up to two seconds ahead before the click, so a
     * click that follows another step is not ignored.
     */
    private static void clickLater(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    @Test
    public void aMemberAddedThroughNameAvatarAndAgeIsOnTheHomeServerAndTheDashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The member is added to the first family once family data has loaded and is non-empty.
        MainLooper.runUntil(() -> GmPolicyApplication.getInstance().getFamilyData() != null
                && !GmPolicyApplication.getInstance().getFamilyData().isEmpty());
        com.dranoren.gm.PolicyHierarchy family = GmPolicyApplication.getInstance().getFamilyData().iterator().next();

        // The add screen is opened with a direct intent for a "Person" in that family, skipping
        // the dashboard's own button.
        AddContainerActivity add = Robolectric.buildActivity(AddContainerActivity.class,
                AddContainerActivity.buildAddContainerIntent(dashboard, "Person", family.getDid(), family.getName(), false))
                .setup().get();
        ((TextView) add.findViewById(R.id.txtContainerNameEd)).setText("Ann");
        clickLater(add.findViewById(R.id.nextBtn));
        ChooseAvatarActivity avatar = Robolectric.buildActivity(ChooseAvatarActivity.class, MainLooper.nextStarted()).setup().get();

        androidx.recyclerview.widget.RecyclerView avatars = avatar.findViewById(R.id.avatarRv);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // before getChildAt(0) can return the first avatar.
        avatars.measure(1000, 1000);
        avatars.layout(0, 0, 1000, 1000);
        clickLater(avatars.getChildAt(0));
        ChooseAgeActivity age = Robolectric.buildActivity(ChooseAgeActivity.class, MainLooper.nextStarted()).setup().get();
        // The age is chosen first, then next is clicked, each through clickLater so earlier posts
        // have run.
        clickLater(age.findViewById(R.id._12Btn));
        clickLater(age.findViewById(R.id.nextBtn));

        // Finishing the flow starts the dashboard again; that intent is used below to build the
        // refreshed screen.
        Intent refresh = MainLooper.nextStarted();
        assertEquals(DashboardActivity.class.getName(), refresh.getComponent().getClassName());
        assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")));
        // Ann must have a circle of her own and must also appear, quoted, in the members JSON of
        // the "Family" circle.
        assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Family")
                && circles.get("Family").get("members").toString().contains("\"Ann\"")));

        DashboardActivity refreshed = Robolectric.buildActivity(DashboardActivity.class, refresh).setup().get();
        refreshed.findViewById(R.id.imgRefresh).performClick();
        androidx.recyclerview.widget.RecyclerView members = refreshed.findViewById(R.id.memberRv);
        // Done when the list shows exactly two rows and the loading spinner is gone, so a
        // half-loaded list does not count.
        MainLooper.runUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2
                && refreshed.findViewById(R.id.pbLoading).getVisibility() == android.view.View.GONE);
    }

    /** Ann added to the new user's family, then opened from the Dashboard's member list. */
    private FamilyMemberActivity openNewMember() throws Exception {
        return openNewMember("Ann");
    }

    /** A member added to the new user's family, then opened from the Dashboard's member list. */
    private FamilyMemberActivity openNewMember(String name) throws Exception {
        // The member is saved through the policy manager straight to the home server instead of
        // through the add screens, and the dashboard is refreshed to show it.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        MainLooper.runUntil(() -> GmPolicyApplication.getInstance().getFamilyData() != null
                && !GmPolicyApplication.getInstance().getFamilyData().isEmpty());
        com.dranoren.gm.PolicyHierarchy family = GmPolicyApplication.getInstance().getFamilyData().iterator().next();
        com.dranoren.gm.UiPerson person = new com.dranoren.gm.UiPerson(family.getDid(), family.getName(), name);
        AtomicReference<Object> saved = new AtomicReference<>();
        GmPolicyApplication.getInstance().getPolicyManager().savePolicyToHomeServer(person, "Person", circle -> {
            saved.set(circle);
            return null;
        });
        // savePolicyToHomeServer reports back asynchronously, so the refresh waits until its
        // callback has fired.
        MainLooper.runUntil(() -> saved.get() != null);

        dashboard.findViewById(R.id.imgRefresh).performClick();
        androidx.recyclerview.widget.RecyclerView members = dashboard.findViewById(R.id.memberRv);
        AtomicReference<android.view.View> row = new AtomicReference<>();
        MainLooper.runUntil(() -> {
            // Rows are only searched once the adapter exists and the loading spinner is hidden.
            if (members.getAdapter() == null || dashboard.findViewById(R.id.pbLoading).getVisibility() != android.view.View.GONE) {
                return false;
            }
            // Each pass lays the list out again so rows that arrived since the last pass get
            // views.
            members.measure(1000, 1000);
            members.layout(0, 0, 1000, 1000);
            for (int i = 0; i < members.getChildCount(); i++) {
                TextView memberName = members.getChildAt(i).findViewById(R.id.lblMemberName);
                // Rows without a member-name label are skipped; the first row whose label equals
                // the name is kept.
                if (memberName != null && memberName.getText().toString().equals(name)) {
                    row.set(members.getChildAt(i));
                }
            }
            return row.get() != null;
        });
        // Clicking the avatar opens the member's account screen, and the asserted label confirms
        // the right member was opened.
        clickLater(row.get().findViewById(R.id.imgMemberAvatar));
        FamilyMemberActivity member = Robolectric.buildActivity(FamilyMemberActivity.class, MainLooper.nextStarted()).setup().get();
        assertEquals(name, ((TextView) member.findViewById(R.id.lblAccountMemberName)).getText().toString());
        return member;
    }

    @Test
    public void aMemberSetAsSelfAndThenDeletedChangesAndLeavesTheHomeServer() throws Exception {
        FamilyMemberActivity member = openNewMember();
        clickLater(member.findViewById(R.id.vwSetSelf));
        // Hiding the set-self option marks that the change has finished; only then is Ann's circle
        // checked for "self:true".
        MainLooper.runUntil(() -> member.findViewById(R.id.vwSetSelf).getVisibility() == android.view.View.GONE);
        assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")
                && circles.get("Ann").toString().contains("self:true")));

        clickLater(member.findViewById(R.id.vwDeletePerson));
        // Deleting asks for confirmation, and the positive button confirms it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DashboardActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
        // After the delete, no recorded circles map may still hold Ann.
        assertFalse(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")));
    }

    @Test
    public void theParentPhoneHandsTheSeedOverNfcAndKeepsTheChildsSerial() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // NFC is reported present so the signup screen takes its NFC path, which the imgNFC
        // visibility wait below confirms.
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        com.dranoren.gm.UiPerson ann = new com.dranoren.gm.UiPerson("familyDid", "Family", "Ann");
        // Ann gets a fresh DID, and her seed is stored under that DID's seed file name before the
        // signup screen looks for it.
        ann.setDid(CryptoKey.generateMasterKey(context, null, file -> null).getDid());
        io.github.novacrypto.SecureCharBuffer oyp = new io.github.novacrypto.SecureCharBuffer();
        oyp.append(io.github.novacrypto.base58.Base58.base58Encode(new byte[32]));
        CryptoKey.storeSecure(context, CryptoKey.getOypSeedFileName(ann.getDid()), oyp, null, file -> null);
        // The card-emulation service is created without binding, so the test can call
        // processCommandApdu on it directly.
        com.dranoren.clearlife.nfc.CardEmulatorService card =
                Robolectric.buildService(com.dranoren.clearlife.nfc.CardEmulatorService.class).create().get();

        ChildSignupInfoActivity signup = Robolectric.buildActivity(ChildSignupInfoActivity.class,
                new Intent(context, ChildSignupInfoActivity.class).putExtra("seedTargetExtra", ann)).setup().get();
        MainLooper.runUntil(() -> signup.findViewById(R.id.imgNFC).getVisibility() == android.view.View.VISIBLE);
        // Services started during setup are cleared so getNextStartedService below returns only
        // what the command triggered.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        card.processCommandApdu(com.goterl.lazysodium.LazySodium.toBin("00A4040007A0000006696665"), null);
        // The reply is sent through the main looper, so it is idled before the started service is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent seedReply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("messageReplyAction", seedReply.getAction());
        // The reply is pipe-separated and must end with Ann's name twice, the stored seed text and
        // "G".
        assertTrue(seedReply.getStringExtra("messageReplyExtra").endsWith("|Ann|Ann|" + oyp.toStringAble() + "|G"));

        // The second command appends the hex of the bytes of "SN-42". The service must answer
        // "000" and write that serial to the per-DID file.
        card.processCommandApdu(com.goterl.lazysodium.LazySodium.toBin("00A40053F1A0000006696665"
                + com.goterl.lazysodium.LazySodium.toHex("SN-42".getBytes())), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getStringExtra("messageReplyExtra"));
        assertEquals("SN-42", new String(java.nio.file.Files.readAllBytes(
                ScanSerialNoActivity.getSerialNoFile(context, ann.getDid()).toPath())));
    }

    /** Ann's phone added from her account (serial SN-42), up to the dialog that tells so. */
    private com.dranoren.gm.UiPerson addPhoneForNewMember() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FamilyMemberActivity member = openNewMember();
        // Ann's UiPerson, including the DID the server gave her, is read back from the extra the
        // dashboard put in the member screen's intent.
        com.dranoren.gm.UiPerson ann = member.getIntent().getParcelableExtra("personAccountPolicy");
        io.github.novacrypto.SecureCharBuffer oyp = new io.github.novacrypto.SecureCharBuffer();
        oyp.append(io.github.novacrypto.base58.Base58.base58Encode(new byte[32]));
        // Storing her seed first makes Add device go straight to the seed screen. In the
        // two-member test no seed is stored, and the same row starts the QR scan instead.
        CryptoKey.storeSecure(context, CryptoKey.getOypSeedFileName(ann.getDid()), oyp, null, file -> null);

        clickLater(member.findViewById(R.id.vwAddDevice));
        addPhoneFromSeed(MainLooper.nextStarted(), "SN-42");
        return ann;
    }

    /** The seed screen's QR shown, then the phone's serial scanned, up to the dialog that tells the phone was added. */
    private static void addPhoneFromSeed(Intent showSeed, String serialNo) throws Exception {
        ShowSeedActivity seed = Robolectric.buildActivity(ShowSeedActivity.class, showSeed).setup().get();
        // Continue is only clicked once the seed QR is visible, so the seed has been loaded.
        MainLooper.runUntil(() -> seed.findViewById(R.id.imgQrCode).getVisibility() == android.view.View.VISIBLE);
        clickLater(seed.findViewById(R.id.btnContinue));
        Intent scanSerial = MainLooper.nextStarted();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ScanSerialNoActivity serial = Robolectric.buildActivity(ScanSerialNoActivity.class, scanSerial).setup().get();
        clickLater(serial.findViewById(R.id.btnScanQrCode));
        // Camera permission is granted before the serial screen is built so it can start the
        // scanner; the fake scan result is then the serial text.
        shadowOf(serial).receiveResult(shadowOf(serial).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", serialNo));
        // The serial screen's own result code and intent go back to the seed screen under the
        // request the seed screen started.
        shadowOf(seed).receiveResult(scanSerial, shadowOf(serial).getResultCode(), shadowOf(serial).getResultIntent());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when the latest dialog says the phone "was added", which is the dialog the
        // set-up helper confirms next.
        MainLooper.runUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("was added"));
    }

    /**
     * The "was added" dialog's set-up of the phone with this serial, until its update succeeds; the
     * OS layer reports the MAC by which the dashboard sees that box.
     */
    private static SetupClearGmActivity setUpClearGmOnTheAddedPhone(standins.AdamNetDashboard dashboard, String serialNo) throws Exception {
        // The host whose name equals the box id assigned to this serial is looked up on the
        // dashboard server. Its MAC becomes the in-band MAC property, so set-up finds that host.
        // findFirst().get() throws if no such host exists.
        String boxId = GmPolicyApplication.getInstance().getPolicyManager().getAssignedBoxId(serialNo);
        com.dranoren.gm.SystemProperties.set("cleargm.inbandmac", dashboard.hosts.values().stream()
                .flatMap(h -> h.values().stream()).filter(h -> h.get("name").getAsString().equals(boxId))
                .findFirst().get().get("mac").getAsString());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click queues the start of the set-up screen, which the idle lets run.
        shadowOf(Looper.getMainLooper()).idle();

        SetupClearGmActivity setup = Robolectric.buildActivity(SetupClearGmActivity.class, MainLooper.nextStarted()).setup().get();
        TextView status = setup.findViewById(R.id.lblDeviceStatus);
        // The wait stops on either the success or the failure text, so a failed update shows up as
        // an assertion mismatch instead of a time-out.
        MainLooper.runUntil(() -> status.getText().toString().equals(setup.getString(R.string.deviceUpdateSuccess))
                || status.getText().toString().equals(setup.getString(R.string.deviceUpdateFailed)));
        assertEquals(setup.getString(R.string.deviceUpdateSuccess), status.getText().toString());
        return setup;
    }

    @Test
    public void aDeviceAddedForAMemberIsDelegatedAndRegisteredOnTheDashboardAndTheHomeServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
            addPhoneForNewMember();

            String boxId = GmPolicyApplication.getInstance().getPolicyManager().getAssignedBoxId("SN-42");
            assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")
                    && circles.get("Ann").get("members").toString().contains("Phone")));
            // The delegation posted to the consent path must name serial SN-42, and some network
            // on the dashboard must mention the box id assigned to it.
            assertTrue(homeServer.posted.get("/consent/cleargm/delegate").toString().contains("serial=SN-42"));
            assertTrue(dashboard.networks.values().stream().anyMatch(n -> n.toString().contains(boxId)));
        }
    }

    @Test
    public void settingUpClearGmPutsTheMembersProfilesAndHostOnTheDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
            addPhoneForNewMember();

            setUpClearGmOnTheAddedPhone(dashboard, "SN-42");
            // Set-up must create at least one profile and link some host to one with a positive
            // profileId.
            assertFalse(dashboard.profiles.isEmpty());
            assertTrue(dashboard.hosts.values().stream().flatMap(h -> h.values().stream())
                    .anyMatch(host -> host.get("profileId").getAsLong() > 0));
        }
    }

    @Test
    public void twoMembersEachGetTheirOwnPhoneFromTheirAddDeviceRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
            for (String name : new String[] {"Ann", "Ben"}) {
                // Each loop pass adds a member and opens that member's account screen before
                // adding a device for them.
                FamilyMemberActivity member = openNewMember(name);
                clickLater(member.findViewById(R.id.vwAddDevice));
                Intent scanOyp = MainLooper.nextStarted();
                // No seed is stored for this member, so Add device starts the QR scan for one
                // instead of the seed screen.
                assertEquals(com.dranoren.clearlife.activity.ScanQRCodeActivity.class.getName(), scanOyp.getComponent().getClassName());
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
                com.dranoren.clearlife.activity.ScanQRCodeActivity scan = Robolectric.buildActivity(
                        com.dranoren.clearlife.activity.ScanQRCodeActivity.class, scanOyp).setup().get();
                clickLater(scan.findViewById(R.id.btnScanQrCode));
                shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                        new Intent().putExtra("SCAN_RESULT", io.github.novacrypto.base58.Base58.base58Encode(java.util.Arrays.copyOf(name.getBytes(), 32))));
                ChildSignupInfoActivity signup = Robolectric.buildActivity(ChildSignupInfoActivity.class, MainLooper.nextStarted()).setup().get();
                clickLater(signup.findViewById(R.id.btnNext));
                addPhoneFromSeed(MainLooper.nextStarted(), "SN-" + name);

                SetupClearGmActivity setup = setUpClearGmOnTheAddedPhone(dashboard, "SN-" + name);
                // Each member's phone is named after that member, so the two set-ups did not reuse
                // one device.
                assertEquals(name + "'s Phone", ((TextView) setup.findViewById(R.id.deviceNameTv)).getText().toString());
            }

            // Each member's circle on the home server holds a phone of its own, which its set-up updated.
            java.util.Set<String> phones = new java.util.HashSet<>();
            for (String name : new String[] {"Ann", "Ben"}) {
                com.google.gson.JsonObject person = homeServer.circles.values().stream().filter(c -> c.containsKey(name))
                        .findFirst().get().get(name);
                for (com.google.gson.JsonElement member : person.getAsJsonArray("members")) {
                    String did = member.getAsJsonObject().get("did").getAsString();
                    if (member.getAsJsonObject().get("tags").toString().contains("\"device\"")) {
                        // Set.add returns false for a DID already seen, so a phone shared by both
                        // members fails here. Its update-status pref, keyed by that DID, must be
                        // positive.
                        assertTrue(phones.add(did));
                        assertTrue(SharedPrefs.getInstance(context).getLong(String.format(SetupClearGmActivity.DEVICE_UPDATE_STATUS_PREFS_KEY, did)) > 0);
                    }
                }
            }
            // Exactly one device per member, two in all.
            assertEquals(2, phones.size());
        }
    }

    @Test
    public void autoSetupMakesTheUserTheOwnerAndRegistersThisPhoneOnTheDashboardAndTheHomeServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
            // The dashboard is built only so family data loads; auto set-up below needs it and
            // runs with the serial set next.
            Robolectric.buildActivity(DashboardActivity.class).setup();
            MainLooper.runUntil(() -> GmPolicyApplication.getInstance().getFamilyData() != null
                    && !GmPolicyApplication.getInstance().getFamilyData().isEmpty());
            com.dranoren.gm.SystemProperties.setGmSerialNumber("SN7");
            AtomicReference<com.dranoren.gm.Device> created = new AtomicReference<>();

            // As the ClearGM app does on its auto set-up alarm, with this app's manager and keys.
            new com.dranoren.gm.AutoGmSetup(GmPolicyApplication.getInstance().getPolicyManager(),
                    GmPolicyApplication.getInstance().getKeyClient(), new com.dranoren.gm.IDeviceCreator() {
                public void onShowProgress() { }
                public void onHideProgress() { }
                public void onToast(String text) { }
                public void getOypCode(java.util.function.Function<io.github.novacrypto.SecureCharBuffer, Void> callback) { }
                public String getSerialNumber(Context c, String did) { return null; }
            }).doAutoCreate(device -> {
                created.set(device);
                return null;
            });

            MainLooper.runUntil(() -> created.get() != null);
            String boxId = GmPolicyApplication.getInstance().getPolicyManager().getAssignedBoxId("SN7");
            assertTrue(dashboard.networks.values().stream().anyMatch(n -> n.toString().contains(boxId)));
            // The user's own circle must be marked self and list a phone, showing auto set-up made
            // the user the device's owner.
            assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ada")
                    && circles.get("Ada").toString().contains("self:true")
                    && circles.get("Ada").get("members").toString().contains("Phone")));
        }
    }

    @Test
    public void explicitListsWithoutCustomResolveVariablesAreStillSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
            com.dranoren.gm.UiPerson ann = addPhoneForNewMember();
            com.dranoren.gm.PolicyManager manager = GmPolicyApplication.getInstance().getPolicyManager();
            // The phone is the managed circle of Ann's first device, found through her policy
            // hierarchy.
            com.dranoren.gm.Device phone = (com.dranoren.gm.Device) manager.findPolicyHierarchy(ann.getDid())
                    .getDevicesRecursively().get(0).getManagedCircle();
            AtomicReference<Object> saved = new AtomicReference<>();
            manager.getExplicitListEditor((com.dranoren.gm.UiDevice) phone.getCirclePolicy().toPolicyContainer(), editor -> {
                // The global block list gets one domain, and saveLists must then write it to the
                // dashboard's bundles.
                editor.setBundle(com.dranoren.an.AnProfileMode.global_bl, new java.util.HashSet<>(java.util.Arrays.asList("blocked.org")));
                editor.saveLists(done -> {
                    // A null result becomes "failed" so the wait still ends. The assert then fails
                    // because "failed" is not an ExplicitListEditor.
                    saved.set(done == null ? "failed" : done);
                    return null;
                }, true);
                return null;
            });

            MainLooper.runUntil(() -> saved.get() != null);
            assertTrue(saved.get() instanceof com.dranoren.an.ExplicitListEditor);
            assertTrue(dashboard.bundles.values().stream().anyMatch(b -> b.toString().contains("blocked.org")));
        }
    }

    @Test
    public void aNewerApexReleaseIsFoundAndDownloaded() throws Exception {
        // apexPackages maps a version to its package bytes. With the current version property at
        // 1.0, version 2.0 is newer and is offered.
        homeServer.apexPackages.put("2.0", "apex 2.0".getBytes());
        com.dranoren.gm.SystemProperties.set(com.dranoren.gm.Api.CLEARGM_VERSION_PROPERTY, "1.0");
        AtomicReference<java.io.File> apex = new AtomicReference<>();

        new com.dranoren.gm.Api(GmPolicyApplication.getInstance().getKeyClient()).getApexVersion(update -> {
            update.doUpdate(file -> {
                apex.set(file);
                return null;
            });
            return null;
        });

        // getApexVersion and doUpdate both answer through callbacks; the file reaches the test
        // only after the download, so the test waits for it.
        MainLooper.runUntil(() -> apex.get() != null);
        assertEquals("apex 2.0", new String(java.nio.file.Files.readAllBytes(apex.get().toPath())));
    }

    @Test
    public void aDelegationOfManagementIsFoundForItsTarget() throws Exception {
        com.dranoren.gm.Api api = new com.dranoren.gm.Api(GmPolicyApplication.getInstance().getKeyClient());
        DidKeys manager = GmPolicyApplication.getInstance().getKeyClient().getAppKeys();
        AtomicReference<Object> delegation = new AtomicReference<>();

        // The delegation is a semicolon-separated key=value string. It is checked only inside
        // delegateAuthority's callback, so the check runs after the delegation is stored.
        api.delegateAuthority("boxId=B1;date=2026-12-17 10:00:00.000000000;did=TARGET", null, manager, delegated -> {
            api.checkDelegatedAuthority("TARGET", manager, found -> {
                // A missing delegation becomes "none" so the wait ends; the cast below then fails.
                delegation.set(found == null ? "none" : found);
                return null;
            });
            return null;
        });

        MainLooper.runUntil(() -> delegation.get() != null);
        assertEquals("B1", ((com.dranoren.gm.ManagementDelegation) delegation.get()).getBoxId());
        assertEquals(manager.getDid(), ((com.dranoren.gm.ManagementDelegation) delegation.get()).getManagerDid());
    }

    @Test
    public void theResolverLogsOfThisAppAreFetchedByItsToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard resolver = new standins.AdamNetDashboard()) {
            // The resolver-logs URL points at the local server's /log/json path over https.
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.ApiClient.RESOLVER_LOGS_URL_KEY,
                    "https://" + resolver.address() + "/log/json");
            // The logs are keyed by this app's package name, which is the token the test name
            // refers to; one entry with query "blocked.example" is served.
            resolver.resolverLogs.put(context.getPackageName(), com.google.gson.JsonParser.parseString(
                    "[{\"q\":\"blocked.example\",\"resp\":[\"0.0.0.0\"],\"rip\":\"10.0.0.2\"}]").getAsJsonArray());
            AtomicReference<java.util.List<com.dranoren.an.AnLogEntry>> shown = new AtomicReference<>();
            com.dranoren.an.AnLogViewModel logs = new com.dranoren.an.AnLogViewModel((android.app.Application) context);
            logs.initializeParser(new com.dranoren.an.IAnLogViewer() {
                public void onUpdate(java.util.List<com.dranoren.an.AnLogEntry> entries) { shown.set(entries); }
                public void onQueueCheck() { }
                public void onDownloading() { }
                public void onCompleted() { }
            }, 5, java.util.concurrent.TimeUnit.SECONDS);

            logs.checkLogs();

            // onUpdate fires asynchronously, so the test waits for the first list of entries
            // before reading its first query.
            MainLooper.runUntil(() -> shown.get() != null);
            assertEquals("blocked.example", shown.get().get(0).getQuery());
        }
    }
}
