/*
 * Binds the views of the activity_clearkeys_settings layout to typed fields so callers can reach
 * them without doing their own lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind resolves every required id under that root in a fixed order, wraps the
 * included toolbarLayout in its own LayoutAppBarWhiteBinding, and passes all results to the
 * private constructor. If any lookup comes back null, bind throws instead of returning a partly
 * filled object, so every public field of a returned instance is non-null. Instances hold no other
 * state, and getRoot exposes the root LinearLayout.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Immutable holder: every field is final and set once by the private constructor, so binding a
 * different view tree means a new bind call, never changing an existing instance.
 */
public final class ActivityClearkeysSettingsBinding implements ViewBinding {
  /**
   * This is the same View that was passed to bind, downcast, and it is the object getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, while ddlApiServer1 below is the Spinner; bind requires both ids to be
   * present.
   */
  @NonNull
  public final TextView ddlApiServer;

  @NonNull
  public final Spinner ddlApiServer1;

  @NonNull
  public final ImageView imgBackupWords;

  @NonNull
  public final ImageView imgCheckUpdates;

  @NonNull
  public final ImageView imgContact;

  @NonNull
  public final ImageView imgDisableGm;

  @NonNull
  public final ImageView imgReport;

  @NonNull
  public final ImageView imgReregister;

  @NonNull
  public final ImageView imgResetGm;

  @NonNull
  public final ImageView imgServerArrow;

  @NonNull
  public final RelativeLayout layoutContact;

  @NonNull
  public final TextView lblApiServer;

  @NonNull
  public final TextView lblBackupWords;

  @NonNull
  public final TextView lblBetaUpdates;

  @NonNull
  public final TextView lblCheckUpdates;

  @NonNull
  public final TextView lblClearCareReport;

  @NonNull
  public final TextView lblContactUs;

  @NonNull
  public final TextView lblDisableGm;

  @NonNull
  public final TextView lblEmailLabel;

  @NonNull
  public final TextView lblReregister;

  @NonNull
  public final TextView lblResetGm;

  @NonNull
  public final TextView lblUpdateOnCell;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlApiServer;

  @NonNull
  public final RelativeLayout rlBackupWords;

  @NonNull
  public final RelativeLayout rlBetaUpdates;

  @NonNull
  public final RelativeLayout rlCheckUpdates;

  @NonNull
  public final RelativeLayout rlClearCareReport;

  @NonNull
  public final RelativeLayout rlDisableGm;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlRegisterKeys;

  @NonNull
  public final RelativeLayout rlResetGm;

  @NonNull
  public final RelativeLayout rlUpdateOnCell;

  /**
   * Both switch fields are declared as the androidx appcompat SwitchCompat, so the layout must
   * declare that class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final SwitchCompat switchBetaUpdates;

  @NonNull
  public final SwitchCompat switchUpdateOnCell;

  @NonNull
  public final TextView textView1;

  /**
   * Holds a nested binding rather than a View; the included layout's own views are reached through
   * it, and its root View is not stored separately here.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final EditText txtEmail;

  /**
   * view5 and the vw-prefixed fields are typed as plain View, so only View methods such as
   * setVisibility are available without a cast.
   */
  @NonNull
  public final View view5;

  @NonNull
  public final View vwBackupWordsDivider;

  @NonNull
  public final View vwBetaUpdatesRule;

  @NonNull
  public final View vwCheckUpdatesDivider;

  @NonNull
  public final View vwDisableGmDivider;

  @NonNull
  public final View vwRegisterDivider;

  @NonNull
  public final View vwResetGmDivider;

  @NonNull
  public final View vwServerDivider;

  @NonNull
  public final View vwUpdateOnCellRule;

