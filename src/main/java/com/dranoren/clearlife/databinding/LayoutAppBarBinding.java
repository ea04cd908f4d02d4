/*
 * Wraps the layout_app_bar layout: a RelativeLayout root, also exposed as appBar, holding a
 * toolbar, its title text, a save label and a scan image. The inflate methods inflate the layout
 * and pass its root to bind, which looks up four ids in order and throws on the first one missing.
 * The root itself is never looked up, so a bad root fails with a cast error rather than a
 * missing-id error.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class LayoutAppBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, since bind takes it by casting the root and not by searching for
   * an id.
   */
  @NonNull
  public final RelativeLayout appBar;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final ImageView scanQrIv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private LayoutAppBarBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout appBar,
      @NonNull TextView saveTv, @NonNull ImageView scanQrIv, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.saveTv = saveTv;
    this.scanQrIv = scanQrIv;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that bind receives the app bar's own root and not the parent.
    View root = inflater.inflate(R.layout.layout_app_bar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppBarBinding bind(@NonNull View rootView) {
    // id is not set until the first lookup, but every break follows an assignment, so the throw
    // path always has an id to name.
    int id;
    missingId: {
      // A cast rather than a lookup, so this step cannot reach the missing-id path; a root that is
      // not a RelativeLayout throws a ClassCastException here.
      RelativeLayout appBar = (RelativeLayout) rootView;

      id = R.id.saveTv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      id = R.id.scanQrIv;
      ImageView scanQrIv = rootView.findViewById(id);
      if (scanQrIv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // rootView and appBar are passed as the same object.
      return new LayoutAppBarBinding((RelativeLayout) rootView, appBar, saveTv, scanQrIv, toolbar,
          toolbarTitle);
    }
    // Example: if saveTv and scanQrIv are found but toolbar is not, id equals R.id.toolbar,
    // toolbarTitle is never searched, and the message names toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
