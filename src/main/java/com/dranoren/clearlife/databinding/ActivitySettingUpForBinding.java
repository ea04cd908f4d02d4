/*
 * Binds the activity_setting_up_for layout: inflate produces the view tree, and bind resolves a
 * button, a label, a RadioGroup with three RadioButtons and an included toolbar view, then passes
 * them to a private constructor. The toolbar view is wrapped by LayoutAppBarWhiteBinding.bind, so
 * this binding holds a nested binding rather than a raw view. Every path to an instance runs
 * through bind, which throws a NullPointerException naming the first required id it cannot find.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivitySettingUpForBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnContinue;

  /**
   * container is not a child view: bind assigns it the same root object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView lblUnblockTarget;

  @NonNull
  public final RadioButton radioEmployee;

  @NonNull
  public final RadioButton radioFamily;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioSelf;

  /**
   * Stores the binding object built from the toolbarLayout view, not the view itself.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivitySettingUpForBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnContinue, @NonNull ConstraintLayout container,
      @NonNull TextView lblUnblockTarget, @NonNull RadioButton radioEmployee,
      @NonNull RadioButton radioFamily, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioSelf, @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.container = container;
    this.lblUnblockTarget = lblUnblockTarget;
    this.radioEmployee = radioEmployee;
    this.radioFamily = radioFamily;
    this.radioGroup = radioGroup;
    this.radioSelf = radioSelf;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingUpForBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, when given, only shapes the inflated root's layout params. The root is attached here
   * by addView only if attachToParent is true, and that case requires a non-null parent.
   */
  @NonNull
  public static ActivitySettingUpForBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting_up_for, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingUpForBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      // The root itself serves as container, so this cast runs before the remaining lookups. A
      // root that is not a ConstraintLayout throws ClassCastException here rather than reporting
      // any later missing view.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.lblUnblockTarget;
      TextView lblUnblockTarget = rootView.findViewById(id);
      if (lblUnblockTarget == null) {
        break missingId;
      }

      id = R.id.radioEmployee;
      RadioButton radioEmployee = rootView.findViewById(id);
      if (radioEmployee == null) {
        break missingId;
      }

      id = R.id.radioFamily;
      RadioButton radioFamily = rootView.findViewById(id);
      if (radioFamily == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioSelf;
      RadioButton radioSelf = rootView.findViewById(id);
      if (radioSelf == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Looked up as a plain View because it is handed whole to LayoutAppBarWhiteBinding.bind,
      // which builds the nested binding from it.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivitySettingUpForBinding((ConstraintLayout) rootView, btnContinue, container,
          lblUnblockTarget, radioEmployee, radioFamily, radioGroup, radioSelf,
          binding_toolbarLayout);
    }
    // This line is reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
