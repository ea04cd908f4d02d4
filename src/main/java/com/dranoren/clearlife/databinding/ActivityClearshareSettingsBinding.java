/*
 * Holds typed references to the views of one inflated layout so callers can reach each widget
 * without their own findViewById lookups. Callers get an instance from either inflate overload,
 * which inflates R.layout.activity_clearshare_settings and hands the root to bind, or call bind
 * directly on a view tree that already exists. bind looks up each required id in a fixed order and
 * either passes every view to the private constructor or throws on the first one it cannot find,
 * so every view it stores has been checked non-null. The toolbar entry is kept as a nested
 * LayoutAppBarWhiteBinding built from the view found under R.id.toolbarLayout. Apart from the
 * optional addView in inflate, nothing here changes the views; the binding only stores them.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Instances are immutable: every field is final and set once by the private constructor, so a
 * binding stays tied to the view tree it was created from, and inflating the layout again needs a
 * new binding from bind or inflate.
 */
public final class ActivityClearshareSettingsBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind casts the passed root to LinearLayout only after all lookups
   * succeed, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnSaveSettings;

  @NonNull
  public final ImageView imgCollateral;

  @NonNull
  public final ImageView imgCollateralInfo;

  @NonNull
  public final ImageView imgPricing;

  @NonNull
  public final ImageView imgSpace;

  @NonNull
  public final LinearLayout layoutCollateralInfo;

  @NonNull
  public final TextView lblCollateralBudget;

  @NonNull
  public final TextView lblCollateralBudgetUnits;

  @NonNull
  public final TextView lblCollateralHeading;

  @NonNull
  public final TextView lblCollateralMax;

  @NonNull
  public final TextView lblCollateralMaxUnits;

  @NonNull
  public final TextView lblEnabled;

  @NonNull
  public final TextView lblMaxDiskSpace;

  @NonNull
  public final TextView lblPricingHeading;

  @NonNull
  public final TextView lblPriorityMe;

  @NonNull
  public final TextView lblPriorityRenter;

  @NonNull
  public final TextView lblProgressLabel;

  @NonNull
  public final TextView lblSpaceHeading;

  @NonNull
  public final TextView lblStoragePrice;

  @NonNull
  public final TextView lblUpdateOnCell;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RelativeLayout rlCollateralBudget;

  @NonNull
  public final RelativeLayout rlCollateralHeading;

  @NonNull
  public final RelativeLayout rlCollateralMax;

  @NonNull
  public final RelativeLayout rlEnabled;

  @NonNull
  public final RelativeLayout rlMaxContractLength;

  @NonNull
  public final RelativeLayout rlPricing;

  @NonNull
  public final RelativeLayout rlPriority;

  @NonNull
  public final RelativeLayout rlRental;

  @NonNull
  public final RelativeLayout rlStoragePrice;

  @NonNull
  public final SeekBar sbCollateral;

  @NonNull
  public final SeekBar sbMaxDiskSpace;

  @NonNull
  public final SeekBar sbPriority;

  @NonNull
  public final SeekBar sbStoragePrice;

  @NonNull
  public final SwitchCompat switchEnabled;

  /**
   * Unlike the other fields this one holds a nested binding, not a view: bind finds the view with
   * id toolbarLayout and wraps it with LayoutAppBarWhiteBinding.bind, so callers go through that
   * binding rather than a raw View.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final EditText txtCollateralBudget;

  @NonNull
  public final EditText txtCollateralMax;

  @NonNull
  public final EditText txtMaxContractLength;

  @NonNull
  public final View vwCollateralDivider;

  @NonNull
  public final View vwCollateralInfoDivider;

  @NonNull
  public final View vwCollateralMaxDivider;

  @NonNull
  public final View vwContractLengthRule;

  @NonNull
  public final View vwEnabledRule;

  @NonNull
  public final View vwMaxDiskSpace;

  @NonNull
  public final View vwPricingDivider;

  @NonNull
  public final View vwPrioritize;

  /**
   * Private, so the only way to build one is through bind, which has already checked each view
   * argument for null; the constructor itself does no checking and only stores the references.
   */
  private ActivityClearshareSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnSaveSettings, @NonNull ImageView imgCollateral,
      @NonNull ImageView imgCollateralInfo, @NonNull ImageView imgPricing,
      @NonNull ImageView imgSpace, @NonNull LinearLayout layoutCollateralInfo,
      @NonNull TextView lblCollateralBudget, @NonNull TextView lblCollateralBudgetUnits,
      @NonNull TextView lblCollateralHeading, @NonNull TextView lblCollateralMax,
      @NonNull TextView lblCollateralMaxUnits, @NonNull TextView lblEnabled,
      @NonNull TextView lblMaxDiskSpace, @NonNull TextView lblPricingHeading,
      @NonNull TextView lblPriorityMe, @NonNull TextView lblPriorityRenter,
      @NonNull TextView lblProgressLabel, @NonNull TextView lblSpaceHeading,
      @NonNull TextView lblStoragePrice, @NonNull TextView lblUpdateOnCell,
      @NonNull ProgressBar pbLoading, @NonNull RelativeLayout rlCollateralBudget,
      @NonNull RelativeLayout rlCollateralHeading, @NonNull RelativeLayout rlCollateralMax,
      @NonNull RelativeLayout rlEnabled, @NonNull RelativeLayout rlMaxContractLength,
      @NonNull RelativeLayout rlPricing, @NonNull RelativeLayout rlPriority,
      @NonNull RelativeLayout rlRental, @NonNull RelativeLayout rlStoragePrice,
      @NonNull SeekBar sbCollateral, @NonNull SeekBar sbMaxDiskSpace, @NonNull SeekBar sbPriority,
      @NonNull SeekBar sbStoragePrice, @NonNull SwitchCompat switchEnabled,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull EditText txtCollateralBudget,
      @NonNull EditText txtCollateralMax, @NonNull EditText txtMaxContractLength,
      @NonNull View vwCollateralDivider, @NonNull View vwCollateralInfoDivider,
      @NonNull View vwCollateralMaxDivider, @NonNull View vwContractLengthRule,
      @NonNull View vwEnabledRule, @NonNull View vwMaxDiskSpace, @NonNull View vwPricingDivider,
      @NonNull View vwPrioritize) {
    this.rootView = rootView;
    this.btnSaveSettings = btnSaveSettings;
    this.imgCollateral = imgCollateral;
    this.imgCollateralInfo = imgCollateralInfo;
    this.imgPricing = imgPricing;
    this.imgSpace = imgSpace;
    this.layoutCollateralInfo = layoutCollateralInfo;
    this.lblCollateralBudget = lblCollateralBudget;
    this.lblCollateralBudgetUnits = lblCollateralBudgetUnits;
    this.lblCollateralHeading = lblCollateralHeading;
    this.lblCollateralMax = lblCollateralMax;
    this.lblCollateralMaxUnits = lblCollateralMaxUnits;
    this.lblEnabled = lblEnabled;
    this.lblMaxDiskSpace = lblMaxDiskSpace;
    this.lblPricingHeading = lblPricingHeading;
    this.lblPriorityMe = lblPriorityMe;
    this.lblPriorityRenter = lblPriorityRenter;
    this.lblProgressLabel = lblProgressLabel;
    this.lblSpaceHeading = lblSpaceHeading;
    this.lblStoragePrice = lblStoragePrice;
    this.lblUpdateOnCell = lblUpdateOnCell;
    this.pbLoading = pbLoading;
    this.rlCollateralBudget = rlCollateralBudget;
    this.rlCollateralHeading = rlCollateralHeading;
    this.rlCollateralMax = rlCollateralMax;
    this.rlEnabled = rlEnabled;
    this.rlMaxContractLength = rlMaxContractLength;
    this.rlPricing = rlPricing;
    this.rlPriority = rlPriority;
    this.rlRental = rlRental;
    this.rlStoragePrice = rlStoragePrice;
    this.sbCollateral = sbCollateral;
    this.sbMaxDiskSpace = sbMaxDiskSpace;
    this.sbPriority = sbPriority;
    this.sbStoragePrice = sbStoragePrice;
    this.switchEnabled = switchEnabled;
    this.toolbarLayout = toolbarLayout;
    this.txtCollateralBudget = txtCollateralBudget;
    this.txtCollateralMax = txtCollateralMax;
    this.txtMaxContractLength = txtMaxContractLength;
    this.vwCollateralDivider = vwCollateralDivider;
    this.vwCollateralInfoDivider = vwCollateralInfoDivider;
    this.vwCollateralMaxDivider = vwCollateralMaxDivider;
    this.vwContractLengthRule = vwContractLengthRule;
    this.vwEnabledRule = vwEnabledRule;
    this.vwMaxDiskSpace = vwMaxDiskSpace;
    this.vwPricingDivider = vwPricingDivider;
    this.vwPrioritize = vwPrioritize;
  }

  /**
   * Returns the root passed to bind, typed as LinearLayout so callers need no cast; it is the top
   * of the tree in which every field was found.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; without a parent the inflater has no
   * ViewGroup to build layout params from, so the root's XML layout_ attributes are not applied
   * until it is added to some parent.
   */
  @NonNull
  public static ActivityClearshareSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClearshareSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true: parent is passed only
    // so the inflater can create matching layout params for the root, and attaching is done
    // separately below so that root is the inflated layout itself rather than the parent the
    // inflater would otherwise return.
    View root = inflater.inflate(R.layout.activity_clearshare_settings, parent, false);
    // Adding after inflation keeps root pointing at the layout, and addView uses the layout params
    // the inflater generated from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, but findViewById on root only searches root and its
    // descendants, so parent and its other children are never matched.
    return bind(root);
  }

  /**
   * Finds every required view under rootView and builds the binding; it works on any tree
   * containing these ids, not only one produced by inflate, and it throws instead of returning a
   * partial binding.
   */
  @NonNull
  public static ActivityClearshareSettingsBinding bind(@NonNull View rootView) {
    // Any view that cannot be found breaks out so its ID can be reported.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it, with id
    // still holding the id that failed; only a full pass reaches the return inside the block, so
    // falling out of it always means a view was missing.
    missingId: {
      // Lookups run in field order and stop at the first miss. For example, if both imgCollateral
      // and pbLoading are absent, btnSaveSettings is found, imgCollateral returns null and breaks,
      // so the error names imgCollateral and pbLoading is never searched.
      id = R.id.btnSaveSettings;
      // findViewById searches rootView and its descendants and returns the first match, so if an
      // id occurs more than once only one of those views is bound.
      AppCompatButton btnSaveSettings = rootView.findViewById(id);
      if (btnSaveSettings == null) {
        break missingId;
      }

      id = R.id.imgCollateral;
      ImageView imgCollateral = rootView.findViewById(id);
      if (imgCollateral == null) {
        break missingId;
      }

      id = R.id.imgCollateralInfo;
      ImageView imgCollateralInfo = rootView.findViewById(id);
      if (imgCollateralInfo == null) {
        break missingId;
      }

      id = R.id.imgPricing;
      ImageView imgPricing = rootView.findViewById(id);
      if (imgPricing == null) {
        break missingId;
      }

      id = R.id.imgSpace;
      ImageView imgSpace = rootView.findViewById(id);
      if (imgSpace == null) {
        break missingId;
      }

      id = R.id.layoutCollateralInfo;
      LinearLayout layoutCollateralInfo = rootView.findViewById(id);
      if (layoutCollateralInfo == null) {
        break missingId;
      }

      id = R.id.lblCollateralBudget;
      TextView lblCollateralBudget = rootView.findViewById(id);
      if (lblCollateralBudget == null) {
        break missingId;
      }

      id = R.id.lblCollateralBudgetUnits;
      TextView lblCollateralBudgetUnits = rootView.findViewById(id);
      if (lblCollateralBudgetUnits == null) {
        break missingId;
      }

      id = R.id.lblCollateralHeading;
      TextView lblCollateralHeading = rootView.findViewById(id);
      if (lblCollateralHeading == null) {
        break missingId;
      }

      id = R.id.lblCollateralMax;
      TextView lblCollateralMax = rootView.findViewById(id);
      if (lblCollateralMax == null) {
        break missingId;
      }

      id = R.id.lblCollateralMaxUnits;
      TextView lblCollateralMaxUnits = rootView.findViewById(id);
      if (lblCollateralMaxUnits == null) {
        break missingId;
      }

      id = R.id.lblEnabled;
      TextView lblEnabled = rootView.findViewById(id);
      if (lblEnabled == null) {
        break missingId;
      }

      id = R.id.lblMaxDiskSpace;
      TextView lblMaxDiskSpace = rootView.findViewById(id);
      if (lblMaxDiskSpace == null) {
        break missingId;
      }

      id = R.id.lblPricingHeading;
      TextView lblPricingHeading = rootView.findViewById(id);
      if (lblPricingHeading == null) {
        break missingId;
      }

      id = R.id.lblPriorityMe;
      TextView lblPriorityMe = rootView.findViewById(id);
      if (lblPriorityMe == null) {
        break missingId;
      }

      id = R.id.lblPriorityRenter;
      TextView lblPriorityRenter = rootView.findViewById(id);
      if (lblPriorityRenter == null) {
        break missingId;
      }

      id = R.id.lblProgressLabel;
      TextView lblProgressLabel = rootView.findViewById(id);
      if (lblProgressLabel == null) {
        break missingId;
      }

      id = R.id.lblSpaceHeading;
      TextView lblSpaceHeading = rootView.findViewById(id);
      if (lblSpaceHeading == null) {
        break missingId;
      }

      id = R.id.lblStoragePrice;
      TextView lblStoragePrice = rootView.findViewById(id);
      if (lblStoragePrice == null) {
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

      id = R.id.rlCollateralBudget;
      RelativeLayout rlCollateralBudget = rootView.findViewById(id);
      if (rlCollateralBudget == null) {
        break missingId;
      }

      id = R.id.rlCollateralHeading;
      RelativeLayout rlCollateralHeading = rootView.findViewById(id);
      if (rlCollateralHeading == null) {
        break missingId;
      }

      id = R.id.rlCollateralMax;
      RelativeLayout rlCollateralMax = rootView.findViewById(id);
      if (rlCollateralMax == null) {
        break missingId;
      }

      id = R.id.rlEnabled;
      RelativeLayout rlEnabled = rootView.findViewById(id);
      if (rlEnabled == null) {
        break missingId;
      }

      id = R.id.rlMaxContractLength;
      RelativeLayout rlMaxContractLength = rootView.findViewById(id);
      if (rlMaxContractLength == null) {
        break missingId;
      }

      id = R.id.rlPricing;
      RelativeLayout rlPricing = rootView.findViewById(id);
      if (rlPricing == null) {
        break missingId;
      }

      id = R.id.rlPriority;
      RelativeLayout rlPriority = rootView.findViewById(id);
      if (rlPriority == null) {
        break missingId;
      }

      id = R.id.rlRental;
      RelativeLayout rlRental = rootView.findViewById(id);
      if (rlRental == null) {
        break missingId;
      }

      id = R.id.rlStoragePrice;
      RelativeLayout rlStoragePrice = rootView.findViewById(id);
      if (rlStoragePrice == null) {
        break missingId;
      }

      id = R.id.sbCollateral;
      SeekBar sbCollateral = rootView.findViewById(id);
      if (sbCollateral == null) {
        break missingId;
      }

      id = R.id.sbMaxDiskSpace;
      SeekBar sbMaxDiskSpace = rootView.findViewById(id);
      if (sbMaxDiskSpace == null) {
        break missingId;
      }

      id = R.id.sbPriority;
      SeekBar sbPriority = rootView.findViewById(id);
      if (sbPriority == null) {
        break missingId;
      }

      id = R.id.sbStoragePrice;
      SeekBar sbStoragePrice = rootView.findViewById(id);
      if (sbStoragePrice == null) {
        break missingId;
      }

      id = R.id.switchEnabled;
      SwitchCompat switchEnabled = rootView.findViewById(id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Looked up as a plain View because it is only handed on to LayoutAppBarWhiteBinding.bind,
      // which receives the subtree rooted at this view.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Any exception thrown inside this nested bind is not caught here and leaves bind directly,
      // not through the missing-id path below; the lookups from txtCollateralBudget onward run
      // only if it returns.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.txtCollateralBudget;
      EditText txtCollateralBudget = rootView.findViewById(id);
      if (txtCollateralBudget == null) {
        break missingId;
      }

      id = R.id.txtCollateralMax;
      EditText txtCollateralMax = rootView.findViewById(id);
      if (txtCollateralMax == null) {
        break missingId;
      }

      id = R.id.txtMaxContractLength;
      EditText txtMaxContractLength = rootView.findViewById(id);
      if (txtMaxContractLength == null) {
        break missingId;
      }

      id = R.id.vwCollateralDivider;
      View vwCollateralDivider = rootView.findViewById(id);
      if (vwCollateralDivider == null) {
        break missingId;
      }

      id = R.id.vwCollateralInfoDivider;
      View vwCollateralInfoDivider = rootView.findViewById(id);
      if (vwCollateralInfoDivider == null) {
        break missingId;
      }

      id = R.id.vwCollateralMaxDivider;
      View vwCollateralMaxDivider = rootView.findViewById(id);
      if (vwCollateralMaxDivider == null) {
        break missingId;
      }

      id = R.id.vwContractLengthRule;
      View vwContractLengthRule = rootView.findViewById(id);
      if (vwContractLengthRule == null) {
        break missingId;
      }

      id = R.id.vwEnabledRule;
      View vwEnabledRule = rootView.findViewById(id);
      if (vwEnabledRule == null) {
        break missingId;
      }

      id = R.id.vwMaxDiskSpace;
      View vwMaxDiskSpace = rootView.findViewById(id);
      if (vwMaxDiskSpace == null) {
        break missingId;
      }

      id = R.id.vwPricingDivider;
      View vwPricingDivider = rootView.findViewById(id);
      if (vwPricingDivider == null) {
        break missingId;
      }

      id = R.id.vwPrioritize;
      View vwPrioritize = rootView.findViewById(id);
      if (vwPrioritize == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The argument order must match the constructor's
      // parameter list exactly, since many neighbouring parameters share a type and a swap would
      // still compile but put views in the wrong fields.
      return new ActivityClearshareSettingsBinding((LinearLayout) rootView, btnSaveSettings,
          imgCollateral, imgCollateralInfo, imgPricing, imgSpace, layoutCollateralInfo,
          lblCollateralBudget, lblCollateralBudgetUnits, lblCollateralHeading, lblCollateralMax,
          lblCollateralMaxUnits, lblEnabled, lblMaxDiskSpace, lblPricingHeading, lblPriorityMe,
          lblPriorityRenter, lblProgressLabel, lblSpaceHeading, lblStoragePrice, lblUpdateOnCell,
          pbLoading, rlCollateralBudget, rlCollateralHeading, rlCollateralMax, rlEnabled,
          rlMaxContractLength, rlPricing, rlPriority, rlRental, rlStoragePrice, sbCollateral,
          sbMaxDiskSpace, sbPriority, sbStoragePrice, switchEnabled, binding_toolbarLayout,
          txtCollateralBudget, txtCollateralMax, txtMaxContractLength, vwCollateralDivider,
          vwCollateralInfoDivider, vwCollateralMaxDivider, vwContractLengthRule, vwEnabledRule,
          vwMaxDiskSpace, vwPricingDivider, vwPrioritize);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, ending in
    // :id/imgCollateral for that view, so the message says which view is missing; it throws
    // Resources.NotFoundException if the id has no name in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers never get a binding with gaps;
    // nothing in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
