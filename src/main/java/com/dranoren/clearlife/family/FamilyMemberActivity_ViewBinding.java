/*
 * Wires the views of a FamilyMemberActivity layout into that activity's fields and sends clicks on
 * nine row views to its single onViewClicked handler. The constructor looks up each required view
 * by resource id and casts it to the declared widget type. It also keeps its own reference to
 * every clickable row so the listener can be removed later. unbind must run once, after
 * construction: it nulls the activity's view fields and detaches each listener, and a second call
 * throws.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class FamilyMemberActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that null is how a repeated
   * unbind is detected.
   */
  private FamilyMemberActivity target;

  /**
   * Kept apart from the activity's own field so unbind can still clear the listener after the
   * activity fields are nulled. The eight fields below play the same role for their rows.
   */
  private View vwShowSeedView;

  private View vwEditFiltersView;

  private View vwDisableGmView;

  private View vwAddDeviceView;

  private View vwDeletePersonView;

  private View vwSetSelfView;

  private View vwRescanOYPView;

  private View vwViewDevicesView;

  private View vwGoogleRegistrationView;

  /**
   * Binds against the window's decor view, so the activity's content must already be set or the
   * required lookups fail.
   */
  public FamilyMemberActivity_ViewBinding(FamilyMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FamilyMemberActivity_ViewBinding(final FamilyMemberActivity target, View source) {
    this.target = target;

    // Shared scratch variable. Each clickable row is first found as a plain View, then cast, so
    // the same object receives both the field and the listener.
    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The quoted
    // text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    // The description names both the field and the method, so an error for a missing view also
    // points at the click binding.
    view = Utils.findRequiredView(source, R.id.vwShowSeed, "field 'vwShowSeed' and method 'onViewClicked'");
    target.vwShowSeed = Utils.castView(view, R.id.vwShowSeed, "field 'vwShowSeed'", RelativeLayout.class);
    vwShowSeedView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs on the main
    // thread, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine rows share this handler. It receives the clicked view, so it can tell the rows
        // apart by id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwEditFilters, "field 'vwEditFilters' and method 'onViewClicked'");
    target.vwEditFilters = Utils.castView(view, R.id.vwEditFilters, "field 'vwEditFilters'", RelativeLayout.class);
    vwEditFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwDisableGm, "field 'vwDisableGm' and method 'onViewClicked'");
    target.vwDisableGm = Utils.castView(view, R.id.vwDisableGm, "field 'vwDisableGm'", RelativeLayout.class);
    vwDisableGmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwAddDevice, "field 'vwAddDevice' and method 'onViewClicked'");
    target.vwAddDevice = Utils.castView(view, R.id.vwAddDevice, "field 'vwAddDevice'", RelativeLayout.class);
    vwAddDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwDeletePerson, "field 'vwDeletePerson' and method 'onViewClicked'");
    target.vwDeletePerson = Utils.castView(view, R.id.vwDeletePerson, "field 'vwDeletePerson'", RelativeLayout.class);
    vwDeletePersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwSetSelf, "field 'vwSetSelf' and method 'onViewClicked'");
    target.vwSetSelf = Utils.castView(view, R.id.vwSetSelf, "field 'vwSetSelf'", RelativeLayout.class);
    vwSetSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwRescanOYP, "field 'vwRescanOYP' and method 'onViewClicked'");
    target.vwRescanOYP = Utils.castView(view, R.id.vwRescanOYP, "field 'vwRescanOYP'", RelativeLayout.class);
    vwRescanOYPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwViewDevices, "field 'vwViewDevices' and method 'onViewClicked'");
    target.vwViewDevices = Utils.castView(view, R.id.vwViewDevices, "field 'vwViewDevices'", RelativeLayout.class);
    vwViewDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vwGoogleRegistration, "field 'vwGoogleRegistration' and method 'onViewClicked'");
    target.vwGoogleRegistration = Utils.castView(view, R.id.vwGoogleRegistration, "field 'vwGoogleRegistration'", RelativeLayout.class);
    vwGoogleRegistrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views have no click binding, so no listener reference is kept for them.
    target.switchAllowGoogle = Utils.findRequiredViewAsType(source, R.id.switchAllowGoogle, "field 'switchAllowGoogle'", SwitchCompat.class);
    target.imgMe = Utils.findRequiredViewAsType(source, R.id.imgMe, "field 'imgMe'", ImageView.class);
    target.lblAccountMemberName = Utils.findRequiredViewAsType(source, R.id.lblAccountMemberName, "field 'lblAccountMemberName'", TextView.class);
    target.profileIV = Utils.findRequiredViewAsType(source, R.id.profileIV, "field 'profileIV'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.lblSetupClearPHONE = Utils.findRequiredViewAsType(source, R.id.lblSetupClearPHONE, "field 'lblSetupClearPHONE'", TextView.class);
    target.layoutOptions = Utils.findRequiredViewAsType(source, R.id.layoutOptions, "field 'layoutOptions'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FamilyMemberActivity target = this.target;
    // Guards against a second unbind. The target is cleared before any field work, so every later
    // call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's references lets the views be collected even if the activity outlives
    // its layout.
    target.toolbarTitle = null;
    target.vwShowSeed = null;
    target.vwEditFilters = null;
    target.vwDisableGm = null;
    target.vwAddDevice = null;
    target.vwDeletePerson = null;
    target.vwSetSelf = null;
    target.vwRescanOYP = null;
    target.vwViewDevices = null;
    target.vwGoogleRegistration = null;
    target.switchAllowGoogle = null;
    target.imgMe = null;
    target.lblAccountMemberName = null;
    target.profileIV = null;
    target.progressBar = null;
    target.lblSetupClearPHONE = null;
    target.layoutOptions = null;

    // Listeners are removed through the binding's own references because the activity fields were
    // already nulled above. This also drops each listener's hold on the activity.
    vwShowSeedView.setOnClickListener(null);
    vwShowSeedView = null;
    vwEditFiltersView.setOnClickListener(null);
    vwEditFiltersView = null;
    vwDisableGmView.setOnClickListener(null);
    vwDisableGmView = null;
    vwAddDeviceView.setOnClickListener(null);
    vwAddDeviceView = null;
    vwDeletePersonView.setOnClickListener(null);
    vwDeletePersonView = null;
    vwSetSelfView.setOnClickListener(null);
    vwSetSelfView = null;
    vwRescanOYPView.setOnClickListener(null);
    vwRescanOYPView = null;
    vwViewDevicesView.setOnClickListener(null);
    vwViewDevicesView = null;
    // Last row. After this, every reference the binding held has been cleared.
    vwGoogleRegistrationView.setOnClickListener(null);
    vwGoogleRegistrationView = null;
  }
}
