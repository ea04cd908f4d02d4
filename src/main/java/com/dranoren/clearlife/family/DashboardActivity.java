/*
 * Shows the family dashboard: a navigation drawer, the family name and icon, and a grid of
 * members. onResume asks the application for the policy manager and creates it if it is missing,
 * then binds the first family hierarchy into the views; tapping the refresh image reloads with a
 * pull. onResume also consumes one-time extras from the current intent: a toast about a created or
 * edited person, and an MQTT message that is authenticated through the key client. onNewIntent
 * replaces the stored intent, so those extras are read on the next onResume. Drawer items open
 * other screens and close the drawer.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.AppSettingsActivity;
import com.dranoren.clearlife.activity.ChoosePlanActivity;
import com.dranoren.clearlife.activity.ClearNodeAppsActivity;
import com.dranoren.clearlife.activity.ConnectClearNodeActivity;
import com.dranoren.clearlife.activity.LoginQRCodeActivity;
import com.dranoren.clearlife.activity.SplashActivity;
import com.dranoren.clearlife.adapter.MemberAdapter;
import com.dranoren.clearlife.networking.BaseApplication;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.gm.IPolicyLoader;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiPolicyContainer;
import com.dranoren.updates.InAppUpdateActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Set;

public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IGoogleRegistrar, IPolicyLoader {

    private static final String TAG = "DashboardClearGMActivity=> ";

    /**
     * Extra keys written by buildAddContainerRefreshIntent and removed in onResume once their
     * toast has been shown.
     */
    private static final String EDITED_PERSON_EXTRA = "newlyCreatedPerson";
    private static final String IS_EDIT_EXTRA = "isEdit";

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @BindView(R.id.imgFamilyIcon)
    ImageView imgFamilyIcon;
    @BindView(R.id.lblFamilyName)
    TextView lblFamilyName;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.imgRefresh)
    ImageView imgRefresh;
    @BindView(R.id.memberRv)
    RecyclerView memberRv;

    /**
     * Stored and returned only through the IGoogleRegistrar methods at the end of the class.
     */
    private boolean accessibilityWorkflowStarted = false;

    /**
     * Holds the push message from the current intent while it is being authenticated. It is reset
     * to null when authentication finishes or when no key client exists.
     */
    private DecryptedMqttMessage notificationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);

        // Get the navigation drawer view and make sure the items listen for clicks
        NavigationView navView = findViewById(R.id.navigationView);
        drawerLayout = findViewById(R.id.drawerLayout);
        navView.setNavigationItemSelectedListener(this);

        // Hide this menu item if we can't use the functionality yet
        if (!GmPolicyApplication.getInstance().hasGoogleRegistrationApproval() || Build.MODEL.contains("Freedom") || Build.MODEL.contains("x")) {
            navView.getMenu().findItem(R.id.nav_google).setVisible(false);
        }

        // Attach a handler to the Pull/Refresh image view
        imgRefresh.setOnClickListener(v -> loadPolicyManager(true));
    }

    /**
     * Only logs; the dashboard views are refreshed by the callback passed to setupPolicyManager
     * instead.
     */
    @Override
    public void onInitialPolicyLoaded(PolicyManager manager) {
        Log.i(TAG, "Initial policy finished loading");
    }

    @Override
    public void onFinalPolicyLoaded(PolicyManager manager) {
        Log.i(TAG, "Final policy finished loading");
    }

    /**
     * Shows the spinner, then asks the application to set up the policy manager, pulling fresh
     * data only when doPull is true. Taps on the refresh image pass true, while the first load
     * from onResume passes false.
     */
    private void loadPolicyManager(boolean doPull) {
        pbLoading.setVisibility(View.VISIBLE);
        GmPolicyApplication.getInstance().setupPolicyManager(doPull, policyManager -> {
            // A missing manager only causes a toast; the callback goes on to set up FIDO and
            // rebind the views anyway.
            if (policyManager == null) {
                GmPolicyApplication.getInstance().threadSafeToast(getString(R.string.noPolicyManager));
            }
            DerivedKeyClient keyClient = GmPolicyApplication.getInstance().getKeyClient("com.dranoren.clearlife");
            if (keyClient != null) {
                keyClient.enableFidoInterface(this, GmPolicyApplication.getInstance().getHomeMaster(), AppSettingsActivity.isDemoApiServer(this));
            } else {
                Log.w(TAG, "No key client to enable FIDO for.");
            }
            // Binding and hiding the spinner touch views, so they are posted to the main looper.
            new Handler(getMainLooper()).post(() -> {
                loadFamilyLocation();
                pbLoading.setVisibility(View.GONE);
            });
            return null;
        }, this);
    }

    private void loadFamilyLocation() {
        bindFamily();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (GmPolicyApplication.getInstance().getPolicyManager() == null) {
            Log.d(TAG, "Attempting to initialize a policy manager.");
            loadPolicyManager(false);
        } else {
            loadFamilyLocation();
            pbLoading.setVisibility(View.GONE);
        }

        // If there's something to show get the transient policy notification that tells us that the member was saved
        UiPolicyContainer editedPolicy = null;
        // Extras are read here rather than in onCreate, so intents delivered through onNewIntent
        // are handled as well.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editedPolicy = bundle.getParcelable(EDITED_PERSON_EXTRA);
            Log.d(TAG, "Edited policy is " + editedPolicy);
        }
        if (editedPolicy != null) {
            boolean isEdit = bundle.getBoolean(IS_EDIT_EXTRA, false);
            // Removing both extras means the toast appears once; a later onResume with the same
            // intent finds no person.
            getIntent().removeExtra(EDITED_PERSON_EXTRA);
            getIntent().removeExtra(IS_EDIT_EXTRA);
            String activityName = String.format(getString(R.string.dashboardEditedCreatedPolicy), isEdit ? "edited" : "created");
            GmPolicyApplication.getInstance().threadSafeToast(activityName);
        }

        // The message is read and removed in one step, so each one is processed at most once even
        // if onResume runs again.
        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");
        getIntent().removeExtra("mqttMessageExtra");
        Log.d(TAG, String.format("Found %s as push notification to process.", notificationMessage));
        if (notificationMessage != null) {
            Log.i(TAG, "Processing message authentication using key client in UI app: " + notificationMessage);
            DerivedKeyClient uiClient = GmPolicyApplication.getInstance().getKeyClient("com.dranoren.clearlife");
            if (uiClient == null) {
                Log.w(TAG, "No key client to authenticate the message with.");
                notificationMessage = null;
                // This return skips only the rest of onResume; the family views have already been
                // bound above.
                return;
            }
            // A failed authentication produces a toast, and in both cases the field is cleared
            // when the callback ends.
            uiClient.authenticateMessage(notificationMessage, success -> {
                if (!success) {
                    Log.w(TAG, "Fido authentication was not successful. Notifying user...");
                    BaseApplication.getInstance().threadSafeToast(getString(R.string.fidoAuthFailed));
                }
                notificationMessage = null;
                return null;
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in the following onResume would still return the old
        // intent, and the new extras would be missed.
        setIntent(intent);
    }

    private void bindFamily() {
        // Nothing is bound when the set is null or empty, so the views keep whatever they showed
        // before.
        Set<PolicyHierarchy> circles = GmPolicyApplication.getInstance().getFamilyData();
        if (circles != null && circles.size() > 0) {
            Log.d(TAG, "Wiring up family labels, buttons and members.");
            // Only the first element of the set is shown; with several families, which one that is
            // depends on the set's iteration order.
            PolicyHierarchy familyHierarchy = circles.toArray(new PolicyHierarchy[0])[0];
            UiPolicyContainer family = familyHierarchy.getBasePolicy().toPolicyContainer();

            lblFamilyName.setText(familyHierarchy.getName());
            // Falls back to imagefamily1 when there is no tag. A tag such as Family-2 resolves
            // through ChooseAvatarActivity to imagefamily2.
            if (family != null && family.getAvatarTag() != null) {
                imgFamilyIcon.setImageResource(ChooseAvatarActivity.resourceFromAvatarTag(getApplicationContext(), family.getAvatarTag()));
            } else {
                imgFamilyIcon.setImageResource(R.drawable.imagefamily1);
            }
            // Initialize the member container
            GridLayoutManager gridLayoutManager = new GridLayoutManager(DashboardActivity.this, 3);
            memberRv.setLayoutManager(gridLayoutManager);
            memberRv.setItemAnimator(new DefaultItemAnimator());

            // Wire up the individual members
            MemberAdapter memberAdapter = new MemberAdapter(DashboardActivity.this, familyHierarchy);
            memberRv.setAdapter(memberAdapter);
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes), okListener)
                .setNegativeButton(getString(R.string.no), null)
                .create()
                .show();
    }

    /**
     * Builds the intent that ChooseAvatarActivity uses to return here; onResume reads both extras
     * once to show its toast.
     */
    public static Intent buildAddContainerRefreshIntent(Activity activity, UiPolicyContainer policyContainer, boolean isEdit) {
        Intent intent = new Intent(activity, DashboardActivity.class);
        intent.putExtra(EDITED_PERSON_EXTRA, policyContainer);
        intent.putExtra(IS_EDIT_EXTRA, isEdit);
        return intent;
    }

    /**
     * Returns false for ids it does not know, so those items are not reported as handled. Handled
     * items close the drawer. The Google and OYP items call ChoosePlanActivity helpers directly
     * instead of going through performNavigation.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_check_updates:
                performNavigation(InAppUpdateActivity.getCheckForUpdatesIntent(this, SplashActivity.class));
                break;
            case R.id.nav_clearnode:
                performNavigation(new Intent(this, ConnectClearNodeActivity.class));
                break;
            case R.id.nav_google:
                ChoosePlanActivity.handleGmsRegistration(this, this);
                break;
            case R.id.nav_oyp:
                ChoosePlanActivity.handleOypScanning(this);
                break;
            case R.id.nav_scanqr:
                performNavigation(new Intent(this, LoginQRCodeActivity.class));
                break;
            case R.id.nav_settings:
                performNavigation(new Intent(this, AppSettingsActivity.class));
                break;
            case R.id.nav_nodeapps:
                performNavigation(new Intent(this, ClearNodeAppsActivity.class));
                break;
            case R.id.nav_videos:
                performNavigation(new Intent(this, ChoosePlanActivity.class));
                break;
            default:
                return false;
        }

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    private void performNavigation(Intent intent) {
        // Posts startActivity 250 ms later, so closeDrawer in the caller runs before the new
        // screen starts.
        new Handler().postDelayed(() -> startActivity(intent), 250);
    }

    /**
     * Opens the drawer from the start edge, the same edge that onNavigationItemSelected closes.
     */
    @OnClick(R.id.imgToolbarIcon)
    public void onViewClicked() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setAccessibilityWorkflowState(boolean state) {
        accessibilityWorkflowStarted = state;
    }

    @Override
    public boolean isAccessibilityWorkflowStarted() {
        return accessibilityWorkflowStarted;
    }
}
