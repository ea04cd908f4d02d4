/*
 * Connects ScanQRCodeActivity to its layout: it finds each required view by id, stores it in the
 * matching field, and routes clicks on both buttons to onViewClicked. unbind reverses this by
 * clearing the fields and detaching the listeners.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ScanQRCodeActivity_ViewBinding implements Unbinder {
  private ScanQRCodeActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View btnScanQrCodeView;

  private View btnSkipOYPView;

  @UiThread
  public ScanQRCodeActivity_ViewBinding(ScanQRCodeActivity target) {
    // The window's decor view is the search root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanQRCodeActivity_ViewBinding(final ScanQRCodeActivity target, View source) {
    this.target = target;

    View view;
    // A required view must exist in the layout; the text names the field and method that depend on
    // it.
    view = Utils.findRequiredView(source, R.id.btnScanQrCode, "field 'btnScanQrCode' and method 'onViewClicked'");
    target.btnScanQrCode = Utils.castView(view, R.id.btnScanQrCode, "field 'btnScanQrCode'", Button.class);
    btnScanQrCodeView = view;
    // The debouncing listener filters out rapid repeated clicks before onViewClicked, which adds
    // its own one-second guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkipOYP, "field 'btnSkipOYP' and method 'onViewClicked'");
    target.btnSkipOYP = Utils.castView(view, R.id.btnSkipOYP, "field 'btnSkipOYP'", Button.class);
    btnSkipOYPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.lblAccountMemberName = Utils.findRequiredViewAsType(source, R.id.lblAccountMemberName, "field 'lblAccountMemberName'", TextView.class);
    target.txtLegallyMessage = Utils.findRequiredViewAsType(source, R.id.txtLegallyMessage, "field 'txtLegallyMessage'", TextView.class);
    target.layoutScanOypFor = Utils.findRequiredViewAsType(source, R.id.layoutScanOypFor, "field 'layoutScanOypFor'", LinearLayout.class);
    target.layoutRegular = Utils.findRequiredViewAsType(source, R.id.layoutRegular, "field 'layoutRegular'", LinearLayout.class);
    target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.qrCodeIV, "field 'imgQrCode'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQRCodeActivity target = this.target;
    // A second unbind call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnScanQrCode = null;
    target.btnSkipOYP = null;
    target.imgAvatar = null;
    target.lblAccountMemberName = null;
    target.txtLegallyMessage = null;
    target.layoutScanOypFor = null;
    target.layoutRegular = null;
    target.imgQrCode = null;
    target.progressBar = null;

    // Removing the listeners stops the views from holding references back to the activity.
    btnScanQrCodeView.setOnClickListener(null);
    btnScanQrCodeView = null;
    btnSkipOYPView.setOnClickListener(null);
    btnSkipOYPView = null;
  }
}
