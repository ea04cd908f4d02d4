/*
 * Connects ClearVideosActivity's five @BindView fields to the views found under a root view, and
 * clears them again in unbind.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ClearVideosActivity_ViewBinding implements Unbinder {
  private ClearVideosActivity target;

  public ClearVideosActivity_ViewBinding(ClearVideosActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public ClearVideosActivity_ViewBinding(ClearVideosActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.playIV = Utils.findRequiredViewAsType(source, R.id.playIV, "field 'playIV'", ImageView.class);
    target.lblVideoHeading = Utils.findRequiredViewAsType(source, R.id.lblVideoHeading, "field 'lblVideoHeading'", TextView.class);
    target.rvAvailableVideos = Utils.findRequiredViewAsType(source, R.id.rvAvailableVideos, "field 'rvAvailableVideos'", RecyclerView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    ClearVideosActivity target = this.target;
    // unbind can run only once; this.target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.playIV = null;
    target.lblVideoHeading = null;
    target.rvAvailableVideos = null;
    target.videoView = null;
  }
}
