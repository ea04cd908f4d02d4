/*
 * Binds the views of the activity_disable_gm layout, whose root is a ConstraintLayout, to typed
 * final fields. Both inflate overloads inflate the layout and hand the result to bind, and bind
 * can also take a root directly. bind looks up twelve IDs in a fixed order and reuses the root
 * itself as the container field. It builds the holder only when every lookup has succeeded, so no
 * field of an instance is null.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityDisableGmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  /**
   * The same object as rootView. bind takes it from a cast of the root, not from a lookup, so it
   * never shows up as a missing view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView img10;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final RelativeLayout layoutPauseInternet;

  @NonNull
  public final TextView lblHeading;

  @NonNull
  public final TextView lblInternetPaused;

  @NonNull
  public final TextView lblScanMessage;

  @NonNull
  public final TextView lblShowSeedMessage;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout vwEditBedtime;

  /**
   * Private, so instances come only from bind after all arguments have passed their null checks.
   */
  private ActivityDisableGmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ConstraintLayout container,
      @NonNull ImageView img10, @NonNull ImageView img2, @NonNull ImageView imgAvatar,
      @NonNull ImageView imgQrCode, @NonNull RelativeLayout layoutPauseInternet,
      @NonNull TextView lblHeading, @NonNull TextView lblInternetPaused,
      @NonNull TextView lblScanMessage, @NonNull TextView lblShowSeedMessage,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout vwEditBedtime) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.container = container;
    this.img10 = img10;
    this.img2 = img2;
    this.imgAvatar = imgAvatar;
    this.imgQrCode = imgQrCode;
    this.layoutPauseInternet = layoutPauseInternet;
    this.lblHeading = lblHeading;
    this.lblInternetPaused = lblInternetPaused;
    this.lblScanMessage = lblScanMessage;
    this.lblShowSeedMessage = lblShowSeedMessage;
    this.pbLoading = pbLoading;
    this.vwEditBedtime = vwEditBedtime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDisableGmBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container provides layout parameters for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDisableGmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. parent supplies only layout
    // parameters, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_disable_gm, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDisableGmBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block with id still set to the ID that was not found.
    // Success returns from inside the block.
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      // The cast comes after the btnContinue lookup. If btnContinue is missing, the missing-view
      // error is raised first. If btnContinue is found but the root is not a ConstraintLayout,
      // this line throws ClassCastException. The cast does not change id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img10;
      ImageView img10 = rootView.findViewById(id);
      if (img10 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = rootView.findViewById(id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      ImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgQrCode;
      ImageView imgQrCode = rootView.findViewById(id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.layoutPauseInternet;
      RelativeLayout layoutPauseInternet = rootView.findViewById(id);
      if (layoutPauseInternet == null) {
        break missingId;
      }

      id = R.id.lblHeading;
      TextView lblHeading = rootView.findViewById(id);
      if (lblHeading == null) {
        break missingId;
      }

      id = R.id.lblInternetPaused;
      TextView lblInternetPaused = rootView.findViewById(id);
      if (lblInternetPaused == null) {
        break missingId;
      }

      id = R.id.lblScanMessage;
      TextView lblScanMessage = rootView.findViewById(id);
      if (lblScanMessage == null) {
        break missingId;
      }

      id = R.id.lblShowSeedMessage;
      TextView lblShowSeedMessage = rootView.findViewById(id);
      if (lblShowSeedMessage == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.vwEditBedtime;
      RelativeLayout vwEditBedtime = rootView.findViewById(id);
      if (vwEditBedtime == null) {
        break missingId;
      }

      return new ActivityDisableGmBinding((ConstraintLayout) rootView, btnContinue, container,
          img10, img2, imgAvatar, imgQrCode, layoutPauseInternet, lblHeading, lblInternetPaused,
          lblScanMessage, lblShowSeedMessage, pbLoading, vwEditBedtime);
    }
    // Reports the first missing ID in lookup order, from btnContinue to vwEditBedtime. For
    // example, if img2 and lblHeading are both absent, the message ends in id/img2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
