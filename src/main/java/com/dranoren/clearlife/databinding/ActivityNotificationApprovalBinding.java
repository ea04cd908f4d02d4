/*
 * Holds typed references to the required child views of the notification approval layout, so
 * callers reach them as final fields instead of repeated lookups. Both inflate overloads inflate
 * the layout and pass its root to bind. bind searches that root for each id in turn and either
 * builds the object or throws, naming the first id it failed to find. The toolbar is kept as its
 * own nested binding, and the root appears twice: through getRoot and as systemView.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * The constructor is private, so bind is the only way in, and bind constructs only after each
 * findViewById result has been checked for null.
 */
public final class ActivityNotificationApprovalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton continueBtn;

  @NonNull
  public final TextView lblDomainSender;

  @NonNull
  public final TextView lblFromLabel;

  @NonNull
  public final TextView lblNotificationMessage;

  @NonNull
  public final TextView lblNotificationTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFields;

  @NonNull
  public final RelativeLayout systemView;

  /**
   * Stored as the result of LayoutAppBarBinding.bind on the toolbar view rather than as the view
   * itself.
   */
  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  private ActivityNotificationApprovalBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull AppCompatButton continueBtn,
      @NonNull TextView lblDomainSender, @NonNull TextView lblFromLabel,
      @NonNull TextView lblNotificationMessage, @NonNull TextView lblNotificationTitle,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFields,
      @NonNull RelativeLayout systemView, @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.container = container;
    this.continueBtn = continueBtn;
    this.lblDomainSender = lblDomainSender;
    this.lblFromLabel = lblFromLabel;
    this.lblNotificationMessage = lblNotificationMessage;
    this.lblNotificationTitle = lblNotificationTitle;
    this.progressBar = progressBar;
    this.rvFields = rvFields;
    this.systemView = systemView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationApprovalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationApprovalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always passed as false and attaching is done by hand below. A non-null
    // parent still supplies the root's layout params, and attachToParent=true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_notification_approval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationApprovalBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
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

      id = R.id.lblDomainSender;
      TextView lblDomainSender = rootView.findViewById(id);
      if (lblDomainSender == null) {
        break missingId;
      }

      id = R.id.lblFromLabel;
      TextView lblFromLabel = rootView.findViewById(id);
      if (lblFromLabel == null) {
        break missingId;
      }

      id = R.id.lblNotificationMessage;
      TextView lblNotificationMessage = rootView.findViewById(id);
      if (lblNotificationMessage == null) {
        break missingId;
      }

      id = R.id.lblNotificationTitle;
      TextView lblNotificationTitle = rootView.findViewById(id);
      if (lblNotificationTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFields;
      RecyclerView rvFields = rootView.findViewById(id);
      if (rvFields == null) {
        break missingId;
      }

      // No lookup: systemView is the root itself cast to RelativeLayout, the same object getRoot
      // returns; a root of another type throws ClassCastException here.
      RelativeLayout systemView = (RelativeLayout) rootView;

      id = R.id.toolbarLayout;
      // Fetched as a plain View and wrapped below in its own binding.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      return new ActivityNotificationApprovalBinding((RelativeLayout) rootView, container,
          continueBtn, lblDomainSender, lblFromLabel, lblNotificationMessage, lblNotificationTitle,
          progressBar, rvFields, systemView, binding_toolbarLayout);
    }
    // Reached only by a break, with id naming the failed lookup. If container and continueBtn
    // resolve but lblDomainSender does not, the message ends with that id's full name in
    // package:id/lblDomainSender form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
