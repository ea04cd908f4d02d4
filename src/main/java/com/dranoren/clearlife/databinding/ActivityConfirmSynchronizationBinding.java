/*
 * Gives typed references to the views of R.layout.activity_confirm_synchronization, including both
 * buttons and a nested LayoutAppBarBinding for the toolbar. The inflate overloads inflate that
 * layout and pass its root to bind, which checks each id in turn and either builds the immutable
 * binding or throws naming the first id it could not find.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityConfirmSynchronizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton approveBtn;

  @NonNull
  public final TextView bodyTv;

  @NonNull
  public final AppCompatButton denyBtn;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final RelativeLayout relative1;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  /**
   * Only bind calls this, after every lookup has returned non-null; rootView must be a
   * ConstraintLayout, since bind casts it on the way in.
   */
  private ActivityConfirmSynchronizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton approveBtn, @NonNull TextView bodyTv,
      @NonNull AppCompatButton denyBtn, @NonNull ImageView img1, @NonNull ImageView img2,
      @NonNull RelativeLayout relative1, @NonNull TextView text, @NonNull TextView titleTv,
      @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.approveBtn = approveBtn;
    this.bodyTv = bodyTv;
    this.denyBtn = denyBtn;
    this.img1 = img1;
    this.img2 = img2;
    this.relative1 = relative1;
    this.text = text;
    this.titleTv = titleTv;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmSynchronizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmSynchronizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent
    // while still returning the layout itself; the optional add happens below.
    View root = inflater.inflate(R.layout.activity_confirm_synchronization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmSynchronizationBinding bind(@NonNull View rootView) {
    // Any view that cannot be found breaks out so its ID can be reported.
    int id;
    // Lookups go in field order, approveBtn first and toolbarLayout last, so if denyBtn and
    // titleTv were both missing the message would name denyBtn.
    missingId: {
      id = R.id.approveBtn;
      AppCompatButton approveBtn = rootView.findViewById(id);
      if (approveBtn == null) {
        break missingId;
      }

      id = R.id.bodyTv;
      TextView bodyTv = rootView.findViewById(id);
      if (bodyTv == null) {
        break missingId;
      }

      id = R.id.denyBtn;
      AppCompatButton denyBtn = rootView.findViewById(id);
      if (denyBtn == null) {
        break missingId;
      }

      id = R.id.img1;
      ImageView img1 = rootView.findViewById(id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = rootView.findViewById(id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.relative1;
      RelativeLayout relative1 = rootView.findViewById(id);
      if (relative1 == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding; an exception from that call leaves bind
      // directly instead of going through the missing-id report.
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      // Arguments follow the constructor order; approveBtn and denyBtn share a type, so swapping
      // them would compile but wire each field to the other button.
      return new ActivityConfirmSynchronizationBinding((ConstraintLayout) rootView, approveBtn,
          bodyTv, denyBtn, img1, img2, relative1, text, titleTv, binding_toolbarLayout);
    }
    // Converts the failed id into its resource name for the exception message, so a layout edit
    // that drops or renames an id shows up here on the first bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
