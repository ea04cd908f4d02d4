/*
 * Butter Knife binding that looks up the five views of ScanNFCActivity's layout and stores them in
 * its fields. It attaches no listeners, since the activity sets its button listeners itself.
 * unbind nulls the fields and throws if called twice.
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

public class ScanNFCActivity_ViewBinding implements Unbinder {
  private ScanNFCActivity target;

  public ScanNFCActivity_ViewBinding(ScanNFCActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ScanNFCActivity_ViewBinding(ScanNFCActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so layout
    // changes surface at bind time.
    target.lblShowSeedDid = Utils.findRequiredViewAsType(source, R.id.lblShowSeedDid, "field 'lblShowSeedDid'", TextView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.imgNFC = Utils.findRequiredViewAsType(source, R.id.imgNFC, "field 'imgNFC'", ImageView.class);
    target.btnCamera = Utils.findRequiredViewAsType(source, R.id.btnCamera, "field 'btnCamera'", Button.class);
  }

  @Override
  public void unbind() {
    ScanNFCActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblShowSeedDid = null;
    target.pbLoading = null;
    target.btnContinue = null;
    target.imgNFC = null;
    target.btnCamera = null;
  }
}
