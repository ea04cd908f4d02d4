/*
 * Wraps an inflated activity_show_serial layout in an object whose public final fields point at
 * seven of its views, each found once by id so callers need no further lookups. A caller either
 * inflates the layout through one of the two inflate methods, which both end in bind, or passes an
 * already inflated root straight to bind. bind checks the ids one at a time in a fixed order and
 * stops at the first one that is absent, throwing instead of returning a partly filled object.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityShowSerialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final CheckBox chkDoneSerial;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView lblFromOtherPhone;

  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView4;

  /**
   * Private so that bind is the only way to build an instance, and bind calls it only after every
   * view has been found.
   */
  private ActivityShowSerialBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContinue,
      @NonNull CheckBox chkDoneSerial, @NonNull ImageView imgLogo,
      @NonNull TextView lblFromOtherPhone, @NonNull ImageView qrCodeIV, @NonNull TextView text,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.chkDoneSerial = chkDoneSerial;
    this.imgLogo = imgLogo;
    this.lblFromOtherPhone = lblFromOtherPhone;
    this.qrCodeIV = qrCodeIV;
    this.text = text;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowSerialBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from any container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowSerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so the root's layout params suit that container, but always with
    // attach false, so the returned view is the layout's own root and not the parent; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_show_serial, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowSerialBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.chkDoneSerial;
      CheckBox chkDoneSerial = rootView.findViewById(id);
      if (chkDoneSerial == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.lblFromOtherPhone;
      TextView lblFromOtherPhone = rootView.findViewById(id);
      if (lblFromOtherPhone == null) {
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

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type throws a
      // ClassCastException here.
      return new ActivityShowSerialBinding((ConstraintLayout) rootView, btnContinue, chkDoneSerial,
          imgLogo, lblFromOtherPhone, qrCodeIV, text, textView4);
    }
    // Example: if btnContinue is found but chkDoneSerial is not, id still equals
    // R.id.chkDoneSerial, the five later lookups never run, and the message ends with that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