  /**
   * Private, so bind is the only way to create an instance. Many parameters share a type (many
   * TextViews, RelativeLayouts and plain Views), so swapping two arguments in the call inside bind
   * would still compile and silently bind the wrong view to a field.
   */
  private ActivityClearkeysSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ddlApiServer, @NonNull Spinner ddlApiServer1,
      @NonNull ImageView imgBackupWords, @NonNull ImageView imgCheckUpdates,
      @NonNull ImageView imgContact, @NonNull ImageView imgDisableGm, @NonNull ImageView imgReport,
      @NonNull ImageView imgReregister, @NonNull ImageView imgResetGm,
      @NonNull ImageView imgServerArrow, @NonNull RelativeLayout layoutContact,
      @NonNull TextView lblApiServer, @NonNull TextView lblBackupWords,
      @NonNull TextView lblBetaUpdates, @NonNull TextView lblCheckUpdates,
      @NonNull TextView lblClearCareReport, @NonNull TextView lblContactUs,
      @NonNull TextView lblDisableGm, @NonNull TextView lblEmailLabel,
      @NonNull TextView lblReregister, @NonNull TextView lblResetGm, @NonNull TextView lblUpdateOnCell,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlApiServer,
      @NonNull RelativeLayout rlBackupWords, @NonNull RelativeLayout rlBetaUpdates,
      @NonNull RelativeLayout rlCheckUpdates, @NonNull RelativeLayout rlClearCareReport,
      @NonNull RelativeLayout rlDisableGm, @NonNull RelativeLayout rlEmail,
      @NonNull RelativeLayout rlRegisterKeys, @NonNull RelativeLayout rlResetGm,
      @NonNull RelativeLayout rlUpdateOnCell, @NonNull SwitchCompat switchBetaUpdates,
      @NonNull SwitchCompat switchUpdateOnCell, @NonNull TextView textView1,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull EditText txtEmail,
      @NonNull View view5, @NonNull View vwBackupWordsDivider, @NonNull View vwBetaUpdatesRule,
      @NonNull View vwCheckUpdatesDivider, @NonNull View vwDisableGmDivider,
      @NonNull View vwRegisterDivider, @NonNull View vwResetGmDivider,
      @NonNull View vwServerDivider, @NonNull View vwUpdateOnCellRule) {
    this.rootView = rootView;
    this.ddlApiServer = ddlApiServer;
    this.ddlApiServer1 = ddlApiServer1;
    this.imgBackupWords = imgBackupWords;
    this.imgCheckUpdates = imgCheckUpdates;
    this.imgContact = imgContact;
    this.imgDisableGm = imgDisableGm;
    this.imgReport = imgReport;
    this.imgReregister = imgReregister;
    this.imgResetGm = imgResetGm;
    this.imgServerArrow = imgServerArrow;
    this.layoutContact = layoutContact;
    this.lblApiServer = lblApiServer;
    this.lblBackupWords = lblBackupWords;
    this.lblBetaUpdates = lblBetaUpdates;
    this.lblCheckUpdates = lblCheckUpdates;
    this.lblClearCareReport = lblClearCareReport;
    this.lblContactUs = lblContactUs;
    this.lblDisableGm = lblDisableGm;
    this.lblEmailLabel = lblEmailLabel;
    this.lblReregister = lblReregister;
    this.lblResetGm = lblResetGm;
    this.lblUpdateOnCell = lblUpdateOnCell;
    this.pbLoading = pbLoading;
    this.rlApiServer = rlApiServer;
    this.rlBackupWords = rlBackupWords;
    this.rlBetaUpdates = rlBetaUpdates;
    this.rlCheckUpdates = rlCheckUpdates;
    this.rlClearCareReport = rlClearCareReport;
    this.rlDisableGm = rlDisableGm;
    this.rlEmail = rlEmail;
    this.rlRegisterKeys = rlRegisterKeys;
    this.rlResetGm = rlResetGm;
    this.rlUpdateOnCell = rlUpdateOnCell;
    this.switchBetaUpdates = switchBetaUpdates;
    this.switchUpdateOnCell = switchUpdateOnCell;
    this.textView1 = textView1;
    // Stores the LayoutAppBarWhiteBinding built in bind, not the raw included View.
    this.toolbarLayout = toolbarLayout;
    this.txtEmail = txtEmail;
    this.view5 = view5;
    this.vwBackupWordsDivider = vwBackupWordsDivider;
    this.vwBetaUpdatesRule = vwBetaUpdatesRule;
    this.vwCheckUpdatesDivider = vwCheckUpdatesDivider;
    this.vwDisableGmDivider = vwDisableGmDivider;
    this.vwRegisterDivider = vwRegisterDivider;
    this.vwResetGmDivider = vwResetGmDivider;
    this.vwServerDivider = vwServerDivider;
    this.vwUpdateOnCellRule = vwUpdateOnCellRule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind; it is the same object on every call, so callers may attach
    // it or read it repeatedly.
    return rootView;
  }

  @NonNull
  public static ActivityClearkeysSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams from a parent during
    // inflation, and nothing is attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds in one step. If attachToParent is true, parent must be non-null, because
   * the later addView call is made on it with no null check.
   */
  @NonNull
  public static ActivityClearkeysSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets LayoutInflater build LayoutParams that match that parent's type. The
    // false flag keeps inflate returning the layout root rather than the parent, and attachment is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_clearkeys_settings, parent, false);
    if (attachToParent) {
      // Added only after inflation, so the binding's root is the new view whether or not it is
      // attached.
      parent.addView(root);
    }
    // Lookup failures surface here as the exception thrown by bind.
    return bind(root);
  }

  /**
   * Accepts any View whose subtree holds every required id, such as one inflated elsewhere. It
   * either returns a full binding or throws, and never returns null.
   */
  @NonNull
  public static ActivityClearkeysSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // The labeled block has a single normal exit, the return at its end. Leaving it any other way
    // means some lookup found nothing, and control falls to the throw below with id still set to
    // that lookup's id.
    missingId: {
      // Lookups run in the order shown, so when several ids are absent only the first is reported:
      // if imgContact and pbLoading were both missing, the message would name imgContact.
      id = R.id.ddlApiServer;
      // findViewById searches rootView itself and its descendants and returns the first match. Its
      // generic result is cast to the declared local type, so an id that is present but has an
      // incompatible widget class fails with ClassCastException instead of the missing-view error.
      TextView ddlApiServer = rootView.findViewById(id);
      if (ddlApiServer == null) {
        break missingId;
      }

      id = R.id.ddlApiServer1;
      Spinner ddlApiServer1 = rootView.findViewById(id);
      if (ddlApiServer1 == null) {
        break missingId;
      }

      id = R.id.imgBackupWords;
      ImageView imgBackupWords = rootView.findViewById(id);
      if (imgBackupWords == null) {
        break missingId;
      }

      id = R.id.imgCheckUpdates;
      ImageView imgCheckUpdates = rootView.findViewById(id);
      if (imgCheckUpdates == null) {
        break missingId;
      }

      id = R.id.imgContact;
      ImageView imgContact = rootView.findViewById(id);
      if (imgContact == null) {
        break missingId;
      }

      id = R.id.imgDisableGm;
      ImageView imgDisableGm = rootView.findViewById(id);
      if (imgDisableGm == null) {
        break missingId;
      }

      id = R.id.imgReport;
      ImageView imgReport = rootView.findViewById(id);
      if (imgReport == null) {
        break missingId;
      }

      id = R.id.imgReregister;
      ImageView imgReregister = rootView.findViewById(id);
      if (imgReregister == null) {
        break missingId;
      }

      id = R.id.imgResetGm;
      ImageView imgResetGm = rootView.findViewById(id);
      if (imgResetGm == null) {
        break missingId;
      }

      id = R.id.imgServerArrow;
      ImageView imgServerArrow = rootView.findViewById(id);
      if (imgServerArrow == null) {
        break missingId;
      }

      id = R.id.layoutContact;
      RelativeLayout layoutContact = rootView.findViewById(id);
      if (layoutContact == null) {
        break missingId;
      }

      id = R.id.lblApiServer;
      TextView lblApiServer = rootView.findViewById(id);
      if (lblApiServer == null) {
        break missingId;
      }

      id = R.id.lblBackupWords;
      TextView lblBackupWords = rootView.findViewById(id);
      if (lblBackupWords == null) {
        break missingId;
      }

      id = R.id.lblBetaUpdates;
      TextView lblBetaUpdates = rootView.findViewById(id);
      if (lblBetaUpdates == null) {
        break missingId;
      }

      id = R.id.lblCheckUpdates;
      TextView lblCheckUpdates = rootView.findViewById(id);
      if (lblCheckUpdates == null) {
        break missingId;
      }

      id = R.id.lblClearCareReport;
      TextView lblClearCareReport = rootView.findViewById(id);
      if (lblClearCareReport == null) {
        break missingId;
      }

      id = R.id.lblContactUs;
      TextView lblContactUs = rootView.findViewById(id);
      if (lblContactUs == null) {
        break missingId;
      }

      id = R.id.lblDisableGm;
      TextView lblDisableGm = rootView.findViewById(id);
      if (lblDisableGm == null) {
        break missingId;
      }

      id = R.id.lblEmailLabel;
      TextView lblEmailLabel = rootView.findViewById(id);
      if (lblEmailLabel == null) {
        break missingId;
      }

      id = R.id.lblReregister;
      TextView lblReregister = rootView.findViewById(id);
      if (lblReregister == null) {
        break missingId;
      }

      id = R.id.lblResetGm;
      TextView lblResetGm = rootView.findViewById(id);
      if (lblResetGm == null) {
        break missingId;
      }

      id = R.id.lblUpdateOnCell;
      TextView lblUpdateOnCell = rootView.findViewById(id);
      if (lblUpdateOnCell == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rlApiServer;
      RelativeLayout rlApiServer = rootView.findViewById(id);
      if (rlApiServer == null) {
        break missingId;
      }

      id = R.id.rlBackupWords;
      RelativeLayout rlBackupWords = rootView.findViewById(id);
      if (rlBackupWords == null) {
        break missingId;
      }

      id = R.id.rlBetaUpdates;
      RelativeLayout rlBetaUpdates = rootView.findViewById(id);
      if (rlBetaUpdates == null) {
        break missingId;
      }

      id = R.id.rlCheckUpdates;
      RelativeLayout rlCheckUpdates = rootView.findViewById(id);
      if (rlCheckUpdates == null) {
        break missingId;
      }

      id = R.id.rlClearCareReport;
      RelativeLayout rlClearCareReport = rootView.findViewById(id);
      if (rlClearCareReport == null) {
        break missingId;
      }

      id = R.id.rlDisableGm;
      RelativeLayout rlDisableGm = rootView.findViewById(id);
      if (rlDisableGm == null) {
        break missingId;
      }

      id = R.id.rlEmail;
      RelativeLayout rlEmail = rootView.findViewById(id);
      if (rlEmail == null) {
        break missingId;
      }

      id = R.id.rlRegisterKeys;
      RelativeLayout rlRegisterKeys = rootView.findViewById(id);
      if (rlRegisterKeys == null) {
        break missingId;
      }

      id = R.id.rlResetGm;
      RelativeLayout rlResetGm = rootView.findViewById(id);
      if (rlResetGm == null) {
        break missingId;
      }

      id = R.id.rlUpdateOnCell;
      RelativeLayout rlUpdateOnCell = rootView.findViewById(id);
      if (rlUpdateOnCell == null) {
        break missingId;
      }

      id = R.id.switchBetaUpdates;
      SwitchCompat switchBetaUpdates = rootView.findViewById(id);
      if (switchBetaUpdates == null) {
        break missingId;
      }

      id = R.id.switchUpdateOnCell;
      SwitchCompat switchUpdateOnCell = rootView.findViewById(id);
      if (switchUpdateOnCell == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      // The include's id is looked up as a plain View because only its presence is checked here;
      // typing its contents is left to LayoutAppBarWhiteBinding.
      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any failure raised inside this nested bind surfaces
      // before later ids such as txtEmail are checked.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.txtEmail;
      EditText txtEmail = rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = rootView.findViewById(id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.vwBackupWordsDivider;
      View vwBackupWordsDivider = rootView.findViewById(id);
      if (vwBackupWordsDivider == null) {
        break missingId;
      }

      id = R.id.vwBetaUpdatesRule;
      View vwBetaUpdatesRule = rootView.findViewById(id);
      if (vwBetaUpdatesRule == null) {
        break missingId;
      }

      id = R.id.vwCheckUpdatesDivider;
      View vwCheckUpdatesDivider = rootView.findViewById(id);
      if (vwCheckUpdatesDivider == null) {
        break missingId;
      }

      id = R.id.vwDisableGmDivider;
      View vwDisableGmDivider = rootView.findViewById(id);
      if (vwDisableGmDivider == null) {
        break missingId;
      }

      id = R.id.vwRegisterDivider;
      View vwRegisterDivider = rootView.findViewById(id);
      if (vwRegisterDivider == null) {
        break missingId;
      }

      id = R.id.vwResetGmDivider;
      View vwResetGmDivider = rootView.findViewById(id);
      if (vwResetGmDivider == null) {
        break missingId;
      }

      id = R.id.vwServerDivider;
      View vwServerDivider = rootView.findViewById(id);
      if (vwServerDivider == null) {
        break missingId;
      }

      // This is the last required id, and construction happens only after it succeeds, so no
      // instance ever exists for a layout that only partly matches.
      id = R.id.vwUpdateOnCellRule;
      View vwUpdateOnCellRule = rootView.findViewById(id);
      if (vwUpdateOnCellRule == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout; any other ViewGroup passes
      // every lookup and then fails here with ClassCastException. The argument order must match
      // the constructor's parameter order exactly.
      return new ActivityClearkeysSettingsBinding((LinearLayout) rootView, ddlApiServer,
          ddlApiServer1, imgBackupWords, imgCheckUpdates, imgContact, imgDisableGm, imgReport,
          imgReregister, imgResetGm, imgServerArrow, layoutContact, lblApiServer, lblBackupWords,
          lblBetaUpdates, lblCheckUpdates, lblClearCareReport, lblContactUs, lblDisableGm,
          lblEmailLabel, lblReregister, lblResetGm, lblUpdateOnCell, pbLoading, rlApiServer,
          rlBackupWords, rlBetaUpdates, rlCheckUpdates, rlClearCareReport, rlDisableGm, rlEmail,
          rlRegisterKeys, rlResetGm, rlUpdateOnCell, switchBetaUpdates, switchUpdateOnCell,
          textView1, binding_toolbarLayout, txtEmail, view5, vwBackupWordsDivider, vwBetaUpdatesRule,
          vwCheckUpdatesDivider, vwDisableGmDivider, vwRegisterDivider, vwResetGmDivider,
          vwServerDivider, vwUpdateOnCellRule);
    }
    // Reached only through a break. getResourceName turns the recorded int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null being returned, so callers that may meet
    // an incomplete layout must catch it around bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
