/*
 * Looks up the activity's five view fields by id under a source view, checks each against the
 * field's type, and assigns them. unbind sets those fields and its own target to null, and allows
 * only one call.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ChildSignupInfoActivity_ViewBinding implements Unbinder {
  private ChildSignupInfoActivity target;

  public ChildSignupInfoActivity_ViewBinding(ChildSignupInfoActivity target) {
    // The window's decor view is the search root, so every bound id must be in the layout set on
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  public ChildSignupInfoActivity_ViewBinding(ChildSignupInfoActivity target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.profileIV, "field 'imgAvatar'", ImageView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.lblStartPhone = Utils.findRequiredViewAsType(source, R.id.lblStartPhone, "field 'lblStartPhone'", TextView.class);
    target.imgNFC = Utils.findRequiredViewAsType(source, R.id.imgNFC, "field 'imgNFC'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChildSignupInfoActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.btnNext = null;
    target.lblStartPhone = null;
    target.imgNFC = null;
    target.pbLoading = null;
  }
}
