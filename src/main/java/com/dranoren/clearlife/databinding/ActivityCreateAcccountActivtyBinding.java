/*
 * Binds the views of the activity_create_acccount_activty layout, whose root is a RelativeLayout,
 * to typed final fields. One of these fields is a nested LayoutAppBarBinding instead of a plain
 * view. Both inflate overloads create the tree and hand it to bind. bind looks up twelve IDs in a
 * fixed order, reuses the root itself as systemView, and wraps the toolbarLayout view with
 * LayoutAppBarBinding.bind before it builds the holder. Any missing ID stops bind with an
 * exception that names it, so a holder exists only when all fields are set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityCreateAcccountActivtyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton continueBtn;

  @NonNull
  public final RelativeLayout copyShareLayout;

  @NonNull
  public final TextView copyTv;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView lblSecureVaultHeader;

  @NonNull
  public final RelativeLayout neverShareLayout;

  @NonNull
  public final RecyclerView phraseRv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView qrCodeTv;

  /**
   * This is the same object as rootView. bind takes it from a cast of the root, not from a lookup,
   * so it can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout systemView;

  @NonNull
  public final TextView text2;

  /**
   * A nested binding built from the toolbarLayout view, not the view itself.
   */
  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  /**
   * Private, so every instance comes from bind after each argument has passed its null check.
   */
  private ActivityCreateAcccountActivtyBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull AppCompatButton continueBtn,
      @NonNull RelativeLayout copyShareLayout, @NonNull TextView copyTv,
      @NonNull ImageView infoIcon, @NonNull TextView lblSecureVaultHeader,
      @NonNull RelativeLayout neverShareLayout, @NonNull RecyclerView phraseRv,
      @NonNull ProgressBar progressBar, @NonNull TextView qrCodeTv,
      @NonNull RelativeLayout systemView, @NonNull TextView text2,
      @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.continueBtn = continueBtn;
    this.copyShareLayout = copyShareLayout;
    this.copyTv = copyTv;
    this.infoIcon = infoIcon;
    this.lblSecureVaultHeader = lblSecureVaultHeader;
    this.neverShareLayout = neverShareLayout;
    this.phraseRv = phraseRv;
    this.progressBar = progressBar;
    this.qrCodeTv = qrCodeTv;
    this.systemView = systemView;
    this.text2 = text2;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAcccountActivtyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAcccountActivtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The parent then only supplies layout
    // parameters for the root, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_create_acccount_activty, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAcccountActivtyBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // Each break leaves id holding the ID that was not found, which the code after the block uses
    // for its message.
    missingId: {
      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.continueBtn;
      AppCompatButton continueBtn = rootView.findViewById(id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.copyShareLayout;
      RelativeLayout copyShareLayout = rootView.findViewById(id);
      if (copyShareLayout == null) {
        break missingId;
      }

      id = R.id.copyTv;
      TextView copyTv = rootView.findViewById(id);
      if (copyTv == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.lblSecureVaultHeader;
      TextView lblSecureVaultHeader = rootView.findViewById(id);
      if (lblSecureVaultHeader == null) {
        break missingId;
      }

      id = R.id.neverShareLayout;
      RelativeLayout neverShareLayout = rootView.findViewById(id);
      if (neverShareLayout == null) {
        break missingId;
      }

      id = R.id.phraseRv;
      RecyclerView phraseRv = rootView.findViewById(id);
      if (phraseRv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qrCodeTv;
      TextView qrCodeTv = rootView.findViewById(id);
      if (qrCodeTv == null) {
        break missingId;
      }

      // No findViewById here. The root serves as systemView, and this cast throws
      // ClassCastException if the root is not a RelativeLayout. It does not touch id, so the error
      // message still refers to the last ID looked up.
      RelativeLayout systemView = (RelativeLayout) rootView;

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Typed as plain View because here it is only checked for null. Its typed form comes from
      // the nested bind two lines below.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always gets a non-null view. Any
      // exception it throws leaves this method directly and does not go through the missingId
      // path.
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      return new ActivityCreateAcccountActivtyBinding((RelativeLayout) rootView, container,
          continueBtn, copyShareLayout, copyTv, infoIcon, lblSecureVaultHeader, neverShareLayout,
          phraseRv, progressBar, qrCodeTv, systemView, text2, binding_toolbarLayout);
    }
    // The message names the first missing ID in lookup order, from container to toolbarLayout. For
    // example, if copyTv and text2 are both absent, only copyTv is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
