/*
 * Wraps the landing-page layout so callers reach its seven named views through final fields
 * instead of repeated lookups. A caller either inflates the layout through one of the two inflate
 * overloads, which both end in bind, or passes an already inflated tree straight to bind. bind
 * resolves every view once and builds the instance through the private constructor only when all
 * seven are present. The first absent ID stops it with a NullPointerException naming that ID.
 * getRoot then returns the ConstraintLayout that was passed to bind.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityLandingPageBinding implements ViewBinding {
  /**
   * The top view of the inflated tree. It is kept private and exposed only through getRoot, and
   * bind casts the view it is given to this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton creteAccountBtn;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final AppCompatButton loginBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final EditText txtDisplayName;

  @NonNull
  public final EditText txtUserName;

  private ActivityLandingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton creteAccountBtn, @NonNull ImageView imgLogo,
      @NonNull AppCompatButton loginBtn, @NonNull ProgressBar progressBar,
      @NonNull TextView textView, @NonNull EditText txtDisplayName, @NonNull EditText txtUserName) {
    this.rootView = rootView;
    this.creteAccountBtn = creteAccountBtn;
    this.imgLogo = imgLogo;
    this.loginBtn = loginBtn;
    this.progressBar = progressBar;
    this.textView = textView;
    this.txtDisplayName = txtDisplayName;
    this.txtUserName = txtUserName;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, so callers get the layout
   * type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout's own root; with true,
    // LayoutInflater would return parent instead and bind would search the wrong view. parent is
    // still passed so the root gets layout parameters that suit it.
    View root = inflater.inflate(R.layout.activity_landing_page, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingPageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.creteAccountBtn;
      // findViewById searches rootView and its descendants. If the view found under this ID is not
      // an AppCompatButton, the assignment throws ClassCastException rather than taking the
      // missing-view path.
      AppCompatButton creteAccountBtn = rootView.findViewById(id);
      if (creteAccountBtn == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      AppCompatButton loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.txtDisplayName;
      EditText txtDisplayName = rootView.findViewById(id);
      if (txtDisplayName == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      EditText txtUserName = rootView.findViewById(id);
      if (txtUserName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type throws
      // ClassCastException here, after all seven lookups have succeeded.
      return new ActivityLandingPageBinding((ConstraintLayout) rootView, creteAccountBtn, imgLogo,
          loginBtn, progressBar, textView, txtDisplayName, txtUserName);
    }
    // id still holds the lookup that failed, so the message names that view, e.g.
    // "com.dranoren.clearlife:id/loginBtn".
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in a fixed order, so only the first missing view is reported: if both loginBtn
    // and textView are absent, the message names loginBtn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
