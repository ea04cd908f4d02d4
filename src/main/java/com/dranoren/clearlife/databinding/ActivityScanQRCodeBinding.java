/*
 * Collects fourteen required views of the activity_scan_q_r_code layout into final typed fields on
 * one object rooted at a ConstraintLayout. The two inflate overloads differ only in whether a
 * parent is supplied; both inflate without attaching, optionally add the root to the parent, and
 * delegate to bind. bind walks the ids one by one, keeping the latest in a local. On the first
 * missing view it leaves the labeled block and reports that id in an exception instead of
 * returning.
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

/**
 * Instances come only from bind; no field is reassigned after the constructor.
 */
public final class ActivityScanQRCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnScanQrCode;

  @NonNull
  public final Button btnSkipOYP;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout layoutRegular;

  @NonNull
  public final LinearLayout layoutScanOypFor;

  @NonNull
  public final TextView lblAccountMemberName;

  @NonNull
  public final TextView orTv;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Declared RelativeLayout here, while the same id is bound as a LinearLayout in the scan-disable
   * binding. The field type follows this layout's XML, and the cast after lookup fails if they
   * disagree.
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

  private ActivityScanQRCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnScanQrCode, @NonNull Button btnSkipOYP, @NonNull ImageView imgAvatar,
      @NonNull LinearLayout layoutRegular, @NonNull LinearLayout layoutScanOypFor,
      @NonNull TextView lblAccountMemberName, @NonNull TextView orTv,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout qrCodeContainer,
      @NonNull ImageView qrCodeIV, @NonNull TextView text, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView txtLegallyMessage) {
    this.rootView = rootView;
    this.btnScanQrCode = btnScanQrCode;
    this.btnSkipOYP = btnSkipOYP;
    this.imgAvatar = imgAvatar;
    this.layoutRegular = layoutRegular;
    this.layoutScanOypFor = layoutScanOypFor;
    this.lblAccountMemberName = lblAccountMemberName;
    this.orTv = orTv;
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
  public static ActivityScanQRCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQRCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflating with true would return the parent and bind would
    // then search from it. Adding the view afterwards keeps root as the layout's own top view, and
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_q_r_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQRCodeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labeled block replaces fourteen nested null checks: any break jumps straight to the
    // throw, skipping construction.
    missingId: {
      id = R.id.btnScanQrCode;
      Button btnScanQrCode = rootView.findViewById(id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.btnSkipOYP;
      Button btnSkipOYP = rootView.findViewById(id);
      if (btnSkipOYP == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.layoutRegular;
      LinearLayout layoutRegular = rootView.findViewById(id);
      if (layoutRegular == null) {
        break missingId;
      }

      id = R.id.layoutScanOypFor;
      LinearLayout layoutScanOypFor = rootView.findViewById(id);
      if (layoutScanOypFor == null) {
        break missingId;
      }

      id = R.id.lblAccountMemberName;
      TextView lblAccountMemberName = rootView.findViewById(id);
      if (lblAccountMemberName == null) {
        break missingId;
      }

      id = R.id.orTv;
      TextView orTv = rootView.findViewById(id);
      if (orTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Example: with the first eight lookups passing and this one failing, id is
      // R.id.qr_code_container and the message ends in id/qr_code_container, the XML spelling
      // rather than the field name.
      id = R.id.qr_code_container;
      RelativeLayout qrCodeContainer = rootView.findViewById(id);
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

      id = R.id.txtLegallyMessage;
      TextView txtLegallyMessage = rootView.findViewById(id);
      if (txtLegallyMessage == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root cast to ConstraintLayout throws
      // ClassCastException if bind was given another view type.
      return new ActivityScanQRCodeBinding((ConstraintLayout) rootView, btnScanQrCode, btnSkipOYP,
          imgAvatar, layoutRegular, layoutScanOypFor, lblAccountMemberName, orTv, progressBar,
          qrCodeContainer, qrCodeIV, text, textView3, textView4, txtLegallyMessage);
    }
    // getResourceName can itself throw Resources.NotFoundException if id does not resolve in
    // rootView's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
