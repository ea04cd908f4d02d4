/*
 * Binds the activity_help_and_support layout. inflate builds the layout, and bind fetches the
 * required children by id in a fixed order, reuses the ConstraintLayout root as container and
 * wraps the toolbar view in a LayoutAppBarWhiteBinding. It then returns a new instance, or throws
 * an exception naming the first id that is absent.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityHelpAndSupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout chatView;

  /**
   * The same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RelativeLayout emailView;

  @NonNull
  public final RecyclerView faqRv;

  @NonNull
  public final RelativeLayout introductionVideosView;

  @NonNull
  public final RelativeLayout setupVideosView;

  /**
   * Holds a nested binding over the toolbarLayout view rather than the view itself, so the
   * toolbar's children are reached through it.
   */
  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityHelpAndSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout chatView, @NonNull ConstraintLayout container,
      @NonNull RelativeLayout emailView, @NonNull RecyclerView faqRv,
      @NonNull RelativeLayout introductionVideosView, @NonNull RelativeLayout setupVideosView,
      @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.chatView = chatView;
    this.container = container;
    this.emailView = emailView;
    this.faqRv = faqRv;
    this.introductionVideosView = introductionVideosView;
    this.setupVideosView = setupVideosView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpAndSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpAndSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false in every call, so the root is returned. A given parent supplies layout
    // params, and parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_help_and_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpAndSupportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the id being checked, so a break carries the first missing one out. With
    // chatView and emailView found but faqRv absent, the exception names faqRv and the later ids
    // are never looked up.
    missingId: {
      id = R.id.chatView;
      RelativeLayout chatView = rootView.findViewById(id);
      if (chatView == null) {
        break missingId;
      }

      // Cast rather than looked up, so it cannot be missing, but the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.emailView;
      RelativeLayout emailView = rootView.findViewById(id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.faqRv;
      RecyclerView faqRv = rootView.findViewById(id);
      if (faqRv == null) {
        break missingId;
      }

      id = R.id.introductionVideosView;
      RelativeLayout introductionVideosView = rootView.findViewById(id);
      if (introductionVideosView == null) {
        break missingId;
      }

      id = R.id.setupVideosView;
      RelativeLayout setupVideosView = rootView.findViewById(id);
      if (setupVideosView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Called only after the null check above, so it always receives a non-null view.
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      return new ActivityHelpAndSupportBinding((ConstraintLayout) rootView, chatView, container,
          emailView, faqRv, introductionVideosView, setupVideosView, binding_toolbarLayout);
    }
    // Converts the numeric id to its package:type/entry name so the thrown message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
