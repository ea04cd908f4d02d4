/*
 * Lets the user pick an avatar for a policy container passed in by intent, then saves that policy
 * to a home server and moves on to another screen. onCreate reads the container, its kind and an
 * edit flag from the extras, and finds every drawable whose name follows the pattern
 * image<kind><n>. It shows those drawables in a three-column grid through AvatarAdapter.
 * doPolicySave shows a spinner, waits, and calls createPerson, whose callback stores the saved
 * circle in savedPolicyCircle before the follow-up runnable reads it. The user's Yes or No answer
 * then leads to the profile screen or the dashboard.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.adapter.AvatarAdapter;
import com.dranoren.gm.CircleType;
import com.dranoren.gm.ManagedCircle;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiPolicyContainer;

import java.util.ArrayList;
import java.util.List;

public class ChooseAvatarActivity extends BaseActivity {

    private static final String AUTO_AUTH_PREFS_KEY = "cleargm/%s/autoAuthAt";
    /**
     * Extra key that goToProfile sets to true on the intent for the family member screen.
     */
    public static final String REFERRED_FOR_CLEARGM = "referredForClearGM";
    @BindView(R.id.avatarRv)
    RecyclerView avatarRv;
    @BindView(R.id.chooseTxtAvatarName)
    TextView txtAvatarHeading;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    private ArrayList<AvatarChoice> avatarArray = new ArrayList<>();

    /**
     * The container receiving an avatar, and later the key for finding the saved person by parent
     * id and name.
     */
    private UiPolicyContainer targetPolicy;
    private boolean isEditing;
    /**
     * Raw kind from the intent; getContainerKind maps it before it is used in tags and drawable
     * names.
     */
    private String containerKind;

    private PolicyManager manager;
    /**
     * Created in onCreate, so it posts to that thread's looper; it delays the start of the save by
     * 250 ms.
     */
    private Handler executor;
    /**
     * Written by createPerson's server callback and read by the runnable posted after it; a null
     * value here means the save failed.
     */
    private ManagedCircle savedPolicyCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_avatar);
        ButterKnife.bind(this);

        progressBar.setVisibility(View.INVISIBLE);

        containerKind = getIntent().getStringExtra("containerKind");
        isEditing = getIntent().getBooleanExtra("isEditingPolicy", false);

        // Without extras the screen only shows a toast, and this early return also skips setting
        // manager and executor.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            threadSafeToast(getApplicationContext(), getString(R.string.createdMemberNullToast));
            return;
        }
        targetPolicy = bundle.getParcelable("targetPolicy");
        // With a null container the grid is left without an adapter, but manager and executor are
        // still set below.
        if (targetPolicy != null) {
            txtAvatarHeading.setText(String.format(getString(R.string.chooseAvatarNameHeading), targetPolicy.getName()));
            toolbar();
            displayHideTitle();
            toolbarTitle.setText(getString(R.string.chooseAvatarTitle));

            avatarRv.setHasFixedSize(true);
            avatarRv.setNestedScrollingEnabled(false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            avatarRv.setLayoutManager(gridLayoutManager);
            // Uses the same column count of three as the grid layout manager above.
            avatarRv.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
            avatarRv.setItemAnimator(new DefaultItemAnimator());

            initializeAvatarArray();

            AvatarAdapter adapter = new AvatarAdapter(this, avatarArray, targetPolicy);
            avatarRv.setAdapter(adapter);
        }
        else {
            threadSafeToast(getApplicationContext(), getString(R.string.createdMemberNullToast));
        }
        manager = GmPolicyApplication.getInstance().getPolicyManager();
        executor = new Handler();
    }

    public static Intent buildChooseAvatarIntent(Activity activity, UiPolicyContainer targetPolicy, String containerKind, boolean isEditing) {
        Intent intent = new Intent(activity, ChooseAvatarActivity.class);
        intent.putExtra("targetPolicy", targetPolicy);
        intent.putExtra("containerKind", containerKind);
        intent.putExtra("isEditingPolicy", isEditing);
        return intent;
    }

    /**
     * A Self container uses the Person avatar set and tags; any other kind is returned unchanged.
     */
    public String getContainerKind() {
        return containerKind.equals("Self") ? "Person" : containerKind;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Builds a drawable name from the lowercased kind and the number, then looks it up at run
     * time. For example, kind Person and number 3 give imageperson3. getIdentifier returns 0 when
     * no drawable has that name.
     */
    public static int getDynamicResourceId(Context context, String containerKind, int number) {
        String name = String.format("image%s%d", containerKind.toLowerCase(), number);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Tags take the form kind-number, such as Person-3. resourceFromAvatarTag splits the tag back
     * on the hyphen, so the kind must not contain a hyphen if the tag is to be read back.
     */
    public static String getAvatarTag(String containerKind, int number) {
        return String.format("%s-%d", containerKind, number);
    }

    /**
     * Returns 0 for a null tag. Otherwise it parses the part after the hyphen as a number, so
     * Person-3 resolves to the drawable imageperson3.
     */
    public static int resourceFromAvatarTag(Context context, String avatarTag) {
        if (avatarTag == null) {
            return 0;
        }
        String[] split = avatarTag.split("-");
        return getDynamicResourceId(context, split[0], Integer.parseInt(split[1]));
    }

    private int getDynamicResourceId(int number) {
        return getDynamicResourceId(getApplicationContext(), getContainerKind(), number);
    }

    /**
     * Probes the numbers 1, 2, 3 and so on until a lookup returns 0. With imageperson1 to
     * imageperson4 present, numbers 1 to 4 are added and 5 ends the loop. If image<kind>1 is
     * missing, the list stays empty. The start value of -1 only forces the first pass.
     */
    private void initializeAvatarArray() {
        int number = 1;
        int resourceId = -1;

        while (resourceId != 0) {
            String tag = getAvatarTag(getContainerKind(), number);
            resourceId = getDynamicResourceId(number);
            if (resourceId != 0) {
                avatarArray.add(new AvatarChoice(resourceId, tag));
            }
            number++;
        }
    }

    /**
     * Saves the policy to the home server as a Person. The callback stores the result before it
     * schedules runAfter on the main looper, so runAfter sees the result of this save.
     */
    private void createPerson(final UiPolicyContainer userPolicy, Runnable runAfter) {
        manager.savePolicyToHomeServer(userPolicy, "Person", savedPolicy -> {
            savedPolicyCircle = savedPolicy;
            // Hand off to the main thread after a short delay
            new Handler(getMainLooper()).postDelayed(runAfter, 250);
            return null;
        });
    }

    /**
     * Swaps the grid for the progress bar on the main thread, then starts the save 250 ms later
     * through executor.
     */
    public void doPolicySave(final UiPolicyContainer userPolicy) {
        new Handler(getMainLooper()).post(() -> {
            progressBar.setVisibility(View.VISIBLE);
            avatarRv.setVisibility(View.INVISIBLE);
        });
        executor.postDelayed(() -> {
            createPerson(userPolicy, () -> {
                // A null saved circle counts as a failed save: the code shows a toast and brings
                // the grid back so the user can choose again.
                if (savedPolicyCircle != null) {
                    new AlertDialog.Builder(ChooseAvatarActivity.this)
                            .setMessage(getString(R.string.selfSetupClearGM))
                            .setPositiveButton("Yes", (di, i) -> goToProfile())
                            .setNegativeButton("No", (di, i) -> goToDashboard())
                            .create().show();
                } else {
                    threadSafeToast(getApplicationContext(), "Error saving policy to home server.");
                    progressBar.setVisibility(View.INVISIBLE);
                    avatarRv.setVisibility(View.VISIBLE);
                    return;
                }
            });
        }, 250);
    }

    /**
     * Finds the family hierarchy of the target's parent and keeps only the people whose name
     * equals the target's. It returns a container only when exactly one person matches, so no
     * match or a duplicate name gives null. It also returns null when manager is unset or no
     * parent hierarchy is found.
     */
    private UiPolicyContainer getNewlyCreatedContainer() {
        if (manager == null) {
            return null;
        }
        PolicyHierarchy parent = manager.findPolicyHierarchy(targetPolicy.getParentDid(), CircleType.family);
        UiPolicyContainer policyContainer = null;
        if (parent != null) {
            List<PolicyHierarchy> matchingPeople = parent.getPeople();
            matchingPeople.removeIf(h -> !h.getName().equals(targetPolicy.getName()));
            if (matchingPeople.size() == 1) {
                policyContainer = matchingPeople.get(0).getBasePolicy().toPolicyContainer(false, true);
            }
        }
        return policyContainer;
    }

    private void errorNoNewProfile() {
        Intent intent = new Intent(ChooseAvatarActivity.this, DashboardActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing dashboard in
        // this task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void goToProfile() {
        if (getNewlyCreatedContainer() != null) {
            // The intent is built from targetPolicy, not from the container found by the lookup;
            // the lookup only confirms that the person now exists.
            Intent intent = FamilyMemberActivity.buildFamilyMemberIntent(this, targetPolicy);
            intent.putExtra(REFERRED_FOR_CLEARGM, true);
            new Handler(getMainLooper()).post(() -> {
                startActivity(intent);
                finish();
            });
        } else {
            errorNoNewProfile();
        }
    }

    private void goToDashboard() {
        if (getNewlyCreatedContainer() != null) {
            // Passes isEditing on, so the dashboard's toast reads either edited or created.
            Intent intent = DashboardActivity.buildAddContainerRefreshIntent(this, targetPolicy, isEditing);
            new Handler(getMainLooper()).post(() -> {
                startActivity(intent);
                finish();
            });
        } else {
            errorNoNewProfile();
        }
    }
}
