/*
 * Gives typed access to the activity_gm_logs layout, whose root is a LinearLayout. inflate creates
 * the layout and hands the root to bind. bind looks up each required child in a fixed order, wraps
 * the toolbar view in a LayoutAppBarBinding and passes everything to the private constructor, or
 * throws an exception naming the first id it could not find. Here container is a child found by
 * id, while systemView is the root itself.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Instances come only from bind, after every lookup has succeeded, so no public field of a built
 * instance is null.
 */
public final class ActivityGmLogsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSend;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView lblSecureVaultHeader;

  @NonNull
  public final RelativeLayout neverShareLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvLogEntries;

  /**
   * The same LinearLayout as rootView; bind assigns it by casting the root rather than by looking
   * up an id.
   */
  @NonNull
  public final LinearLayout systemView;

  @NonNull
  public final TextView text2;

  /**
   * A nested binding over the toolbarLayout view, using LayoutAppBarBinding rather than the white
   * variant bound by the other layouts here.
   */
  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  private ActivityGmLogsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnSend,
      @NonNull RelativeLayout container, @NonNull ImageView infoIcon,
      @NonNull TextView lblSecureVaultHeader, @NonNull RelativeLayout neverShareLayout,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvLogEntries,
      @NonNull LinearLayout systemView, @NonNull TextView text2,
      @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.container = container;
    this.infoIcon = infoIcon;
    this.lblSecureVaultHeader = lblSecureVaultHeader;
    this.neverShareLayout = neverShareLayout;
    this.progressBar = progressBar;
    this.rvLogEntries = rvLogEntries;
    this.systemView = systemView;
    this.text2 = text2;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGmLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGmLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the root is returned; a non-null parent still gives
    // the root matching layout params.
    View root = inflater.inflate(R.layout.activity_gm_logs, parent, false);
    // parent must be non-null when attachToParent is true. Attaching happens before bind, so a
    // failed bind leaves the root in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGmLogsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup sets id before it runs, so a break leaves id at the first missing view. With
    // btnSend found and container absent, the exception names container and nothing after it is
    // looked up.
    missingId: {
      id = R.id.btnSend;
      AppCompatButton btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      // Unlike the layouts whose container is their ConstraintLayout root, container here is a
      // RelativeLayout child that must carry this id.
      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.lblSecureVaultHeader;
      TextView lblSecureVaultHeader = rootView.findViewById(id);
      if (lblSecureVaultHeader == null) {
        break missingId;
      }

      id = R.id.neverShareLayout;
      RelativeLayout neverShareLayout = rootView.findViewById(id);
      if (neverShareLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvLogEntries;
      RecyclerView rvLogEntries = rootView.findViewById(id);
      if (rvLogEntries == null) {
        break missingId;
      }

      // Taken from the root by a cast, so it needs no null check, but the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout systemView = (LinearLayout) rootView;

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Built before the constructor call, so the constructor receives this binding and not the
      // raw toolbar view.
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      return new ActivityGmLogsBinding((LinearLayout) rootView, btnSend, container, infoIcon,
          lblSecureVaultHeader, neverShareLayout, progressBar, rvLogEntries, systemView, text2,
          binding_toolbarLayout);
    }
    // The numeric id becomes a package:type/entry name so the message identifies the missing view,
    // for example a name ending in ":id/rvLogEntries".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
