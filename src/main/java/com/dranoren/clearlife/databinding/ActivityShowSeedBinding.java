/*
 * Binds the activity_show_seed layout: an AppCompatButton, three ImageViews, a RelativeLayout,
 * four TextViews, a ProgressBar, a SwitchCompat and two EditTexts. They sit under a
 * ConstraintLayout root that also serves as container. Callers reach an instance only through
 * inflate or bind; inflate creates the tree and delegates to bind. bind resolves the thirteen
 * child views by id in declaration order and passes them with the root to a private constructor.
 * The first id that cannot be found stops the process with a NullPointerException carrying its
 * resource name, so the binding is never created with a missing view.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityShowSeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  /**
   * container is the root itself, so it and getRoot return one object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final RelativeLayout layoutRegisterGoogle;

  @NonNull
  public final TextView lblAllowGoogle;

  @NonNull
  public final TextView lblHeading;

  @NonNull
  public final TextView lblShowSeedDid;

  @NonNull
  public final TextView lblShowSeedMessage;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final SwitchCompat switchAllowGoogle;

  @NonNull
  public final EditText txtDisplayName;

  @NonNull
  public final EditText txtUserName;

  /**
   * Private, so bind is the only way to get an instance, and every field is set when it does.
   */
  private ActivityShowSeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ConstraintLayout container,
      @NonNull ImageView imgAvatar, @NonNull ImageView imgLogo, @NonNull ImageView imgQrCode,
      @NonNull RelativeLayout layoutRegisterGoogle, @NonNull TextView lblAllowGoogle,
      @NonNull TextView lblHeading, @NonNull TextView lblShowSeedDid,
      @NonNull TextView lblShowSeedMessage, @NonNull ProgressBar pbLoading,
      @NonNull SwitchCompat switchAllowGoogle, @NonNull EditText txtDisplayName,
      @NonNull EditText txtUserName) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.container = container;
    this.imgAvatar = imgAvatar;
    this.imgLogo = imgLogo;
    this.imgQrCode = imgQrCode;
    this.layoutRegisterGoogle = layoutRegisterGoogle;
    this.lblAllowGoogle = lblAllowGoogle;
    this.lblHeading = lblHeading;
    this.lblShowSeedDid = lblShowSeedDid;
    this.lblShowSeedMessage = lblShowSeedMessage;
    this.pbLoading = pbLoading;
    this.switchAllowGoogle = switchAllowGoogle;
    this.txtDisplayName = txtDisplayName;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is created without a parent and not
   * attached.
   */
  @NonNull
  public static ActivityShowSeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowSeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach forced off keeps the return value as the new root. The addView below
    // attaches it only on request, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_show_seed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowSeedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      // Cast before the later lookups, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if views further down are also missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.imgAvatar;
      ImageView imgAvatar = rootView.findViewById(id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = rootView.findViewById(id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.imgQrCode;
      ImageView imgQrCode = rootView.findViewById(id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.layoutRegisterGoogle;
      RelativeLayout layoutRegisterGoogle = rootView.findViewById(id);
      if (layoutRegisterGoogle == null) {
        break missingId;
      }

      id = R.id.lblAllowGoogle;
      TextView lblAllowGoogle = rootView.findViewById(id);
      if (lblAllowGoogle == null) {
        break missingId;
      }

      id = R.id.lblHeading;
      TextView lblHeading = rootView.findViewById(id);
      if (lblHeading == null) {
        break missingId;
      }

      id = R.id.lblShowSeedDid;
      TextView lblShowSeedDid = rootView.findViewById(id);
      if (lblShowSeedDid == null) {
        break missingId;
      }

      id = R.id.lblShowSeedMessage;
      TextView lblShowSeedMessage = rootView.findViewById(id);
      if (lblShowSeedMessage == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.switchAllowGoogle;
      // findViewById is generic, so a view of another class under this id would fail with
      // ClassCastException at this assignment instead of giving the missing-view error.
      SwitchCompat switchAllowGoogle = rootView.findViewById(id);
      if (switchAllowGoogle == null) {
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

      // Reached only when all thirteen lookups found a view; this root cast matches the one made
      // earlier for container.
      return new ActivityShowSeedBinding((ConstraintLayout) rootView, btnContinue, container,
          imgAvatar, imgLogo, imgQrCode, layoutRegisterGoogle, lblAllowGoogle, lblHeading,
          lblShowSeedDid, lblShowSeedMessage, pbLoading, switchAllowGoogle, txtDisplayName,
          txtUserName);
    }
    // For example, if lblHeading were absent, id would hold R.id.lblHeading here and the message
    // would end with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
