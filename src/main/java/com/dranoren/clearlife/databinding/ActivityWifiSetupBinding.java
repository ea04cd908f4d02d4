/*
 * Binds the activity_wifi_setup layout: a continue button, three check boxes with their three
 * RelativeLayout rows, four images, a progress bar and a nested app bar, each held in a public
 * final field. The inflate methods inflate the layout and pass its root to bind, which resolves
 * the ids in a fixed order and throws on the first one that is absent. Two fields are not plain
 * lookups: container is the root view itself, and toolbarLayout is a further binding built from
 * the included app bar view. This object therefore holds a small tree of bindings, and the nested
 * one is complete only if its own bind succeeds.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ActivityWifiSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final MaterialCheckBox chkSetupFingerprint;

  @NonNull
  public final MaterialCheckBox chkSetupPIN;

  @NonNull
  public final MaterialCheckBox chkSetupWifi;

  /**
   * The same object as rootView, stored under a second name; it is never looked up by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView img10;

  @NonNull
  public final ImageView img8;

  @NonNull
  public final ImageView img9;

  @NonNull
  public final ImageView imgClearLogo;

  @NonNull
  public final RelativeLayout layoutFingerprint;

  @NonNull
  public final RelativeLayout layoutPIN;

  @NonNull
  public final RelativeLayout layoutWifi;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A binding rather than a view; the app bar's own views are reached through its fields.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  /**
   * Private, so bind is the only caller, and it passes only views it has already found.
   */
  private ActivityWifiSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull MaterialCheckBox chkSetupFingerprint,
      @NonNull MaterialCheckBox chkSetupPIN, @NonNull MaterialCheckBox chkSetupWifi,
      @NonNull ConstraintLayout container, @NonNull ImageView img10, @NonNull ImageView img8,
      @NonNull ImageView img9, @NonNull ImageView imgClearLogo,
      @NonNull RelativeLayout layoutFingerprint, @NonNull RelativeLayout layoutPIN,
      @NonNull RelativeLayout layoutWifi, @NonNull ProgressBar progressBar,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.chkSetupFingerprint = chkSetupFingerprint;
    this.chkSetupPIN = chkSetupPIN;
    this.chkSetupWifi = chkSetupWifi;
    this.container = container;
    this.img10 = img10;
    this.img8 = img8;
    this.img9 = img9;
    this.imgClearLogo = imgClearLogo;
    this.layoutFingerprint = layoutFingerprint;
    this.layoutPIN = layoutPIN;
    this.layoutWifi = layoutWifi;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWifiSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWifiSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the layout's own root is what reaches bind; attaching
    // happens by hand after this.
    View root = inflater.inflate(R.layout.activity_wifi_setup, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWifiSetupBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the first view that was missing.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.chkSetupFingerprint;
      MaterialCheckBox chkSetupFingerprint = rootView.findViewById(id);
      if (chkSetupFingerprint == null) {
        break missingId;
      }

      id = R.id.chkSetupPIN;
      MaterialCheckBox chkSetupPIN = rootView.findViewById(id);
      if (chkSetupPIN == null) {
        break missingId;
      }

      id = R.id.chkSetupWifi;
      MaterialCheckBox chkSetupWifi = rootView.findViewById(id);
      if (chkSetupWifi == null) {
        break missingId;
      }

      // Taken by casting rootView rather than by findViewById, so this step can never reach the
      // missing-id path and id keeps R.id.chkSetupWifi through it; a root that is not a
      // ConstraintLayout throws a ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img10;
      ImageView img10 = rootView.findViewById(id);
      if (img10 == null) {
        break missingId;
      }

      id = R.id.img8;
      ImageView img8 = rootView.findViewById(id);
      if (img8 == null) {
        break missingId;
      }

      id = R.id.img9;
      ImageView img9 = rootView.findViewById(id);
      if (img9 == null) {
        break missingId;
      }

      id = R.id.imgClearLogo;
      ImageView imgClearLogo = rootView.findViewById(id);
      if (imgClearLogo == null) {
        break missingId;
      }

      id = R.id.layoutFingerprint;
      RelativeLayout layoutFingerprint = rootView.findViewById(id);
      if (layoutFingerprint == null) {
        break missingId;
      }

      id = R.id.layoutPIN;
      RelativeLayout layoutPIN = rootView.findViewById(id);
      if (layoutPIN == null) {
        break missingId;
      }

      id = R.id.layoutWifi;
      RelativeLayout layoutWifi = rootView.findViewById(id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Looked up as a plain View because this method only checks that it is present; its children
      // are resolved by the nested bind call.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Nothing here catches exceptions, so any failure inside LayoutAppBarWhiteBinding.bind
      // propagates straight out of this method.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // The first argument and container are the same rootView, so both fields refer to one
      // object.
      return new ActivityWifiSetupBinding((ConstraintLayout) rootView, btnContinue,
          chkSetupFingerprint, chkSetupPIN, chkSetupWifi, container, img10, img8, img9, imgClearLogo,
          layoutFingerprint, layoutPIN, layoutWifi, progressBar, binding_toolbarLayout);
    }
    // Example: if layoutPIN is missing, every view before it, including the four images, was
    // found, id equals R.id.layoutPIN, and layoutWifi, progressBar and toolbarLayout are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
