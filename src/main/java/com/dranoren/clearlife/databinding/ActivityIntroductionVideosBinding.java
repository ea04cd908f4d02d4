/*
 * Binds the activity_introduction_videos layout, exposing two buttons, an image, the
 * ConstraintLayout root and a nested toolbar binding. The inflate overloads create the layout and
 * pass its root to bind. bind checks each required id in turn and builds the instance only when
 * all of them are present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityIntroductionVideosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final AppCompatButton btnTellMeMore;

  /**
   * The root itself, assigned in bind by a cast; it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView playIV;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityIntroductionVideosBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull AppCompatButton btnTellMeMore,
      @NonNull ConstraintLayout container, @NonNull ImageView playIV,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnTellMeMore = btnTellMeMore;
    this.container = container;
    this.playIV = playIV;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroductionVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroductionVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root is returned. When attachToParent is true, parent
    // must be non-null, and the root is attached before bind checks the ids.
    View root = inflater.inflate(R.layout.activity_introduction_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroductionVideosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each check writes id first. So if btnContinue is found but btnTellMeMore is not, id leaves
    // the block as R.id.btnTellMeMore and playIV is never looked up.
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnTellMeMore;
      AppCompatButton btnTellMeMore = rootView.findViewById(id);
      if (btnTellMeMore == null) {
        break missingId;
      }

      // The root doubles as container, so this step cannot fail on a missing id, though the cast
      // throws ClassCastException for a non-ConstraintLayout root.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.playIV;
      ImageView playIV = rootView.findViewById(id);
      if (playIV == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivityIntroductionVideosBinding((ConstraintLayout) rootView, btnContinue,
          btnTellMeMore, container, playIV, binding_toolbarLayout);
    }
    // The resource name, not the raw integer, goes into the message, so the missing view can be
    // found in the layout by its id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
