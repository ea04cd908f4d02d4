/*
 * Lets the user choose one of three age groups for a family member's policy and saves it to the
 * home server. A group already set on the policy is highlighted on entry. Next writes the selected
 * group to the policy, saves it through the PolicyManager, and opens the dashboard with a refresh
 * intent. The save result passes from createPerson's callback to doPolicySave's runnable through
 * savedPolicyCircle.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.gm.ManagedCircle;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiAgeGroup;
import com.dranoren.gm.UiPolicyContainer;
import com.google.android.material.snackbar.Snackbar;

public class ChooseAgeActivity extends BaseActivity {

    /**
     * Passed on to the dashboard refresh intent after a successful save.
     */
    private boolean isEditing;
    /**
     * One timestamp shared by all four buttons, so choosing an age and then pressing Next within a
     * second drops the Next tap.
     */
    private long mLastClickTime = 0;
    private PolicyManager manager;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.txtChooseChildAge)
    TextView txtChooseChildAge;

    @BindView(R.id._12Btn)
    AppCompatButton _12_Btn;

    @BindView(R.id._13_15Btn)
    AppCompatButton _13_15Btn;

    @BindView(R.id.above16Btn)
    AppCompatButton above16Btn;

    @BindView(R.id.nextBtn)
    AppCompatButton nextBtn;

    /**
     * Set by the save callback; doPolicySave treats null as a failed save.
     */
    private ManagedCircle savedPolicyCircle;
    /**
     * Null until a group is chosen; Next refuses to save while it is null.
     */
    private UiAgeGroup selectedAgeGroup = null;
    private UiPolicyContainer targetPolicy = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_age);
        ButterKnife.bind(this);

        progressBar.setVisibility(View.INVISIBLE);

        isEditing = getIntent().getBooleanExtra("isEditingPolicy", false);
        Bundle extras = getIntent().getExtras();
        // With no extras the toast is shown and the rest of setup is skipped, so manager and the
        // heading are never set.
        if (extras == null) {
            String messageStr = getString(R.string.createdMemberNullToast);
            threadSafeToast(getApplicationContext(), messageStr);
            return;
        }

        this.targetPolicy = extras.getParcelable("targetPolicy");
        txtChooseChildAge.setText(String.format(getString(R.string.chooseAgeNameHeading), targetPolicy.getName()));

        toolbar();
        displayHideTitle();

        toolbarTitle.setText(getString(R.string.chooseAgeTitle));
        // Highlights any group already on the policy before the user touches anything.
        setExistingValues();

        GmPolicyApplication app = GmPolicyApplication.getInstance();
        // manager is only used after Next is pressed, so fetching it last here is enough.
        this.manager = app.getPolicyManager();
    }

    /**
     * Builds the intent onCreate reads: the policy under "targetPolicy" and the editing flag under
     * "isEditingPolicy".
     */
    public static Intent buildChooseAgeIntent(Activity activity, UiPolicyContainer target, String jsonStr, boolean isEditing) {
        Intent chooseAgeIntent = new Intent(activity, ChooseAgeActivity.class);
        chooseAgeIntent.putExtra("targetPolicy", target);
        chooseAgeIntent.putExtra("containerKind", jsonStr);
        chooseAgeIntent.putExtra("isEditingPolicy", isEditing);
        return chooseAgeIntent;
    }

    private void setExistingValues() {
        // The saved group is also copied into selectedAgeGroup, so Next works without a fresh tap;
        // a group the switch does not list leaves the buttons as laid out.
        if (this.targetPolicy.getAgeGroup() != null) {
            this.selectedAgeGroup = this.targetPolicy.getAgeGroup();
            switch (this.targetPolicy.getAgeGroup()) {
                case kidFriendly:
                    toggleKidFriendly();
                    break;

                case teenFriendly:
                    toggleTeenFriendly();
                    break;

                case adult:
                    toggleAdultFriendly();
                    break;

                default:
                    break;
            }
        } else {
            // No selection just leave it blank.
            _12_Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));
            _13_15Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));
            above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));

            _12_Btn.setTextColor(getColor(R.color.light_grey));
            _13_15Btn.setTextColor(getColor(R.color.light_grey));
            above16Btn.setTextColor(getColor(R.color.light_grey));
        }
    }

    /**
     * Each toggle method gives exactly one button the palm tint and white text and sets the other
     * two to grey.
     */
    private void toggleKidFriendly() {
        _12_Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.palm_color_bg));
        _13_15Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));
        above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));

        _12_Btn.setTextColor(getColor(R.color.white));
        _13_15Btn.setTextColor(getColor(R.color.light_grey));
        above16Btn.setTextColor(getColor(R.color.light_grey));
    }

    private void toggleTeenFriendly() {
        _12_Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));
        _13_15Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.palm_color_bg));
        above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));

        _12_Btn.setTextColor(getColor(R.color.light_grey));
        _13_15Btn.setTextColor(getColor(R.color.white));
        above16Btn.setTextColor(getColor(R.color.light_grey));
    }

    private void toggleAdultFriendly() {
        _12_Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));
        _13_15Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.grey_color_bg));
        above16Btn.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.palm_color_bg));

        _12_Btn.setTextColor(getColor(R.color.light_grey));
        _13_15Btn.setTextColor(getColor(R.color.light_grey));
        above16Btn.setTextColor(getColor(R.color.white));
    }

    private void createPerson(Runnable callback) {

        // Saves under the kind "Person"; the callback stores the result before scheduling the
        // caller's runnable, so the runnable sees it.
        this.manager.savePolicyToHomeServer(this.targetPolicy, "Person", (ManagedCircle savedPolicy) -> {
            this.savedPolicyCircle = savedPolicy;

            Handler mainHandler = new Handler(getMainLooper());
            // The runnable is posted to the main looper 250 ms later, so the view changes in
            // doPolicySave run on the UI thread.
            mainHandler.postDelayed(callback, 250);
            // Returns null to satisfy the callback's return type.
            return null;
        });
    }

    private void doPolicySave() {
        createPerson(() -> {
            // On failure the spinner is hidden and Next is enabled again, so the user can retry
            // without leaving the screen.
            if (this.savedPolicyCircle == null) {
                progressBar.setVisibility(View.INVISIBLE);
                nextBtn.setEnabled(true);
                String errMsg = "Error saving policy to home server.";
                threadSafeToast(getApplicationContext(), errMsg);
                return;
            }

            Intent refreshIntent = DashboardActivity.buildAddContainerRefreshIntent(ChooseAgeActivity.this, this.targetPolicy, this.isEditing);

            Handler mainHandler = new Handler(getMainLooper());
            // Starting the dashboard and finishing are posted together on the main thread.
            mainHandler.post(() -> { startActivity(refreshIntent); finish(); });
        });
    }

    @OnClick({R.id._12Btn, R.id._13_15Btn, R.id.above16Btn, R.id.nextBtn})
    public void onViewClicked(View view) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            // Example: a tap at 5000 ms sets the timestamp; a tap at 5600 ms gives 600 < 1000 and
            // is dropped; a tap at 6100 ms goes through.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id._12Btn:
                toggleKidFriendly();
                this.selectedAgeGroup = UiAgeGroup.kidFriendly;
                break;

            case R.id._13_15Btn:
                toggleTeenFriendly();
                this.selectedAgeGroup = UiAgeGroup.teenFriendly;
                break;

            case R.id.above16Btn:
                toggleAdultFriendly();
                this.selectedAgeGroup = UiAgeGroup.adult;
                break;

            case R.id.nextBtn:
                if (this.selectedAgeGroup != null) {
                    if (this.targetPolicy != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Next stays disabled through the save and is enabled again only on
                        // failure; on success the screen finishes.
                        nextBtn.setEnabled(false);

                        Handler handler = new Handler();
                        handler.postDelayed(() -> {

                            // The group is written to the policy only here, so tapping the age
                            // buttons changes nothing on the policy until Next.
                            this.targetPolicy.setAgeGroup(this.selectedAgeGroup);
                            doPolicySave();

                        }, 250);
                    } else {
                        String serverErr = "Newly created family member is missing. Please go back and try again.";
                        threadSafeToast(getApplicationContext(), serverErr);
                    }

                } else {
                    // Shown when Next is pressed with no group chosen.
                    Snackbar.make(nextBtn, getString(R.string.missingPolicy), Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }
}
