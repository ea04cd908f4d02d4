/*
 * Binds ShowSerialNumberActivity's three views and routes clicks on the continue button to its
 * onViewClicked, then undoes both in unbind. The button is stored in the activity's field and also
 * given a click listener, so the binding keeps its own reference to it to remove that listener
 * later.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ShowSerialNumberActivity_ViewBinding implements Unbinder {

    private ShowSerialNumberActivity target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View continueButtonView;

    public ShowSerialNumberActivity_ViewBinding(ShowSerialNumberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShowSerialNumberActivity_ViewBinding(final ShowSerialNumberActivity target, View source) {
        this.target = target;

        // One lookup serves both the field and the click method, so the description names both.
        final View continueButtonView = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'");

        target.btnContinue = Utils.castView(continueButtonView, R.id.btnContinue, "field 'btnContinue'", Button.class);
        this.continueButtonView = continueButtonView;

        // Clicks pass through this listener to onViewClicked, where the activity's own one-second
        // check also applies.
        continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.qrCodeIV = Utils.findRequiredViewAsType(source, R.id.qrCodeIV, "field 'qrCodeIV'", ImageView.class);
        target.chkDoneSerial = Utils.findRequiredViewAsType(source, R.id.chkDoneSerial, "field 'chkDoneSerial'", CheckBox.class);
    }

    @Override
    public void unbind() {
        ShowSerialNumberActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnContinue = null;
        target.qrCodeIV = null;
        target.chkDoneSerial = null;

        // Removing the listener drops the anonymous class's captured reference to the activity.
        this.continueButtonView.setOnClickListener(null);
        this.continueButtonView = null;
    }
}
