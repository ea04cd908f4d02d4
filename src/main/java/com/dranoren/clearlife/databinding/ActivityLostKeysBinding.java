/*
 * Binds the lost-keys layout, giving typed access to its continue button, logo image and text.
 * inflate builds the tree and passes it to bind, which checks btnContinue, logo and text2 in that
 * order. bind constructs the binding only after all three are found; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityLostKeysBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView text2;

  private ActivityLostKeysBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnContinue,
      @NonNull ImageView logo, @NonNull TextView text2) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.logo = logo;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLostKeysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLostKeysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so bind gets the layout root and not parent; parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_lost_keys, parent, false);
    // parent must be non-null when attachToParent is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLostKeysBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnContinue;
      Button btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      // The cast runs after the three lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here rather than a missing-view error.
      return new ActivityLostKeysBinding((ConstraintLayout) rootView, btnContinue, logo, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If both logo and text2 are missing, only logo is named, because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
