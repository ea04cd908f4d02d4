/*
 * A ButterKnife binder that assigns WelcomeScreen's three @BindView fields by id and nulls them in
 * unbind. The layout from setContentView must hold all three, because findRequiredViewAsType
 * throws on a missing or mistyped view.
 */
package com.dranoren.clearlife.wizard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class WelcomeScreen_ViewBinding implements Unbinder {
    private WelcomeScreen target;

    @UiThread
    public WelcomeScreen_ViewBinding(WelcomeScreen target) {
        // Searches from the window's decor view, so every view in the activity's layout is found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WelcomeScreen_ViewBinding(WelcomeScreen target, View source) {
        this.target = target;

        target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", AppCompatButton.class);
        target.lblEmergencyCall = Utils.findRequiredViewAsType(source, R.id.lblEmergencyCall, "field 'lblEmergencyCall'", TextView.class);
        target.lblScanNewOYP = Utils.findRequiredViewAsType(source, R.id.lblScanNewOYP, "field 'lblScanNewOYP'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeScreen target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnContinue = null;
        target.lblEmergencyCall = null;
        target.lblScanNewOYP = null;
    }
}
