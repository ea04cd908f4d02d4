/*
 * Wraps the activity_scan_serial layout: the static inflate overloads build the view tree, and
 * bind looks up eight required child views by id. bind hands them, with the ConstraintLayout root,
 * to a private constructor that stores them in final fields. Callers either inflate fresh views or
 * bind a tree that is already inflated, and both paths end in bind. A layout lacking any listed id
 * therefore fails the same way, with a NullPointerException naming that id.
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

public final class ActivityScanSerialBinding implements ViewBinding {
  /**
   * The root is kept private and reached only through getRoot, which returns it typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set once in the constructor and holds a child found under the root, so
   * callers use it without repeating findViewById.
   */
  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final Button btnScanQrCode;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final TextView lblOnWhosePhone;

  @NonNull
  public final LinearLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView4;

  private ActivityScanSerialBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGoBack,
      @NonNull Button btnScanQrCode, @NonNull ImageView imgAvatar,
      @NonNull TextView lblOnWhosePhone, @NonNull LinearLayout qrCodeContainer,
      @NonNull ImageView qrCodeIV, @NonNull TextView text, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnGoBack = btnGoBack;
    this.btnScanQrCode = btnScanQrCode;
    this.imgAvatar = imgAvatar;
    this.lblOnWhosePhone = lblOnWhosePhone;
    this.qrCodeContainer = qrCodeContainer;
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
  public static ActivityScanSerialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent forced to false, so the new root comes back unattached; a
   * non-null parent still supplies its layout params. Attaching is done afterward by addView, so
   * passing true with a null parent fails at parent.addView.
   */
  @NonNull
  public static ActivityScanSerialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_serial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanSerialBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup below sets id first, and the first null breaks out of this block to the throw.
    // Only the earliest missing view in this order is reported, and later ones are not checked.
    missingId: {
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

      id = R.id.lblOnWhosePhone;
      TextView lblOnWhosePhone = rootView.findViewById(id);
      if (lblOnWhosePhone == null) {
        break missingId;
      }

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

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new ActivityScanSerialBinding((ConstraintLayout) rootView, btnGoBack, btnScanQrCode,
          imgAvatar, lblOnWhosePhone, qrCodeContainer, qrCodeIV, text, textView4);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
