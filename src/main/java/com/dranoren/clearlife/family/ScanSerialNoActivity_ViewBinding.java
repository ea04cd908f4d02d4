/*
 * Connects ScanSerialNoActivity to its layout. The constructor finds the scan button, the back
 * button and the whose-phone label under the given root view and stores them in the activity's
 * fields. Clicks on both buttons go to the one onViewClicked method, which tells them apart by
 * view id. unbind removes both listeners and clears every bound field. It can be called only once.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ScanSerialNoActivity_ViewBinding implements Unbinder {
    private ScanSerialNoActivity target;

    private View view7f0a01d8;
    private View view7f0a01d5;

    @UiThread
    public ScanSerialNoActivity_ViewBinding(ScanSerialNoActivity target) {
        // The search starts at the decor view, so setContentView must have run first or
        // findRequiredView will not find the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanSerialNoActivity_ViewBinding(final ScanSerialNoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnScanQrCode, "field 'btnScanQrCode' and method 'onViewClicked'");
        target.btnScanQrCode = Utils.castView(view, R.id.btnScanQrCode, "field 'btnScanQrCode'", Button.class);
        view7f0a01d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back button is routed to the same onViewClicked method. The switch in that method
        // sends this id to cancel, which returns RESULT_CANCELED and finishes the activity.
        view = Utils.findRequiredView(source, R.id.btnGoBack, "field 'btnGoBack' and method 'onViewClicked'");
        target.btnGoBack = Utils.castView(view, R.id.btnGoBack, "field 'btnGoBack'", Button.class);
        view7f0a01d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.lblOnWhosePhone = Utils.findRequiredViewAsType(source, R.id.lblOnWhosePhone, "field 'lblOnWhosePhone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanSerialNoActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnScanQrCode = null;
        target.btnGoBack = null;
        target.lblOnWhosePhone = null;

        // Both stored buttons have their click listeners removed here, so that no click after
        // unbind reaches the activity.
        view7f0a01d8.setOnClickListener(null);
        view7f0a01d8 = null;
        view7f0a01d5.setOnClickListener(null);
        view7f0a01d5 = null;
    }
}
