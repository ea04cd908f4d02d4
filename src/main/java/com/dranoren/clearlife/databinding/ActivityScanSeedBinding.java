/*
 * Resolves the fourteen required views of the activity_scan_seed layout, whose root is a
 * ConstraintLayout, and stores them in final typed fields. Inflation goes through one of two
 * inflate methods that end in bind, or callers with an existing view call bind directly. bind
 * looks each id up under the root in alphabetical order of field name. It builds the object only
 * once all fourteen are found, and otherwise throws with the resource name of the first one
 * missing.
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
 * Holds no state beyond the view references; two bindings made from the same root refer to the
 * same view objects.
 */
public final class ActivityScanSeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnScanQrCode;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgAddDevice;

  @NonNull
  public final ImageView imgAddPerson;

  @NonNull
  public final RelativeLayout layoutAddPerson;

  @NonNull
  public final RelativeLayout layoutOpenClearLife;

  @NonNull
  public final LinearLayout layoutSetupSteps;

  @NonNull
  public final RelativeLayout layoutStepThree;

  @NonNull
  public final TextView lblShowSeedDid;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Field named qrCodeContainer for XML id qr_code_container. It sorts before qrCodeIV by field
   * name, which is why its lookup comes first although the XML id would sort after.
   */
  @NonNull
  public final RelativeLayout qrCodeContainer;

  @NonNull
  public final ImageView qrCodeIV;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView4;

  private ActivityScanSeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnScanQrCode, @NonNull ImageView image, @NonNull ImageView imgAddDevice,
      @NonNull ImageView imgAddPerson, @NonNull RelativeLayout layoutAddPerson,
      @NonNull RelativeLayout layoutOpenClearLife, @NonNull LinearLayout layoutSetupSteps,
      @NonNull RelativeLayout layoutStepThree, @NonNull TextView lblShowSeedDid,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout qrCodeContainer,
      @NonNull ImageView qrCodeIV, @NonNull TextView text, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnScanQrCode = btnScanQrCode;
    this.image = image;
    this.imgAddDevice = imgAddDevice;
    this.imgAddPerson = imgAddPerson;
    this.layoutAddPerson = layoutAddPerson;
    this.layoutOpenClearLife = layoutOpenClearLife;
    this.layoutSetupSteps = layoutSetupSteps;
    this.layoutStepThree = layoutStepThree;
    this.lblShowSeedDid = lblShowSeedDid;
    this.progressBar = progressBar;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeIV = qrCodeIV;
    this.text = text;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The ConstraintLayout passed to the constructor, the same object bind received.
    return rootView;
  }

  @NonNull
  public static ActivityScanSeedBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanSeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, since attaching inside inflate would return parent instead of the
    // layout root. The explicit addView keeps the returned binding rooted at the layout, and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_seed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanSeedBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so after a break id is exactly the view that
      // was null.
      id = R.id.btnScanQrCode;
      Button btnScanQrCode = rootView.findViewById(id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imgAddDevice;
      ImageView imgAddDevice = rootView.findViewById(id);
      if (imgAddDevice == null) {
        break missingId;
      }

      id = R.id.imgAddPerson;
      ImageView imgAddPerson = rootView.findViewById(id);
      if (imgAddPerson == null) {
        break missingId;
      }

      // Several containers here are RelativeLayouts and layoutSetupSteps is a LinearLayout; each
      // lookup's declared type must match the XML element, or the assignment throws
      // ClassCastException.
      id = R.id.layoutAddPerson;
      RelativeLayout layoutAddPerson = rootView.findViewById(id);
      if (layoutAddPerson == null) {
        break missingId;
      }

      id = R.id.layoutOpenClearLife;
      RelativeLayout layoutOpenClearLife = rootView.findViewById(id);
      if (layoutOpenClearLife == null) {
        break missingId;
      }

      id = R.id.layoutSetupSteps;
      LinearLayout layoutSetupSteps = rootView.findViewById(id);
      if (layoutSetupSteps == null) {
        break missingId;
      }

      id = R.id.layoutStepThree;
      RelativeLayout layoutStepThree = rootView.findViewById(id);
      if (layoutStepThree == null) {
        break missingId;
      }

      id = R.id.lblShowSeedDid;
      TextView lblShowSeedDid = rootView.findViewById(id);
      if (lblShowSeedDid == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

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

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // Every lookup above passed; the root cast to ConstraintLayout throws ClassCastException if
      // bind was handed a different view type.
      return new ActivityScanSeedBinding((ConstraintLayout) rootView, btnScanQrCode, image,
          imgAddDevice, imgAddPerson, layoutAddPerson, layoutOpenClearLife, layoutSetupSteps,
          layoutStepThree, lblShowSeedDid, progressBar, qrCodeContainer, qrCodeIV, text, textView4);
    }
    // Example: if only imgAddPerson is absent, the lookups for btnScanQrCode, image and
    // imgAddDevice pass, id holds R.id.imgAddPerson, and the message ends in id/imgAddPerson.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
