/*
 * Binds the device-list layout, exposing its avatar, member-name label, RecyclerView and an
 * included toolbar as fields. The inflate overloads create the view tree and pass it to bind,
 * which looks each view up once and either builds the binding or throws, naming the first missing
 * ID. The toolbar is not a plain view: bind hands the found subtree to
 * LayoutAppBarWhiteBinding.bind and stores that nested binding, so the toolbar's own views are
 * reached through toolbarLayout.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityListDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imgProfileAvatar;

  @NonNull
  public final TextView lblAccountMemberName;

  @NonNull
  public final RecyclerView rvDevicesList;

  /**
   * Holds the nested binding for the included toolbar rather than the View itself.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityListDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView imgProfileAvatar,
      @NonNull TextView lblAccountMemberName, @NonNull RecyclerView rvDevicesList,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.imgProfileAvatar = imgProfileAvatar;
    this.lblAccountMemberName = lblAccountMemberName;
    this.rvDevicesList = rvDevicesList;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so bind receives the layout root and not parent;
    // parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_list_devices, parent, false);
    // With attachToParent true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListDevicesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // container needs no lookup: it is rootView itself, so container and getRoot() return the
      // same object. A root that is not a ConstraintLayout throws ClassCastException here, before
      // any lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.imgProfileAvatar;
      ImageView imgProfileAvatar = rootView.findViewById(id);
      if (imgProfileAvatar == null) {
        break missingId;
      }

      id = R.id.lblAccountMemberName;
      TextView lblAccountMemberName = rootView.findViewById(id);
      if (lblAccountMemberName == null) {
        break missingId;
      }

      id = R.id.rvDevicesList;
      RecyclerView rvDevicesList = rootView.findViewById(id);
      if (rvDevicesList == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding receives only the toolbar subtree, so its lookups cannot match views
      // elsewhere in this layout. It runs only after the null check above, so a missing include is
      // reported as toolbarLayout.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivityListDevicesBinding((ConstraintLayout) rootView, container, imgProfileAvatar,
          lblAccountMemberName, rvDevicesList, binding_toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The first failed ID wins: if both imgProfileAvatar and rvDevicesList are absent, only
    // imgProfileAvatar is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
