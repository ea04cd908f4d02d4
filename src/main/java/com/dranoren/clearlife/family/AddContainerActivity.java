/*
 * Lets the user name a new container of a given kind under a parent, then moves on to avatar
 * selection. Callers build its Intent with buildAddContainerIntent. onCreate binds the views, and
 * each onResume either parses the extras at once or first waits for GmPolicyApplication to set up
 * a PolicyManager. parseExtras fills the heading, details, hint and toolbar from strings named
 * after the kind, and installs a focus listener that pre-fills the name. The next button checks
 * the trimmed name and starts ChooseAvatarActivity with a UiPerson built from the parent's did and
 * name.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.gm.IPolicyLoader;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiPerson;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

public class AddContainerActivity extends BaseActivity implements IPolicyLoader {

    private final static String TAG = "AddContainerActivity";

    public static final String CONTAINER_KIND_EXTRA = "containerKind";

    private static final String PARENT_DID_EXTRA = "parentDid";

    private static final String PARENT_NAME_EXTRA = "parentName";

    public static final String EDIT_POLICY_EXTRA = "isEditingPolicy";

    public static final String TARGET_POLICY_EXTRA = "targetPolicy";

    /**
     * Read from the Intent in parseExtras. containerKind selects both the string resources and the
     * focus behaviour, with "Device" and "Self" handled specially.
     */
    private String containerKind;

    private String parentDid;

    private String parentName;

    private boolean isEditing;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.nextBtn)
    AppCompatButton nextBtn;

    @BindView(R.id.txtContainerNameEd)
    TextInputEditText txtContainerNameEd;
    @BindView(R.id.txtAddContainerHeading)
    TextView txtAddContainerHeading;
    @BindView(R.id.txtAddContainerDetails)
    TextView txtAddContainerDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_container);
        // Binding must follow setContentView, because the bound views are looked up in the
        // window's content.
        ButterKnife.bind(this);
        toolbar();
        displayHideTitle();
    }

    private void parseExtras() {
        this.containerKind = getIntent().getStringExtra(AddContainerActivity.CONTAINER_KIND_EXTRA);
        this.parentDid = getIntent().getStringExtra(AddContainerActivity.PARENT_DID_EXTRA);
        this.parentName = getIntent().getStringExtra(AddContainerActivity.PARENT_NAME_EXTRA);
        this.isEditing = getIntent().getBooleanExtra(AddContainerActivity.EDIT_POLICY_EXTRA, false);

        // Without a kind or parent did there is no resource name to build and no UiPerson to
        // create. The screen then only shows a toast and disables the next button, leaving the
        // layout's default texts in place.
        if (this.containerKind == null || this.parentDid == null) {
            threadSafeToast(getApplicationContext(), getString(R.string.parentDidMissing));
            nextBtn.setEnabled(false);
        }
        else {
            // For example, kind "Device" looks up the string named addDeviceHeading. The heading
            // format receives the parent's name, or for devices the possessive form UiPerson
            // builds from it.
            int headingResourceId = getDynamicResourceId("Heading");
            String heading;
            if (!this.containerKind.equals("Device")) {
                heading = String.format(getString(headingResourceId), parentName);
            }
            else {
                String poss = UiPerson.toPossessivePronoun(parentName);
                heading = String.format(getString(headingResourceId), poss);
            }

            txtAddContainerHeading.setText(heading);

            txtAddContainerDetails.setText(getDynamicResourceId("Details"));
            txtContainerNameEd.setHint(getDynamicResourceId("Hint"));

            // The kind is upper-cased into the title, so "Device" becomes "DEVICE".
            toolbarTitle.setText(String.format(getString(R.string.addContainerTitle), this.containerKind.toUpperCase()));

            if (this.containerKind.equals("Device")) {
                // For devices, focusing an empty name field pre-fills it with the parent's
                // possessive followed by " Phone"; a field that already has text is left
                // unchanged.
                txtContainerNameEd.setOnFocusChangeListener((v, hasFocus) -> {
                    String poss = UiPerson.toPossessivePronoun(parentName);
                    if (txtContainerNameEd.getText() != null) {
                        if (txtContainerNameEd.getText().toString().isEmpty() && hasFocus) {
                            txtContainerNameEd.setText(String.format("%s Phone", poss));
                        }
                    }
                });
            }
            else {
                // Only one focus listener can be set; keep the device one for devices.
                setAutoFillNameEvent();
            }
        }
    }

    private void setAutoFillNameEvent() {
        // Only for kind "Self": on focus with an empty field, the first whitespace-separated word
        // of the session's display name is filled in. A name beginning with whitespace splits into
        // an empty first element, which the length check skips. Any exception from the session
        // lookup is logged, and the field stays empty.
        txtContainerNameEd.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && containerKind.equals("Self")) {
                Editable e = txtContainerNameEd.getText();
                if (e == null || e.toString().isEmpty()) {
                    try {
                        String displayName = GmPolicyApplication.getInstance().getSession().getDisplayName();
                        if (displayName != null) {
                            String[] splNm = displayName.split("\\s");
                            if (splNm[0].length() > 0) {
                                txtContainerNameEd.setText(splNm[0]);
                            }
                        }
                    } catch (Exception ex) {
                        Log.w(TAG, "Error auto-filling user's name for add-self.");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Extras are parsed only once a PolicyManager exists: right away when one is already set
        // up, otherwise from the callback passed to setupPolicyManager. Because this runs on every
        // resume, the texts and focus listener are applied again each time the screen returns.
        PolicyManager pm = GmPolicyApplication.getInstance().getPolicyManager();
        if (pm == null) {
            GmPolicyApplication.getInstance().setupPolicyManager(false, policyManager -> {
                parseExtras();
                return null;
            }, this);
        }
        else {
            parseExtras();
        }
    }

    @Override
    public void onInitialPolicyLoaded(PolicyManager pm) {
        Log.i("AddContainerActivity", "Initial policy finished loading");
    }

    @Override
    public void onFinalPolicyLoaded(PolicyManager pm) {
        Log.i("AddContainerActivity", "Final policy finished loading");
    }

    public static Intent buildAddContainerIntent(Activity parent, String containerKind,
                                                 String parentDid, String parentName,
                                                 boolean isEditingPolicy) {
        Intent intent = new Intent(parent, AddContainerActivity.class);
        intent.putExtra(CONTAINER_KIND_EXTRA, containerKind);
        intent.putExtra(PARENT_DID_EXTRA, parentDid);
        intent.putExtra(PARENT_NAME_EXTRA, parentName);
        intent.putExtra(EDIT_POLICY_EXTRA, isEditingPolicy);

        return intent;
    }

    /**
     * Builds the name "add" + kind + suffix and resolves it as a string resource in this package.
     * For example, kind "Self" with "Hint" gives addSelfHint. getIdentifier returns 0 when no
     * string of that name exists.
     */
    private int getDynamicResourceId(String res) {
        String kind = this.containerKind;
        String resId = String.format("add%s%s", kind, res);
        return getResources().getIdentifier(resId, "string", getPackageName());
    }

    @OnClick(R.id.nextBtn)
    public void onViewClicked() {
        Editable editable = txtContainerNameEd.getText();
        // Whitespace-only input counts as empty. The error text comes from the kind-specific
        // Validate string, for example addDeviceValidate.
        if (editable == null || editable.toString().trim().isEmpty()) {
            int validateResourceId = getDynamicResourceId("Validate");
            Snackbar.make(nextBtn, getString(validateResourceId), Snackbar.LENGTH_LONG).show();
        }
        else {
            // The trimmed name, not the raw text, is stored in the UiPerson, and kind "Self" also
            // marks the person as the user themself.
            UiPerson person = new UiPerson(this.parentDid, this.parentName, editable.toString().trim());
            if (this.containerKind.equals("Self")) {
                person.setSelf(true);
            }
            startActivity(ChooseAvatarActivity.buildChooseAvatarIntent(this, person, this.containerKind, this.isEditing));
        }
    }

}
