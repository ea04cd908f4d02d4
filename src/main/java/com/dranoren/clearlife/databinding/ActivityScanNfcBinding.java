/*
 * Gives the NFC scan screen's code typed, final references to its nine required views under a
 * ConstraintLayout root. Callers inflate through either inflate overload or bind an existing root.
 * Both routes end in bind, which resolves each id and throws on the first one absent, so a
 * returned object holds no null view field.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Fields are public and final: set once in the private constructor and never reassigned.
 */
public final class ActivityScanNfcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgNFC;

  @NonNull
  public final TextView lblFromOtherPhone;

  @NonNull
  public final TextView lblShowSeedDid;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView4;

  private ActivityScanNfcBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCamera,
      @NonNull Button btnContinue, @NonNull ImageView imgLogo, @NonNull ImageView imgNFC,
      @NonNull TextView lblFromOtherPhone, @NonNull TextView lblShowSeedDid,
      @NonNull ProgressBar pbLoading, @NonNull TextView text, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnContinue = btnContinue;
    this.imgLogo = imgLogo;
    this.imgNFC = imgNFC;
    this.lblFromOtherPhone = lblFromOtherPhone;
    this.lblShowSeedDid = lblShowSeedDid;
    this.pbLoading = pbLoading;
    this.text = text;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view bind received, cast once to ConstraintLayout at construction.
    return rootView;
  }

  @NonNull
  public static ActivityScanNfcBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a standalone root the caller must attach
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanNfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true to inflate would make it return the parent rather than the layout root, so the
    // root is inflated detached and added to parent by hand; attachToParent=true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_scan_nfc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanNfcBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in field-name order, btnCamera first and textView4 last; the first null
      // breaks out with id still set to that lookup.
      id = R.id.btnCamera;
      Button btnCamera = rootView.findViewById(id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.imgNFC;
      ImageView imgNFC = rootView.findViewById(id);
      if (imgNFC == null) {
        break missingId;
      }

      id = R.id.lblFromOtherPhone;
      TextView lblFromOtherPhone = rootView.findViewById(id);
      if (lblFromOtherPhone == null) {
        break missingId;
      }

      id = R.id.lblShowSeedDid;
      TextView lblShowSeedDid = rootView.findViewById(id);
      if (lblShowSeedDid == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout throws ClassCastException if bind is given a view of
      // another type, even though each child was found.
      return new ActivityScanNfcBinding((ConstraintLayout) rootView, btnCamera, btnContinue,
          imgLogo, imgNFC, lblFromOtherPhone, lblShowSeedDid, pbLoading, text, textView4);
    }
    // Example: if imgNFC is absent, the three earlier lookups pass, id holds R.id.imgNFC, and the
    // exception message ends in id/imgNFC.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
