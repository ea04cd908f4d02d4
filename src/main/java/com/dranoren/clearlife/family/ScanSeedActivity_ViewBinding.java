/*
 * Connects ScanSeedActivity to its layout. The constructor finds the scan button, progress bar and
 * DID label by id, stores them in the activity's fields and routes button clicks to onViewClicked;
 * unbind undoes all of this. The one-argument constructor searches from the window's decor view,
 * so the content view must already be set.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ScanSeedActivity_ViewBinding implements Unbinder {
    private ScanSeedActivity target;

    private View view7f0a01d8;

    @UiThread
    public ScanSeedActivity_ViewBinding(ScanSeedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScanSeedActivity_ViewBinding(final ScanSeedActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnScanQrCode, "field 'btnScanQrCode' and method 'onViewClicked'");
        target.btnScanQrCode = Utils.castView(view, R.id.btnScanQrCode, "field 'btnScanQrCode'", Button.class);
        // The button is kept here only so that unbind can remove its click listener.
        view7f0a01d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.lblShowSeedDid = Utils.findRequiredViewAsType(source, R.id.lblShowSeedDid, "field 'lblShowSeedDid'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanSeedActivity target = this.target;
        // target is set to null on the first call, so a second unbind throws instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnScanQrCode = null;
        target.progressBar = null;
        target.lblShowSeedDid = null;

        view7f0a01d8.setOnClickListener(null);
        view7f0a01d8 = null;
    }
}
