/*
 * Fills a list with the devices of the family member passed in the intent, taken from the policy
 * manager the application already holds; this screen does not load one. If there is no person, no
 * manager or no hierarchy for the person's DID, the adapter gets an empty list instead of the
 * screen failing.
 */
package com.dranoren.clearlife.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranoren.clearlife.activity.BaseActivity;
import com.dranoren.clearlife.adapter.DevicesAdapter;
import com.dranoren.clearlife.databinding.ActivityListDevicesBinding;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.PolicyManager;
import com.dranoren.gm.UiPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices of a family member.
 */
public class ListDevicesActivity extends BaseActivity {
    /**
     * Key for the UiPerson parcelable; the intent builder and onCreate must use the same one.
     */
    private static final String TARGET_POLICY_EXTRA = "targetPolicy";

    public static Intent buildListDevicesIntent(Activity activity, UiPerson person) {
        return new Intent(activity, ListDevicesActivity.class).putExtra(TARGET_POLICY_EXTRA, person);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityListDevicesBinding binding = ActivityListDevicesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        UiPerson person = getIntent().getParcelableExtra(TARGET_POLICY_EXTRA);
        // Created up front so that the adapter always gets a list, which stays empty when a lookup
        // fails.
        List<PolicyHierarchy> devices = new ArrayList<>();
        PolicyManager manager = GmPolicyApplication.getInstance().getPolicyManager();
        if (person != null) {
            binding.lblAccountMemberName.setText(person.getName());
            binding.toolbarLayout.toolbarTitle.setText(String.format("%s devices",
                    UiPerson.toPossessivePronoun(person.getName())));
            // The manager stays null until setupPolicyManager has produced one, so a screen opened
            // before that shows no devices.
            PolicyHierarchy hierarchy = manager == null ? null : manager.findPolicyHierarchy(person.getDid());
            if (hierarchy != null) {
                // Copies the devices into this screen's own list, so the adapter's list does not
                // change along with the hierarchy.
                devices.addAll(hierarchy.getDevices());
            }
        }
        binding.rvDevicesList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvDevicesList.setAdapter(new DevicesAdapter(this, devices));
    }
}
