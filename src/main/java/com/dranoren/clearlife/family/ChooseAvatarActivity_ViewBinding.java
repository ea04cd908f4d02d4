/*
 * Connects a ChooseAvatarActivity to four views, found by id and expected type under a source
 * view. unbind nulls those fields so the activity stops referencing them, and a second call
 * throws. No click listeners are attached here.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ChooseAvatarActivity_ViewBinding implements Unbinder {
  private ChooseAvatarActivity target;

  /**
   * Searches the window's decor view, which holds the layout that onCreate set.
   */
  public ChooseAvatarActivity_ViewBinding(ChooseAvatarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseAvatarActivity_ViewBinding(ChooseAvatarActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.avatarRv = Utils.findRequiredViewAsType(source, R.id.avatarRv, "field 'avatarRv'", RecyclerView.class);
    target.txtAvatarHeading = Utils.findRequiredViewAsType(source, R.id.chooseTxtAvatarName, "field 'txtAvatarHeading'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChooseAvatarActivity target = this.target;
    // target is cleared first, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.avatarRv = null;
    target.txtAvatarHeading = null;
    target.progressBar = null;
  }
}
