/*
 * Holds direct references to the views of the app settings layout, so callers can reach each
 * widget without searching the view tree again. A caller gets an instance through inflate, which
 * builds R.layout.activity_app_settings and hands its root to bind, or calls bind directly on a
 * view tree that already exists. bind looks up every required id under that root in a fixed
 * sequence. It then either passes all the results to the private constructor or throws when one is
 * absent. Once built, the object never changes: every field is final and set only in the
 * constructor, and getRoot returns the view the lookups started from.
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
 * Implements ViewBinding so generic code can ask any binding for its root through getRoot. The
 * rest of the API is the public final fields, one per looked-up view, each named after the R.id
 * constant used for it in bind.
 */
public final class ActivityAppSettingsBinding implements ViewBinding {
  /**
   * The view bind was called on, kept private and exposed only through getRoot. bind casts it to
   * LinearLayout, so a layout whose top element has another class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView, while ddlApiServer1 below is a Spinner; they come from two separate ids, so code
   * that reads or changes one does not touch the other.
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
  public final ImageView imgEnableGm;

  @NonNull
  public final ImageView imgGmLogs;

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
  public final TextView lblClearGmDebugMode;

  @NonNull
  public final TextView lblContactUs;

  @NonNull
  public final TextView lblDisableGm;

  @NonNull
  public final TextView lblEmailLabel;

  @NonNull
  public final TextView lblEnableGm;

  @NonNull
  public final TextView lblGmLogs;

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
  public final RelativeLayout rlClearGmDebugMode;

  @NonNull
  public final RelativeLayout rlDisableGm;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlEnableGm;

  @NonNull
  public final RelativeLayout rlGmLogs;

  @NonNull
  public final RelativeLayout rlRegisterKeys;

  @NonNull
  public final RelativeLayout rlResetGm;

  @NonNull
  public final RelativeLayout rlUpdateOnCell;

  @NonNull
  public final SwitchCompat switchBetaUpdates;

  @NonNull
  public final SwitchCompat switchClearGmDebugMode;

  @NonNull
  public final SwitchCompat switchUpdateOnCell;

  @NonNull
  public final TextView textView1;

  /**
   * Unlike every other field this holds a nested binding rather than a View, so the toolbar's
   * children are reached through that binding's own fields.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final EditText txtEmail;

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

  private ActivityAppSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView ddlApiServer,
      @NonNull Spinner ddlApiServer1, @NonNull ImageView imgBackupWords,
      @NonNull ImageView imgCheckUpdates, @NonNull ImageView imgContact,
      @NonNull ImageView imgDisableGm, @NonNull ImageView imgEnableGm,
      @NonNull ImageView imgGmLogs, @NonNull ImageView imgReport, @NonNull ImageView imgReregister,
      @NonNull ImageView imgResetGm, @NonNull ImageView imgServerArrow,
      @NonNull RelativeLayout layoutContact, @NonNull TextView lblApiServer,
      @NonNull TextView lblBackupWords, @NonNull TextView lblBetaUpdates,
      @NonNull TextView lblCheckUpdates, @NonNull TextView lblClearCareReport,
      @NonNull TextView lblClearGmDebugMode, @NonNull TextView lblContactUs,
      @NonNull TextView lblDisableGm, @NonNull TextView lblEmailLabel, @NonNull TextView lblEnableGm,
      @NonNull TextView lblGmLogs, @NonNull TextView lblReregister, @NonNull TextView lblResetGm,
      @NonNull TextView lblUpdateOnCell, @NonNull ProgressBar pbLoading,
      @NonNull RelativeLayout rlApiServer, @NonNull RelativeLayout rlBackupWords,
      @NonNull RelativeLayout rlBetaUpdates, @NonNull RelativeLayout rlCheckUpdates,
      @NonNull RelativeLayout rlClearCareReport, @NonNull RelativeLayout rlClearGmDebugMode,
      @NonNull RelativeLayout rlDisableGm, @NonNull RelativeLayout rlEmail,
      @NonNull RelativeLayout rlEnableGm, @NonNull RelativeLayout rlGmLogs,
      @NonNull RelativeLayout rlRegisterKeys, @NonNull RelativeLayout rlResetGm,
      @NonNull RelativeLayout rlUpdateOnCell, @NonNull SwitchCompat switchBetaUpdates,
      @NonNull SwitchCompat switchClearGmDebugMode, @NonNull SwitchCompat switchUpdateOnCell,
      @NonNull TextView textView1, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
      @NonNull EditText txtEmail, @NonNull View view5, @NonNull View vwBackupWordsDivider,
      @NonNull View vwBetaUpdatesRule, @NonNull View vwCheckUpdatesDivider,
      @NonNull View vwDisableGmDivider, @NonNull View vwRegisterDivider,
      @NonNull View vwResetGmDivider, @NonNull View vwServerDivider,
      @NonNull View vwUpdateOnCellRule) {
    // Plain assignments with no checks, so the object keeps the very view instances that bind
    // found, and anything changed through a field shows in the live layout.
    this.rootView = rootView;
    this.ddlApiServer = ddlApiServer;
    this.ddlApiServer1 = ddlApiServer1;
    this.imgBackupWords = imgBackupWords;
    this.imgCheckUpdates = imgCheckUpdates;
    this.imgContact = imgContact;
    this.imgDisableGm = imgDisableGm;
    this.imgEnableGm = imgEnableGm;
    this.imgGmLogs = imgGmLogs;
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
    this.lblClearGmDebugMode = lblClearGmDebugMode;
    this.lblContactUs = lblContactUs;
    this.lblDisableGm = lblDisableGm;
    this.lblEmailLabel = lblEmailLabel;
    this.lblEnableGm = lblEnableGm;
    this.lblGmLogs = lblGmLogs;
    this.lblReregister = lblReregister;
    this.lblResetGm = lblResetGm;
    this.lblUpdateOnCell = lblUpdateOnCell;
    this.pbLoading = pbLoading;
    this.rlApiServer = rlApiServer;
    this.rlBackupWords = rlBackupWords;
    this.rlBetaUpdates = rlBetaUpdates;
    this.rlCheckUpdates = rlCheckUpdates;
    this.rlClearCareReport = rlClearCareReport;
    this.rlClearGmDebugMode = rlClearGmDebugMode;
    this.rlDisableGm = rlDisableGm;
    this.rlEmail = rlEmail;
    this.rlEnableGm = rlEnableGm;
    this.rlGmLogs = rlGmLogs;
    this.rlRegisterKeys = rlRegisterKeys;
    this.rlResetGm = rlResetGm;
    this.rlUpdateOnCell = rlUpdateOnCell;
    this.switchBetaUpdates = switchBetaUpdates;
    this.switchClearGmDebugMode = switchClearGmDebugMode;
    this.switchUpdateOnCell = switchUpdateOnCell;
    this.textView1 = textView1;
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

  /**
   * The return type is narrowed from View to LinearLayout, which Java allows as a covariant
   * override, so callers get the layout type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. With a null parent the
   * inflater has no container to build layout parameters for the root, and the caller must place
   * the returned view itself.
   */
  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because addView is called on it directly.
   */
  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching is wanted. Passing parent still lets the
    // inflater create layout parameters that suit parent, while false makes inflate return the new
    // layout root instead of parent. With true, the returned view would be parent, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflation reaches the same end state as inflating with attach set,
      // but keeps root pointing at the new layout.
      parent.addView(root);
    }
    // A missing id surfaces here as the NullPointerException thrown by bind. At that point the
    // view may already have been added to parent, since addView ran first.
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, whether it was inflated here or elsewhere.
   * findViewById searches rootView and all its descendants, so a matching id anywhere below the
   * root is accepted, and only one view is returned if an id repeats.
   */
  @NonNull
  public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the block
    // with its id kept for the error message.
    int id;
    // The labeled block lets each failed check jump straight to the error code after it, with no
    // nested ifs or flag. The block never completes normally, because it ends in a return.
    missingId: {
      // id is set before each lookup so that, at a break, it still names the view just searched
      // for. Order matters only for which error is reported: if both txtEmail and view5 were
      // absent, the txtEmail check comes first and its id is the one named.
      id = R.id.ddlApiServer;
      // findViewById is generic and the assignment casts implicitly. A view of another class under
      // this id therefore throws ClassCastException here instead of taking the null break.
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

      id = R.id.imgEnableGm;
      ImageView imgEnableGm = rootView.findViewById(id);
      if (imgEnableGm == null) {
        break missingId;
      }

      id = R.id.imgGmLogs;
      ImageView imgGmLogs = rootView.findViewById(id);
      if (imgGmLogs == null) {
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

      id = R.id.lblClearGmDebugMode;
      TextView lblClearGmDebugMode = rootView.findViewById(id);
      if (lblClearGmDebugMode == null) {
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

      id = R.id.lblEnableGm;
      TextView lblEnableGm = rootView.findViewById(id);
      if (lblEnableGm == null) {
        break missingId;
      }

      id = R.id.lblGmLogs;
      TextView lblGmLogs = rootView.findViewById(id);
      if (lblGmLogs == null) {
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

      id = R.id.rlClearGmDebugMode;
      RelativeLayout rlClearGmDebugMode = rootView.findViewById(id);
      if (rlClearGmDebugMode == null) {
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

      id = R.id.rlEnableGm;
      RelativeLayout rlEnableGm = rootView.findViewById(id);
      if (rlEnableGm == null) {
        break missingId;
      }

      id = R.id.rlGmLogs;
      RelativeLayout rlGmLogs = rootView.findViewById(id);
      if (rlGmLogs == null) {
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

      // Each switch must be a SwitchCompat or a subclass of it. A platform android.widget.Switch
      // under this id fails the implicit cast, because it does not extend SwitchCompat.
      id = R.id.switchBetaUpdates;
      SwitchCompat switchBetaUpdates = rootView.findViewById(id);
      if (switchBetaUpdates == null) {
        break missingId;
      }

      id = R.id.switchClearGmDebugMode;
      SwitchCompat switchClearGmDebugMode = rootView.findViewById(id);
      if (switchClearGmDebugMode == null) {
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

      // Read as a plain View because only its presence is checked here; what it must contain is
      // left to the nested binding.
      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar is turned into its own binding in the middle of the sequence. Any exception
      // from this call stops bind before txtEmail and the later ids are checked.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.txtEmail;
      EditText txtEmail = rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      // This and the remaining ids are read as plain View, so any view class satisfies them and
      // only a null result breaks out.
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

      id = R.id.vwUpdateOnCellRule;
      View vwUpdateOnCellRule = rootView.findViewById(id);
      if (vwUpdateOnCellRule == null) {
        break missingId;
      }

      // Reached only when no check broke out, so every argument is non-null. Argument order must
      // match the constructor's parameter list exactly, and binding_toolbarLayout, not the raw
      // toolbar view, fills the toolbarLayout slot. The LinearLayout cast comes last, so a root of
      // another class with all ids present throws ClassCastException, while a missing id is
      // reported first.
      return new ActivityAppSettingsBinding((LinearLayout) rootView, ddlApiServer, ddlApiServer1,
          imgBackupWords, imgCheckUpdates, imgContact, imgDisableGm, imgEnableGm, imgGmLogs,
          imgReport, imgReregister, imgResetGm, imgServerArrow, layoutContact, lblApiServer,
          lblBackupWords, lblBetaUpdates, lblCheckUpdates, lblClearCareReport, lblClearGmDebugMode,
          lblContactUs, lblDisableGm, lblEmailLabel, lblEnableGm, lblGmLogs, lblReregister,
          lblResetGm, lblUpdateOnCell, pbLoading, rlApiServer, rlBackupWords, rlBetaUpdates,
          rlCheckUpdates, rlClearCareReport, rlClearGmDebugMode, rlDisableGm, rlEmail, rlEnableGm,
          rlGmLogs, rlRegisterKeys, rlResetGm, rlUpdateOnCell, switchBetaUpdates,
          switchClearGmDebugMode, switchUpdateOnCell, textView1, binding_toolbarLayout, txtEmail,
          view5, vwBackupWordsDivider, vwBetaUpdatesRule, vwCheckUpdatesDivider,
          vwDisableGmDivider, vwRegisterDivider, vwResetGmDivider, vwServerDivider,
          vwUpdateOnCellRule);
    }
    // Only reached through a break, so id holds an R.id value of this app. getResourceName turns
    // it into a readable form such as "com.dranoren.clearlife:id/txtEmail", which the raw integer
    // would not show.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException marks a view tree that does not match this layout. It carries the
    // resolved name from above, which ends in id/pbLoading when the progress bar is the first
    // absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
