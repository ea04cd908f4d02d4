/*
 * Butter Knife binding for ScanDisableGmActivity. The constructor finds both buttons under the
 * given root view, stores them in the activity's fields and sends their clicks to onViewClicked;
 * unbind reverses this. The lookups need the inflated layout, so binding must follow
 * setContentView.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ScanDisableGmActivity_ViewBinding implements Unbinder {
  private ScanDisableGmActivity target;

  private View view7f0a01d8;

  private View view7f0a01d5;

  public ScanDisableGmActivity_ViewBinding(ScanDisableGmActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ScanDisableGmActivity_ViewBinding(final ScanDisableGmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so a missing button fails at bind time.
    view = Utils.findRequiredView(source, R.id.btnScanQrCode, "field 'btnScanQrCode' and method 'onViewClicked'");
    target.btnScanQrCode = Utils.castView(view, R.id.btnScanQrCode, "field 'btnScanQrCode'", Button.class);
    // Kept so that unbind can remove the listener.
    view7f0a01d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGoBack, "field 'btnGoBack' and method 'onViewClicked'");
    target.btnGoBack = Utils.castView(view, R.id.btnGoBack, "field 'btnGoBack'", Button.class);
    view7f0a01d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScanDisableGmActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnScanQrCode = null;
    target.btnGoBack = null;

    view7f0a01d8.setOnClickListener(null);
    view7f0a01d8 = null;
    view7f0a01d5.setOnClickListener(null);
    view7f0a01d5 = null;
  }
}
