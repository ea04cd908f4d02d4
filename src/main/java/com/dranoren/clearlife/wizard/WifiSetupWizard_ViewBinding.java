/*
 * Binds the wizard activity's views and routes their clicks. The constructor looks up each
 * required view in the source hierarchy and stores it, cast to its type, in the target's fields.
 * Clicks on the three layouts, the three checkboxes and the continue button all go to the one
 * onViewClicked method. The clickable views are also kept here, so that unbind can detach their
 * listeners after clearing the target's fields. unbind works once; a second call throws.
 */
package com.dranoren.clearlife.wizard;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public class WifiSetupWizard_ViewBinding implements Unbinder {
  private WifiSetupWizard target;

  /**
   * These fields hold the clickable views separately from the target's fields, so unbind can still
   * reach them to remove listeners after nulling the target.
   */
  private View view7f0902bd;

  private View view7f0902b6;

  private View view7f0902b4;

  private View view7f090042;

  private View view7f090045;

  private View view7f090043;

  private View view7f090044;

  public WifiSetupWizard_ViewBinding(WifiSetupWizard target) {
    // The whole window's decor view is searched, so the activity's layout must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public WifiSetupWizard_ViewBinding(final WifiSetupWizard target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    // Each clickable view is looked up once as a plain View so that the same object can be cast
    // into the target field and kept for unbind. The description string appears in the error
    // raised if the id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.layoutWifi, "field 'layoutWifi' and method 'onViewClicked'");
    target.layoutWifi = Utils.castView(view, R.id.layoutWifi, "field 'layoutWifi'", RelativeLayout.class);
    view7f0902bd = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // released on the main thread, so rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every handler passes the clicked view, so onViewClicked must tell the seven sources
        // apart by the view itself.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPIN, "field 'layoutPIN' and method 'onViewClicked'");
    target.layoutPIN = Utils.castView(view, R.id.layoutPIN, "field 'layoutPIN'", RelativeLayout.class);
    view7f0902b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutFingerprint, "field 'layoutFingerprint' and method 'onViewClicked'");
    target.layoutFingerprint = Utils.castView(view, R.id.layoutFingerprint, "field 'layoutFingerprint'", RelativeLayout.class);
    view7f0902b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chkSetupWifi, "field 'chkSetupWifi' and method 'onViewClicked'");
    target.chkSetupWifi = Utils.castView(view, R.id.chkSetupWifi, "field 'chkSetupWifi'", MaterialCheckBox.class);
    view7f090042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chkSetupPIN, "field 'chkSetupPIN' and method 'onViewClicked'");
    target.chkSetupPIN = Utils.castView(view, R.id.chkSetupPIN, "field 'chkSetupPIN'", MaterialCheckBox.class);
    view7f090045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chkSetupFingerprint, "field 'chkSetupFingerprint' and method 'onViewClicked'");
    target.chkSetupFingerprint = Utils.castView(view, R.id.chkSetupFingerprint, "field 'chkSetupFingerprint'", MaterialCheckBox.class);
    view7f090043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", AppCompatButton.class);
    view7f090044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The progress bar has no click handler, so unbind only nulls its field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WifiSetupWizard target = this.target;
    // A null target means unbind already ran, and a second call fails here rather than touching
    // the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later call hit the guard above.
    this.target = null;

    target.toolbarTitle = null;
    target.layoutWifi = null;
    target.layoutPIN = null;
    target.layoutFingerprint = null;
    target.chkSetupWifi = null;
    target.chkSetupPIN = null;
    target.chkSetupFingerprint = null;
    target.btnContinue = null;
    target.progressBar = null;

    // Removing each listener drops the anonymous listener's reference to the target, so the views
    // no longer keep the activity alive.
    view7f0902bd.setOnClickListener(null);
    view7f0902bd = null;
    view7f0902b6.setOnClickListener(null);
    view7f0902b6 = null;
    view7f0902b4.setOnClickListener(null);
    view7f0902b4 = null;
    view7f090042.setOnClickListener(null);
    view7f090042 = null;
    view7f090045.setOnClickListener(null);
    view7f090045 = null;
    view7f090043.setOnClickListener(null);
    view7f090043 = null;
    view7f090044.setOnClickListener(null);
    view7f090044 = null;
  }
}
