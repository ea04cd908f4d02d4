/*
 * Gives direct access to the video icon and heading text of the intro_video_row layout, each found
 * once by id. The inflate methods inflate the layout and pass its root to bind, which looks up the
 * two ids in order and throws on the first one that is absent.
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

public final class IntroVideoRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgVideoIcon;

  @NonNull
  public final TextView lblIntroHeading;

  /**
   * Private, so bind is the only caller, and it calls this only once both views are found.
   */
  private IntroVideoRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgVideoIcon, @NonNull TextView lblIntroHeading) {
    this.rootView = rootView;
    this.imgVideoIcon = imgVideoIcon;
    this.lblIntroHeading = lblIntroHeading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroVideoRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroVideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the row's own root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.intro_video_row, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroVideoRowBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the error after a break names the failing view.
    int id;
    missingId: {
      id = R.id.imgVideoIcon;
      ImageView imgVideoIcon = rootView.findViewById(id);
      if (imgVideoIcon == null) {
        break missingId;
      }

      id = R.id.lblIntroHeading;
      TextView lblIntroHeading = rootView.findViewById(id);
      if (lblIntroHeading == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a ConstraintLayout.
      return new IntroVideoRowBinding((ConstraintLayout) rootView, imgVideoIcon, lblIntroHeading);
    }
    // Example: if imgVideoIcon is missing, id equals R.id.imgVideoIcon, lblIntroHeading is never
    // looked up, and the message names imgVideoIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
