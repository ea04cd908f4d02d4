/*
 * A ButterKnife binder that fills MdmLandingActivity's five @BindView fields from its view tree
 * and clears them on unbind. It must run after setContentView, because findRequiredViewAsType
 * throws when an id is missing or its view has another type.
 */
package com.dranoren.clearlife.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class MdmLandingActivity_ViewBinding implements Unbinder {
    private MdmLandingActivity target;

    @UiThread
    public MdmLandingActivity_ViewBinding(MdmLandingActivity target) {
        // Uses the window's decor view as the search root, so every view in the activity's layout
        // is reachable.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MdmLandingActivity_ViewBinding(MdmLandingActivity target, View source) {
        this.target = target;

        target.lblManagerName = Utils.findRequiredViewAsType(source, R.id.lblManagerName, "field 'lblManagerName'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.lblSetupStatus = Utils.findRequiredViewAsType(source, R.id.lblSetupStatus, "field 'lblSetupStatus'", TextView.class);
        target.brand_logo = Utils.findRequiredViewAsType(source, R.id.brand_logo, "field 'brand_logo'", ImageView.class);
        target.lblSetupProgress = Utils.findRequiredViewAsType(source, R.id.lblSetupProgress, "field 'lblSetupProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        MdmLandingActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the target reference before nulling its fields, so the binder can't be reused.
        this.target = null;

        target.lblManagerName = null;
        target.progressBar = null;
        target.lblSetupStatus = null;
        target.brand_logo = null;
        target.lblSetupProgress = null;
    }
}
