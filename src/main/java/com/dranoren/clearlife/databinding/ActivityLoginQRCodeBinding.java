/*
 * Binds the QR-code login layout: a scan button, a QR image inside its container, a progress bar,
 * several text views and a LinearLayout. Both inflate overloads read
 * R.layout.activity_login_q_r_code and return through bind. bind looks up all nine views in turn
 * and builds the binding only when none is missing. A missing view ends bind with a
 * NullPointerException carrying the resource name of the first failed ID. getRoot returns the
 * ConstraintLayout root that was passed to bind.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityLoginQRCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnScanQrCode;

  @NonNull
  public final LinearLayout layoutRegular;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Looked up under R.id.qr_code_container, so the ID and this field name differ in spelling.
   */
  @NonNull
  public final RelativeLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView txtLegallyMessage;

  private ActivityLoginQRCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnScanQrCode, @NonNull LinearLayout layoutRegular,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout qrCodeContainer,
      @NonNull ImageView qrCodeIV, @NonNull TextView text, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView txtLegallyMessage) {
    this.rootView = rootView;
    this.btnScanQrCode = btnScanQrCode;
    this.layoutRegular = layoutRegular;
    this.progressBar = progressBar;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeIV = qrCodeIV;
    this.text = text;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.txtLegallyMessage = txtLegallyMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the returned view the layout root, which is the view bind
    // expects; parent only provides layout parameters.
    View root = inflater.inflate(R.layout.activity_login_q_r_code, parent, false);
    // A null parent combined with attachToParent true fails here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginQRCodeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnScanQrCode;
      Button btnScanQrCode = rootView.findViewById(id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.layoutRegular;
      LinearLayout layoutRegular = rootView.findViewById(id);
      if (layoutRegular == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The lookup uses the snake_case ID while the local and the field use qrCodeContainer; an
      // error for this view would show qr_code_container.
      id = R.id.qr_code_container;
      RelativeLayout qrCodeContainer = rootView.findViewById(id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      // qrCodeIV is searched from rootView, not from qrCodeContainer, so it is found wherever it
      // sits in the tree.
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

      id = R.id.txtLegallyMessage;
      TextView txtLegallyMessage = rootView.findViewById(id);
      if (txtLegallyMessage == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityLoginQRCodeBinding((ConstraintLayout) rootView, btnScanQrCode,
          layoutRegular, progressBar, qrCodeContainer, qrCodeIV, text, textView3, textView4,
          txtLegallyMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Lookup order decides the report: if both progressBar and textView4 are absent, the message
    // names progressBar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
