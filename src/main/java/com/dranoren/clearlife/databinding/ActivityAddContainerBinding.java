/*
 * Binds the views of the activity_add_container layout to typed fields so callers skip repeated
 * lookups. Either inflate overload creates the layout and passes its root to bind. bind looks up
 * each required child by id, binds the nested toolbar through LayoutAppBarWhiteBinding, and builds
 * the instance only when every view was found; otherwise it throws, naming the first missing view.
 * The private constructor sets every field once, so a binding keeps pointing at the tree it was
 * built from.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityAddContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView, because bind takes it from casting the root rather than
   * from a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final AppCompatButton nextBtn;

  /**
   * Nested binding for the included app bar, built from the view found under the toolbarLayout id.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  @NonNull
  public final TextView txtAddContainerDetails;

  @NonNull
  public final TextView txtAddContainerHeading;

  @NonNull
  public final TextInputEditText txtContainerNameEd;

  private ActivityAddContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextInputLayout nameLayout,
      @NonNull AppCompatButton nextBtn, @NonNull LayoutAppBarWhiteBinding toolbarLayout,
      @NonNull TextView txtAddContainerDetails, @NonNull TextView txtAddContainerHeading,
      @NonNull TextInputEditText txtContainerNameEd) {
    this.rootView = rootView;
    this.container = container;
    this.nameLayout = nameLayout;
    this.nextBtn = nextBtn;
    this.toolbarLayout = toolbarLayout;
    this.txtAddContainerDetails = txtAddContainerDetails;
    this.txtAddContainerHeading = txtAddContainerHeading;
    this.txtContainerNameEd = txtContainerNameEd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is not attached to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards, so the returned root is the
    // layout's own top view and not parent; passing attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_add_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id before the lookup, so after a break the id names the view that
    // failed. For example, if nameLayout is found but nextBtn is absent, id holds R.id.nextBtn and
    // the message carries that resource name.
    missingId: {
      // The root itself must be a ConstraintLayout; otherwise this cast throws ClassCastException
      // before any child lookup runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nameLayout;
      TextInputLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      AppCompatButton nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested bind checks the toolbar's own children and throws from there if one of them is
      // missing.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      id = R.id.txtAddContainerDetails;
      TextView txtAddContainerDetails = rootView.findViewById(id);
      if (txtAddContainerDetails == null) {
        break missingId;
      }

      id = R.id.txtAddContainerHeading;
      TextView txtAddContainerHeading = rootView.findViewById(id);
      if (txtAddContainerHeading == null) {
        break missingId;
      }

      id = R.id.txtContainerNameEd;
      TextInputEditText txtContainerNameEd = rootView.findViewById(id);
      if (txtContainerNameEd == null) {
        break missingId;
      }

      return new ActivityAddContainerBinding((ConstraintLayout) rootView, container, nameLayout,
          nextBtn, binding_toolbarLayout, txtAddContainerDetails, txtAddContainerHeading,
          txtContainerNameEd);
    }
    // Reached only by a break; getResourceName turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
