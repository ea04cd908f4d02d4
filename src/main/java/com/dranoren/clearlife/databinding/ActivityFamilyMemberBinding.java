/*
 * Holds typed references to the views of the activity_family_member layout, so callers can reach
 * them without doing their own lookups. Either inflate overload creates the layout and hands its
 * root to bind. bind finds every required child by id, wraps the toolbar view in its own binding
 * and passes everything to the private constructor. After that the object only reads its final
 * fields, so the views it exposes stay fixed for its lifetime. If the layout lacks any required
 * id, bind throws before any object exists.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Every public view field is final and set once in the constructor, and bind constructs an
 * instance only after every lookup has succeeded, so no field of a built instance is null.
 */
public final class ActivityFamilyMemberBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; bind also stores this same view in
   * container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by an id lookup, so
   * changing properties on it changes the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView img10;

  @NonNull
  public final ImageView img8;

  @NonNull
  public final ImageView img9;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgDevices;

  @NonNull
  public final ImageView imgGmLogo;

  @NonNull
  public final ImageView imgGoogle;

  @NonNull
  public final ImageView imgMe;

  @NonNull
  public final ImageView imgOYP;

  @NonNull
  public final LinearLayout layoutOptions;

  @NonNull
  public final TextView lblAccountMemberName;

  @NonNull
  public final TextView lblListDevices;

  @NonNull
  public final TextView lblSetupClearPHONE;

  @NonNull
  public final ImageView profileIV;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwitchCompat switchAllowGoogle;

  /**
   * Not a view but a nested binding built over the view with id toolbarLayout, so the toolbar's
   * children are reached through that object's own fields.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final RelativeLayout vwAddDevice;

  @NonNull
  public final RelativeLayout vwDeletePerson;

  @NonNull
  public final RelativeLayout vwDisableGm;

  @NonNull
  public final RelativeLayout vwEditFilters;

  @NonNull
  public final RelativeLayout vwGoogleRegistration;

  @NonNull
  public final RelativeLayout vwRescanOYP;

  @NonNull
  public final RelativeLayout vwSetSelf;

  @NonNull
  public final RelativeLayout vwShowSeed;

  @NonNull
  public final RelativeLayout vwViewDevices;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null;
   * the arguments follow the field order and are stored unchanged.
   */
  private ActivityFamilyMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView img10, @NonNull ImageView img8,
      @NonNull ImageView img9, @NonNull ImageView imgDelete, @NonNull ImageView imgDevices,
      @NonNull ImageView imgGmLogo, @NonNull ImageView imgGoogle, @NonNull ImageView imgMe,
      @NonNull ImageView imgOYP, @NonNull LinearLayout layoutOptions,
      @NonNull TextView lblAccountMemberName, @NonNull TextView lblListDevices,
      @NonNull TextView lblSetupClearPHONE, @NonNull ImageView profileIV,
      @NonNull ProgressBar progressBar, @NonNull SwitchCompat switchAllowGoogle,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull RelativeLayout vwAddDevice,
      @NonNull RelativeLayout vwDeletePerson, @NonNull RelativeLayout vwDisableGm,
      @NonNull RelativeLayout vwEditFilters, @NonNull RelativeLayout vwGoogleRegistration,
      @NonNull RelativeLayout vwRescanOYP, @NonNull RelativeLayout vwSetSelf,
      @NonNull RelativeLayout vwShowSeed, @NonNull RelativeLayout vwViewDevices) {
    this.rootView = rootView;
    this.container = container;
    this.img10 = img10;
    this.img8 = img8;
    this.img9 = img9;
    this.imgDelete = imgDelete;
    this.imgDevices = imgDevices;
    this.imgGmLogo = imgGmLogo;
    this.imgGoogle = imgGoogle;
    this.imgMe = imgMe;
    this.imgOYP = imgOYP;
    this.layoutOptions = layoutOptions;
    this.lblAccountMemberName = lblAccountMemberName;
    this.lblListDevices = lblListDevices;
    this.lblSetupClearPHONE = lblSetupClearPHONE;
    this.profileIV = profileIV;
    this.progressBar = progressBar;
    this.switchAllowGoogle = switchAllowGoogle;
    this.toolbarLayout = toolbarLayout;
    this.vwAddDevice = vwAddDevice;
    this.vwDeletePerson = vwDeletePerson;
    this.vwDisableGm = vwDisableGm;
    this.vwEditFilters = vwEditFilters;
    this.vwGoogleRegistration = vwGoogleRegistration;
    this.vwRescanOYP = vwRescanOYP;
    this.vwSetSelf = vwSetSelf;
    this.vwShowSeed = vwShowSeed;
    this.vwViewDevices = vwViewDevices;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view bind received, which is also the container field.
    return rootView;
  }

  @NonNull
  public static ActivityFamilyMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent
    // until something adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false in every call, so the inflater returns the layout root
    // rather than the parent. A non-null parent still supplies layout params for the root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_family_member, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if an id is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout or the cast throws ClassCastException. findViewById
   * searches rootView and all its descendants, and a found view of the wrong type throws
   * ClassCastException at the assignment.
   */
  @NonNull
  public static ActivityFamilyMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id in id, so a break leaves id holding the first missing id in
    // the order below. For example, with img10 and img8 present but img9 absent, the block exits
    // with id equal to R.id.img9 and no later id is looked up.
    missingId: {
      // The root itself serves as container, so this step needs no lookup and no null check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img10;
      ImageView img10 = rootView.findViewById(id);
      if (img10 == null) {
        break missingId;
      }

      id = R.id.img8;
      ImageView img8 = rootView.findViewById(id);
      if (img8 == null) {
        break missingId;
      }

      id = R.id.img9;
      ImageView img9 = rootView.findViewById(id);
      if (img9 == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = rootView.findViewById(id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgDevices;
      ImageView imgDevices = rootView.findViewById(id);
      if (imgDevices == null) {
        break missingId;
      }

      id = R.id.imgGmLogo;
      ImageView imgGmLogo = rootView.findViewById(id);
      if (imgGmLogo == null) {
        break missingId;
      }

      id = R.id.imgGoogle;
      ImageView imgGoogle = rootView.findViewById(id);
      if (imgGoogle == null) {
        break missingId;
      }

      id = R.id.imgMe;
      ImageView imgMe = rootView.findViewById(id);
      if (imgMe == null) {
        break missingId;
      }

      id = R.id.imgOYP;
      ImageView imgOYP = rootView.findViewById(id);
      if (imgOYP == null) {
        break missingId;
      }

      id = R.id.layoutOptions;
      LinearLayout layoutOptions = rootView.findViewById(id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.lblAccountMemberName;
      TextView lblAccountMemberName = rootView.findViewById(id);
      if (lblAccountMemberName == null) {
        break missingId;
      }

      id = R.id.lblListDevices;
      TextView lblListDevices = rootView.findViewById(id);
      if (lblListDevices == null) {
        break missingId;
      }

      id = R.id.lblSetupClearPHONE;
      TextView lblSetupClearPHONE = rootView.findViewById(id);
      if (lblSetupClearPHONE == null) {
        break missingId;
      }

      id = R.id.profileIV;
      ImageView profileIV = rootView.findViewById(id);
      if (profileIV == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.switchAllowGoogle;
      SwitchCompat switchAllowGoogle = rootView.findViewById(id);
      if (switchAllowGoogle == null) {
        break missingId;
      }

      // Looked up as a plain View because only LayoutAppBarWhiteBinding deals with its inner
      // structure; the null check runs before bind is called on it.
      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding is built partway through the sequence, so the lookups after it run only
      // if this call returns normally.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.vwAddDevice;
      RelativeLayout vwAddDevice = rootView.findViewById(id);
      if (vwAddDevice == null) {
        break missingId;
      }

      id = R.id.vwDeletePerson;
      RelativeLayout vwDeletePerson = rootView.findViewById(id);
      if (vwDeletePerson == null) {
        break missingId;
      }

      id = R.id.vwDisableGm;
      RelativeLayout vwDisableGm = rootView.findViewById(id);
      if (vwDisableGm == null) {
        break missingId;
      }

      id = R.id.vwEditFilters;
      RelativeLayout vwEditFilters = rootView.findViewById(id);
      if (vwEditFilters == null) {
        break missingId;
      }

      id = R.id.vwGoogleRegistration;
      RelativeLayout vwGoogleRegistration = rootView.findViewById(id);
      if (vwGoogleRegistration == null) {
        break missingId;
      }

      id = R.id.vwRescanOYP;
      RelativeLayout vwRescanOYP = rootView.findViewById(id);
      if (vwRescanOYP == null) {
        break missingId;
      }

      id = R.id.vwSetSelf;
      RelativeLayout vwSetSelf = rootView.findViewById(id);
      if (vwSetSelf == null) {
        break missingId;
      }

      id = R.id.vwShowSeed;
      RelativeLayout vwShowSeed = rootView.findViewById(id);
      if (vwShowSeed == null) {
        break missingId;
      }

      id = R.id.vwViewDevices;
      RelativeLayout vwViewDevices = rootView.findViewById(id);
      if (vwViewDevices == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast again here and passed as
      // rootView, and through the earlier cast it is also passed as container.
      return new ActivityFamilyMemberBinding((ConstraintLayout) rootView, container, img10, img8,
          img9, imgDelete, imgDevices, imgGmLogo, imgGoogle, imgMe, imgOYP, layoutOptions,
          lblAccountMemberName, lblListDevices, lblSetupClearPHONE, profileIV, progressBar,
          switchAllowGoogle, binding_toolbarLayout, vwAddDevice, vwDeletePerson, vwDisableGm,
          vwEditFilters, vwGoogleRegistration, vwRescanOYP, vwSetSelf, vwShowSeed, vwViewDevices);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the view; with img9 missing, the message ends in ":id/img9".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller that catches it sees the same type as a null
    // dereference; the layout must declare every id above for bind to succeed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
