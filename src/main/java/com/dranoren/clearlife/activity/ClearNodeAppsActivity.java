/*
 * Lists node apps in a two-column grid. onCreate inflates the view binding, sets the toolbar title
 * and then calls bindApps, which sets up the RecyclerView and hands the shared static apps list to
 * NodeAppsAdapter.
 */
package com.dranoren.clearlife.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.adapter.NodeAppsAdapter;
import com.dranoren.clearlife.databinding.ActivityClearnodeAppsBinding;
import com.dranoren.clearlife.family.GridSpacingItemDecoration;
import com.dranoren.clearlife.helper.ClearNodeApp;

import java.util.Arrays;
import java.util.List;

public class ClearNodeAppsActivity extends BaseActivity {
    private ActivityClearnodeAppsBinding binding;

    /**
     * A fixed-size list shared by all instances, holding a single entry for now; to show another
     * tile, add a ClearNodeApp here.
     */
    static final List<ClearNodeApp> apps = Arrays.asList(
            new ClearNodeApp(
                  "ClearSHARE"
                , "com.dranoren.clearshare"
                , R.drawable.ic_cloud
                , ClearNodeApp.CLEARSHARE_PORT
            )
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClearnodeAppsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbarLayout.toolbarTitle.setText(R.string.nodeAppsHeading);

        bindApps();
    }

    /**
     * Must run after the binding is inflated and set as content, because it configures
     * binding.rvNodeApps directly.
     */
    private void bindApps() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        binding.rvNodeApps.setLayoutManager(gridLayoutManager);
        // Declares that the item count does not change the RecyclerView's own size, which holds
        // because the list is fixed once the adapter is set.
        binding.rvNodeApps.setHasFixedSize(true);
        binding.rvNodeApps.setNestedScrollingEnabled(false);
        binding.rvNodeApps.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
        binding.rvNodeApps.setLayoutManager(gridLayoutManager);
        binding.rvNodeApps.setItemAnimator(new DefaultItemAnimator());
        NodeAppsAdapter nodeAppsAdapter = new NodeAppsAdapter(this, apps);
        binding.rvNodeApps.setAdapter(nodeAppsAdapter);

    }
}
