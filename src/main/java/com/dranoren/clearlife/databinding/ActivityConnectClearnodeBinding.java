/*
 * Binds the views of the activity_connect_clearnode layout to typed final fields, so callers can
 * reach each view without looking it up again. Both inflate overloads build the view tree and pass
 * it to bind, and a caller can also call bind directly on a root it already has. bind finds eleven
 * required IDs under the root in a fixed order. It builds the holder only when every one is found,
 * so no field of an instance is ever null.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Holds one reference per required view. The fields are final and set once, so a binding does not
 * follow views that are added or replaced after bind ran.
 */
public final class ActivityConnectClearnodeBinding implements ViewBinding {
  /**
   * The root of the tree, exposed through getRoot. bind casts the given view to ConstraintLayout
   * only after all lookups succeed, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConnectNode;

  @NonNull
  public final ImageView imgOtpQrCode;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final RelativeLayout layoutOtpQr;

  @NonNull
  public final RelativeLayout layoutOynCode;

  @NonNull
  public final TextView lblOTPSubHeading;

  @NonNull
  public final TextView lblScanOTP;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityConnectClearnodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConnectNode, @NonNull ImageView imgOtpQrCode, @NonNull ImageView imgQrCode,
      @NonNull RelativeLayout layoutOtpQr, @NonNull RelativeLayout layoutOynCode,
      @NonNull TextView lblOTPSubHeading, @NonNull TextView lblScanOTP,
      @NonNull ProgressBar progressBar, @NonNull TextView text, @NonNull TextView textView3,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnConnectNode = btnConnectNode;
    this.imgOtpQrCode = imgOtpQrCode;
    this.imgQrCode = imgQrCode;
    this.layoutOtpQr = layoutOtpQr;
    this.layoutOynCode = layoutOynCode;
    this.lblOTPSubHeading = lblOTPSubHeading;
    this.lblScanOTP = lblScanOTP;
    this.progressBar = progressBar;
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
  public static ActivityConnectClearnodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectClearnodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The inflater still uses
    // parent to make the root's layout parameters, and the attaching is done separately by addView
    // below.
    View root = inflater.inflate(R.layout.activity_connect_clearnode, parent, false);
    // If attachToParent is true, parent must not be null; a null parent makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectClearnodeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block to the error path, and id still holds the
    // ID that failed. If every lookup succeeds, the method returns from inside the block.
    missingId: {
      id = R.id.btnConnectNode;
      Button btnConnectNode = rootView.findViewById(id);
      if (btnConnectNode == null) {
        break missingId;
      }

      id = R.id.imgOtpQrCode;
      ImageView imgOtpQrCode = rootView.findViewById(id);
      if (imgOtpQrCode == null) {
        break missingId;
      }

      id = R.id.imgQrCode;
      ImageView imgQrCode = rootView.findViewById(id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.layout_otp_qr;
      RelativeLayout layoutOtpQr = rootView.findViewById(id);
      if (layoutOtpQr == null) {
        break missingId;
      }

      id = R.id.layout_oyn_code;
      RelativeLayout layoutOynCode = rootView.findViewById(id);
      if (layoutOynCode == null) {
        break missingId;
      }

      id = R.id.lblOTPSubHeading;
      TextView lblOTPSubHeading = rootView.findViewById(id);
      if (lblOTPSubHeading == null) {
        break missingId;
      }

      id = R.id.lblScanOTP;
      TextView lblScanOTP = rootView.findViewById(id);
      if (lblScanOTP == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      return new ActivityConnectClearnodeBinding((ConstraintLayout) rootView, btnConnectNode,
          imgOtpQrCode, imgQrCode, layoutOtpQr, layoutOynCode, lblOTPSubHeading, lblScanOTP,
          progressBar, text, textView3, textView4);
    }
    // getResourceName turns the numeric ID into its package:type/name form. For example, a missing
    // textView4 gives a message ending in id/textView4. When imgQrCode and textView4 are both
    // missing, only imgQrCode is named, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
