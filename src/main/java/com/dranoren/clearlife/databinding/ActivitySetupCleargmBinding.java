/*
 * Binds the activity_setup_cleargm layout, which holds three ImageViews, three TextViews, a
 * ProgressBar and an included toolbar wrapped as LayoutAppBarWhiteBinding. Both inflate overloads
 * build the tree and finish through bind, which resolves each view by id in a fixed order, reuses
 * the root as container and passes everything to a private constructor. A missing id stops the
 * lookups and raises a NullPointerException carrying that id's resource name. A root that is not a
 * ConstraintLayout fails with ClassCastException.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivitySetupCleargmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Child fields are final and assigned only by the private constructor, so an instance never
   * points at views other than those bind found.
   */
  @NonNull
  public final ImageView busyIV;

  /**
   * Same object as rootView: bind casts the root rather than looking up a child id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView deviceNameTv;

  @NonNull
  public final TextView lblAccountMemberName;

  @NonNull
  public final TextView lblDeviceStatus;

  @NonNull
  public final ImageView phoneImg;

  @NonNull
  public final ImageView profileIV;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivitySetupCleargmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView busyIV, @NonNull ConstraintLayout container,
      @NonNull TextView deviceNameTv, @NonNull TextView lblAccountMemberName,
      @NonNull TextView lblDeviceStatus, @NonNull ImageView phoneImg,
      @NonNull ImageView profileIV, @NonNull ProgressBar progressBar,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.busyIV = busyIV;
    this.container = container;
    this.deviceNameTv = deviceNameTv;
    this.lblAccountMemberName = lblAccountMemberName;
    this.lblDeviceStatus = lblDeviceStatus;
    this.phoneImg = phoneImg;
    this.profileIV = profileIV;
    this.progressBar = progressBar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attach, so the root gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivitySetupCleargmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupCleargmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here and handled by the addView below, so the inflated
    // root is returned either way rather than the parent.
    View root = inflater.inflate(R.layout.activity_setup_cleargm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupCleargmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.busyIV;
      ImageView busyIV = rootView.findViewById(id);
      if (busyIV == null) {
        break missingId;
      }

      // Casting the root this early means a root of another type fails with ClassCastException
      // before the remaining ids are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.deviceNameTv;
      TextView deviceNameTv = rootView.findViewById(id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.lblAccountMemberName;
      TextView lblAccountMemberName = rootView.findViewById(id);
      if (lblAccountMemberName == null) {
        break missingId;
      }

      id = R.id.lblDeviceStatus;
      TextView lblDeviceStatus = rootView.findViewById(id);
      if (lblDeviceStatus == null) {
        break missingId;
      }

      id = R.id.phoneImg;
      ImageView phoneImg = rootView.findViewById(id);
      if (phoneImg == null) {
        break missingId;
      }

      id = R.id.profileIV;
      ImageView profileIV = rootView.findViewById(id);
      if (profileIV == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so a missing toolbar reports the
      // toolbarLayout id instead of reaching the nested bind.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivitySetupCleargmBinding((ConstraintLayout) rootView, busyIV, container,
          deviceNameTv, lblAccountMemberName, lblDeviceStatus, phoneImg, profileIV, progressBar,
          binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
