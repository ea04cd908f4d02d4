/*
 * Wires DashboardActivity by hand. The constructor looks up six views under the given source,
 * writes them into the activity's fields and hooks the toolbar icon to onViewClicked; unbind
 * reverses all of it. The one-argument constructor searches the window's decor view, so the
 * activity's content must be set before it runs.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

/**
 * Binds DashboardActivity's views and its toolbar icon's click handler. unbind may run only once;
 * a second call throws.
 */
public class DashboardActivity_ViewBinding implements Unbinder {
    private DashboardActivity target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View viewImgToolbarIcon;

    @UiThread
    public DashboardActivity_ViewBinding(DashboardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when an ID is missing or has another view type; the quoted
        // names only label that error.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.imgFamilyIcon = Utils.findRequiredViewAsType(source, R.id.imgFamilyIcon, "field 'imgFamilyIcon'", ImageView.class);
        target.lblFamilyName = Utils.findRequiredViewAsType(source, R.id.lblFamilyName, "field 'lblFamilyName'", TextView.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
        target.imgRefresh = Utils.findRequiredViewAsType(source, R.id.imgRefresh, "field 'imgRefresh'", ImageView.class);
        target.memberRv = Utils.findRequiredViewAsType(source, R.id.memberRv, "field 'memberRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.imgToolbarIcon, "method 'onViewClicked'");
        viewImgToolbarIcon = view;
        // The debouncing listener ignores clicks that arrive right after one it just handled, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DashboardActivity target = this.target;
        // Copying target to a local and nulling the field first makes a second unbind fail here,
        // before anything else is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to these views, and any later use of
        // them fails at once instead of touching stale views.
        target.drawerLayout = null;
        target.imgFamilyIcon = null;
        target.lblFamilyName = null;
        target.pbLoading = null;
        target.imgRefresh = null;
        target.memberRv = null;

        // Removing the listener drops the view's reference, held through the listener, back to the
        // activity.
        viewImgToolbarIcon.setOnClickListener(null);
        viewImgToolbarIcon = null;
    }
}
