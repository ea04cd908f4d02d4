/*
 * Binds the MDM landing layout, whose root is a LinearLayout, so getRoot and the root field are
 * both typed LinearLayout. inflate reads R.layout.activity_mdm_landing and passes the tree to
 * bind. bind looks up six views by ID and builds the binding when all of them exist, or throws
 * naming the first absent ID. The root field is the same object as getRoot(), because bind takes
 * it from rootView with a cast rather than a lookup.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityMdmLandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final TextView lblManagerName;

  @NonNull
  public final TextView lblSetupProgress;

  @NonNull
  public final TextView lblSetupStatus;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The same object as rootView; both point at the layout's top LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView text;

  private ActivityMdmLandingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView brandLogo, @NonNull TextView lblManagerName,
      @NonNull TextView lblSetupProgress, @NonNull TextView lblSetupStatus,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout root, @NonNull TextView text) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
    this.lblManagerName = lblManagerName;
    this.lblSetupProgress = lblSetupProgress;
    this.lblSetupStatus = lblSetupStatus;
    this.progressBar = progressBar;
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMdmLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMdmLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the returned view the layout root that bind expects; parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_mdm_landing, parent, false);
    // With attachToParent true, parent must be non-null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMdmLandingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // The ID is brand_logo while the field is brandLogo, so an error message for this view shows
      // brand_logo.
      id = R.id.brand_logo;
      ImageView brandLogo = rootView.findViewById(id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.lblManagerName;
      TextView lblManagerName = rootView.findViewById(id);
      if (lblManagerName == null) {
        break missingId;
      }

      id = R.id.lblSetupProgress;
      TextView lblSetupProgress = rootView.findViewById(id);
      if (lblSetupProgress == null) {
        break missingId;
      }

      id = R.id.lblSetupStatus;
      TextView lblSetupStatus = rootView.findViewById(id);
      if (lblSetupStatus == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast sits between lookups: a root that is not a LinearLayout throws ClassCastException
      // here after five lookups have succeeded, and text is never checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ActivityMdmLandingBinding((LinearLayout) rootView, brandLogo, lblManagerName,
          lblSetupProgress, lblSetupStatus, progressBar, root, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first gap is reported: if both lblSetupStatus and text are missing, the message
    // names lblSetupStatus.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
