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
    private HomeServer homeServer;

    @Before
    public void userWithRegisteredGmKeys() throws Exception {
        homeServer = new HomeServer();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.getInstance(context).saveValue(DidAuthClientApi.HOME_SERVER_URL_KEY, homeServer.url());
        GmPolicyApplication app = GmPolicyApplication.getInstance();
        app.setUserKeys(CryptoKey.generateMasterKey(context, null, file -> null));
        app.getSession().setUserData("Ada Byron", "Ada B");
        AtomicReference<DerivedKeyClient> client = new AtomicReference<>();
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
        shadowOf(Looper.getMainLooper()).idle();
        homeServer.close();
    }

    @Test
    public void aNewUserGetsTheDefaultFamilyOnTheHomeServerAndSeesIt() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        TextView familyName = dashboard.findViewById(R.id.lblFamilyName);
        MainLooper.runUntil(() -> familyName.getText().length() > 0);
        assertEquals("Family", familyName.getText().toString());
        assertFalse(homeServer.circles.values().stream().allMatch(java.util.Map::isEmpty));
    }

    private static void clickLater(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    @Test
    public void aMemberAddedThroughNameAvatarAndAgeIsOnTheHomeServerAndTheDashboard() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        MainLooper.runUntil(() -> GmPolicyApplication.getInstance().getFamilyData() != null
                && !GmPolicyApplication.getInstance().getFamilyData().isEmpty());
        com.dranoren.gm.PolicyHierarchy family = GmPolicyApplication.getInstance().getFamilyData().iterator().next();

        AddContainerActivity add = Robolectric.buildActivity(AddContainerActivity.class,
                AddContainerActivity.buildAddContainerIntent(dashboard, "Person", family.getDid(), family.getName(), false))
                .setup().get();
        ((TextView) add.findViewById(R.id.txtContainerNameEd)).setText("Ann");
        clickLater(add.findViewById(R.id.nextBtn));
        ChooseAvatarActivity avatar = Robolectric.buildActivity(ChooseAvatarActivity.class, MainLooper.nextStarted()).setup().get();

        androidx.recyclerview.widget.RecyclerView avatars = avatar.findViewById(R.id.avatarRv);
        avatars.measure(1000, 1000);
        avatars.layout(0, 0, 1000, 1000);
        clickLater(avatars.getChildAt(0));
        ChooseAgeActivity age = Robolectric.buildActivity(ChooseAgeActivity.class, MainLooper.nextStarted()).setup().get();
        clickLater(age.findViewById(R.id._12Btn));
        clickLater(age.findViewById(R.id.nextBtn));

        Intent refresh = MainLooper.nextStarted();
        assertEquals(DashboardActivity.class.getName(), refresh.getComponent().getClassName());
        assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")));
        assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Family")
                && circles.get("Family").get("members").toString().contains("\"Ann\"")));

        DashboardActivity refreshed = Robolectric.buildActivity(DashboardActivity.class, refresh).setup().get();
        refreshed.findViewById(R.id.imgRefresh).performClick();
        androidx.recyclerview.widget.RecyclerView members = refreshed.findViewById(R.id.memberRv);
        MainLooper.runUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
    }

    /** Ann added to the new user's family, then opened from the Dashboard's member list. */
    private FamilyMemberActivity openNewMember() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        MainLooper.runUntil(() -> GmPolicyApplication.getInstance().getFamilyData() != null
                && !GmPolicyApplication.getInstance().getFamilyData().isEmpty());
        com.dranoren.gm.PolicyHierarchy family = GmPolicyApplication.getInstance().getFamilyData().iterator().next();
        com.dranoren.gm.UiPerson ann = new com.dranoren.gm.UiPerson(family.getDid(), family.getName(), "Ann");
        AtomicReference<Object> saved = new AtomicReference<>();
        GmPolicyApplication.getInstance().getPolicyManager().savePolicyToHomeServer(ann, "Person", circle -> {
            saved.set(circle);
            return null;
        });
        MainLooper.runUntil(() -> saved.get() != null);

        dashboard.findViewById(R.id.imgRefresh).performClick();
        androidx.recyclerview.widget.RecyclerView members = dashboard.findViewById(R.id.memberRv);
        MainLooper.runUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        members.measure(1000, 1000);
        members.layout(0, 0, 1000, 1000);
        clickLater(members.getChildAt(0).findViewById(R.id.imgMemberAvatar));
        FamilyMemberActivity member = Robolectric.buildActivity(FamilyMemberActivity.class, MainLooper.nextStarted()).setup().get();
        assertEquals("Ann", ((TextView) member.findViewById(R.id.lblAccountMemberName)).getText().toString());
        return member;
    }

    @Test
    public void aMemberSetAsSelfAndThenDeletedChangesAndLeavesTheHomeServer() throws Exception {
        FamilyMemberActivity member = openNewMember();
        clickLater(member.findViewById(R.id.vwSetSelf));
        MainLooper.runUntil(() -> member.findViewById(R.id.vwSetSelf).getVisibility() == android.view.View.GONE);
        assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")
                && circles.get("Ann").toString().contains("self:true")));

        clickLater(member.findViewById(R.id.vwDeletePerson));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DashboardActivity.class.getName(), MainLooper.nextStarted().getComponent().getClassName());
        assertFalse(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")));
    }

    @Test
    public void theParentPhoneHandsTheSeedOverNfcAndKeepsTheChildsSerial() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        com.dranoren.gm.UiPerson ann = new com.dranoren.gm.UiPerson("familyDid", "Family", "Ann");
        ann.setDid(CryptoKey.generateMasterKey(context, null, file -> null).getDid());
        io.github.novacrypto.SecureCharBuffer oyp = new io.github.novacrypto.SecureCharBuffer();
        oyp.append(io.github.novacrypto.base58.Base58.base58Encode(new byte[32]));
        CryptoKey.storeSecure(context, CryptoKey.getOypSeedFileName(ann.getDid()), oyp, null, file -> null);
        com.dranoren.clearlife.nfc.CardEmulatorService card =
                Robolectric.buildService(com.dranoren.clearlife.nfc.CardEmulatorService.class).create().get();

        ChildSignupInfoActivity signup = Robolectric.buildActivity(ChildSignupInfoActivity.class,
                new Intent(context, ChildSignupInfoActivity.class).putExtra("seedTargetExtra", ann)).setup().get();
        MainLooper.runUntil(() -> signup.findViewById(R.id.imgNFC).getVisibility() == android.view.View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        card.processCommandApdu(com.goterl.lazysodium.LazySodium.toBin("00A4040007A0000006696665"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent seedReply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("messageReplyAction", seedReply.getAction());
        assertTrue(seedReply.getStringExtra("messageReplyExtra").endsWith("|Ann|Ann|" + oyp.toStringAble() + "|G"));

        card.processCommandApdu(com.goterl.lazysodium.LazySodium.toBin("00A40053F1A0000006696665"
                + com.goterl.lazysodium.LazySodium.toHex("SN-42".getBytes())), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getStringExtra("messageReplyExtra"));
        assertEquals("SN-42", new String(java.nio.file.Files.readAllBytes(
                ScanSerialNoActivity.getSerialNoFile(context, ann.getDid()).toPath())));
    }

    @Test
    public void aDeviceAddedForAMemberIsDelegatedAndRegisteredOnTheDashboardAndTheHomeServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
            FamilyMemberActivity member = openNewMember();
            com.dranoren.gm.UiPerson ann = member.getIntent().getParcelableExtra("personAccountPolicy");
            io.github.novacrypto.SecureCharBuffer oyp = new io.github.novacrypto.SecureCharBuffer();
            oyp.append(io.github.novacrypto.base58.Base58.base58Encode(new byte[32]));
            CryptoKey.storeSecure(context, CryptoKey.getOypSeedFileName(ann.getDid()), oyp, null, file -> null);

            clickLater(member.findViewById(R.id.vwAddDevice));
            ShowSeedActivity seed = Robolectric.buildActivity(ShowSeedActivity.class, MainLooper.nextStarted()).setup().get();
            MainLooper.runUntil(() -> seed.findViewById(R.id.imgQrCode).getVisibility() == android.view.View.VISIBLE);
            clickLater(seed.findViewById(R.id.btnContinue));
            Intent scanSerial = MainLooper.nextStarted();

            shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.CAMERA);
            ScanSerialNoActivity serial = Robolectric.buildActivity(ScanSerialNoActivity.class, scanSerial).setup().get();
            clickLater(serial.findViewById(R.id.btnScanQrCode));
            shadowOf(serial).receiveResult(shadowOf(serial).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "SN-42"));
            shadowOf(seed).receiveResult(scanSerial, shadowOf(serial).getResultCode(), shadowOf(serial).getResultIntent());
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

            String boxId = GmPolicyApplication.getInstance().getPolicyManager().getAssignedBoxId("SN-42");
            MainLooper.runUntil(() -> homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ann")
                    && circles.get("Ann").get("members").toString().contains("Phone")));
            assertTrue(homeServer.posted.get("/consent/cleargm/delegate").toString().contains("serial=SN-42"));
            assertTrue(dashboard.networks.values().stream().anyMatch(n -> n.toString().contains(boxId)));
        }
    }

    @Test
    public void autoSetupMakesTheUserTheOwnerAndRegistersThisPhoneOnTheDashboardAndTheHomeServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (standins.AdamNetDashboard dashboard = new standins.AdamNetDashboard()) {
            SharedPrefs.getInstance(context).saveValue(com.dranoren.an.AnProfileManager.DASHBOARD_KEY, dashboard.address());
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
            assertTrue(homeServer.circles.values().stream().anyMatch(circles -> circles.containsKey("Ada")
                    && circles.get("Ada").toString().contains("self:true")
                    && circles.get("Ada").get("members").toString().contains("Phone")));
        }
    }
}
