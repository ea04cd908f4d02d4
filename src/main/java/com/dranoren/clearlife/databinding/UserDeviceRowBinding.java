/*
 * Wraps the views of the user_device_row layout in typed fields. inflate builds the view tree and
 * hands it to bind. bind looks up each required child by id and throws on the first one that is
 * absent. The resulting object holds direct references to the root and its four children, so
 * callers read them without further lookups.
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
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class UserDeviceRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView busyIV;

  @NonNull
  public final TextView deviceNameTv;

  @NonNull
  public final TextView deviceStatusTv;

  @NonNull
  public final ImageView phoneImg;

  private UserDeviceRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView busyIV,
      @NonNull TextView deviceNameTv, @NonNull TextView deviceStatusTv,
      @NonNull ImageView phoneImg) {
    this.rootView = rootView;
    this.busyIV = busyIV;
    this.deviceNameTv = deviceNameTv;
    this.deviceStatusTv = deviceStatusTv;
    this.phoneImg = phoneImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDeviceRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserDeviceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the parent supply layout parameters
    // for the root, while attaching stays under the caller's attachToParent choice.
    View root = inflater.inflate(R.layout.user_device_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDeviceRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    // Each lookup stores its id before the null check, so after a break, id names the missing
    // view. For example, a layout without deviceNameTv ends with id set to R.id.deviceNameTv.
    missingId: {
      id = R.id.busyIV;
      ImageView busyIV = rootView.findViewById(id);
      if (busyIV == null) {
        break missingId;
      }

      id = R.id.deviceNameTv;
      TextView deviceNameTv = rootView.findViewById(id);
      if (deviceNameTv == null) {
        break missingId;
      }

      id = R.id.deviceStatusTv;
      TextView deviceStatusTv = rootView.findViewById(id);
      if (deviceStatusTv == null) {
        break missingId;
      }

      id = R.id.phoneImg;
      ImageView phoneImg = rootView.findViewById(id);
      if (phoneImg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other type fails here with a
      // ClassCastException.
      return new UserDeviceRowBinding((ConstraintLayout) rootView, busyIV, deviceNameTv,
          deviceStatusTv, phoneImg);
    }
    // getResourceName yields the full package:type/entry name, so the message names the view's id
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
