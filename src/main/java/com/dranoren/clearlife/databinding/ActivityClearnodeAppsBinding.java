/*
 * Binds the activity_clearnode_apps layout. inflate builds the tree and calls bind, which requires
 * the rvNodeApps RecyclerView and the included toolbar. bind wraps the toolbar in a
 * LayoutAppBarWhiteBinding and returns an immutable holder, or throws naming the first missing id.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityClearnodeAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvNodeApps;

  @NonNull
  public final LayoutAppBarWhiteBinding toolbarLayout;

  private ActivityClearnodeAppsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvNodeApps, @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
    this.rootView = rootView;
    this.rvNodeApps = rvNodeApps;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClearnodeAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClearnodeAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies LayoutParams. Attachment waits for the check below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_clearnode_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClearnodeAppsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rvNodeApps;
      RecyclerView rvNodeApps = rootView.findViewById(id);
      if (rvNodeApps == null) {
        break missingId;
      }

      // Checked after rvNodeApps, so if both are absent the message names rvNodeApps.
      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

      // Fails with ClassCastException if the bound root is not a LinearLayout, even after both
      // lookups succeed.
      return new ActivityClearnodeAppsBinding((LinearLayout) rootView, rvNodeApps,
          binding_toolbarLayout);
    }
    // Reached only through a break, with id still holding the failed lookup's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
