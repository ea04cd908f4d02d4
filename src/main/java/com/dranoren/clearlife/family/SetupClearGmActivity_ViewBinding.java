/*
 * Binds the activity's seven view fields to views found by id under a root view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as that root, so the
 * activity's content view must already be set when it runs.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class SetupClearGmActivity_ViewBinding implements Unbinder {
  private SetupClearGmActivity target;

  public SetupClearGmActivity_ViewBinding(SetupClearGmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetupClearGmActivity_ViewBinding(SetupClearGmActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the root or
    // the view has the wrong type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.lblAccountMemberName = Utils.findRequiredViewAsType(source, R.id.lblAccountMemberName, "field 'lblAccountMemberName'", TextView.class);
    target.profileIV = Utils.findRequiredViewAsType(source, R.id.profileIV, "field 'profileIV'", ImageView.class);
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.deviceNameTv, "field 'deviceNameTv'", TextView.class);
    target.lblDeviceStatus = Utils.findRequiredViewAsType(source, R.id.lblDeviceStatus, "field 'lblDeviceStatus'", TextView.class);
    target.busyIV = Utils.findRequiredViewAsType(source, R.id.busyIV, "field 'busyIV'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SetupClearGmActivity target = this.target;
    // The target is nulled right after this check, so a second unbind on the same binder throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbarTitle = null;
    target.lblAccountMemberName = null;
    target.profileIV = null;
    target.deviceNameTv = null;
    target.lblDeviceStatus = null;
    target.busyIV = null;
    target.progressBar = null;
  }
}
