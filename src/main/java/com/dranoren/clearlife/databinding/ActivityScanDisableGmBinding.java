/*
 * Binds the required child views of the activity_scan_disable_gm layout, whose root is a
 * ConstraintLayout, into final typed fields. The inflate overloads inflate the layout and hand the
 * root to bind. bind finds each of the eight ids under it and either returns a populated object or
 * throws on the first id it cannot find.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Each public field is a plain view found directly under the root; none is a nested binding.
 */
public final class ActivityScanDisableGmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final Button btnScanQrCode;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  private ActivityScanDisableGmBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGoBack, @NonNull Button btnScanQrCode, @NonNull ImageView imgAvatar,
      @NonNull LinearLayout qrCodeContainer, @NonNull ImageView qrCodeIV, @NonNull TextView text,
      @NonNull TextView textView3, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnGoBack = btnGoBack;
    this.btnScanQrCode = btnScanQrCode;
    this.imgAvatar = imgAvatar;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeIV = qrCodeIV;
    this.text = text;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanDisableGmBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is detached and built without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanDisableGmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching inside inflate would make it return the parent instead of the layout root, and
    // bind would then search the wrong view, so the view is added by hand below; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_disable_gm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanDisableGmBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go in alphabetical order of field name, so when several views are missing only the
      // first in that order is reported.
      id = R.id.btnGoBack;
      Button btnGoBack = rootView.findViewById(id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.btnScanQrCode;
      Button btnScanQrCode = rootView.findViewById(id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      // The XML id qr_code_container maps to field qrCodeContainer. The result is cast to the
      // declared LinearLayout, so a different view type under this id throws ClassCastException.
      id = R.id.qr_code_container;
      LinearLayout qrCodeContainer = rootView.findViewById(id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.qrCodeIV;
      ImageView qrCodeIV = rootView.findViewById(id);
      if (qrCodeIV == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      return new ActivityScanDisableGmBinding((ConstraintLayout) rootView, btnGoBack, btnScanQrCode,
          imgAvatar, qrCodeContainer, qrCodeIV, text, textView3, textView4);
    }
    // getResourceName turns the int id into package:id/name text; for example, a missing textView3
    // yields a message ending in id/textView3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
