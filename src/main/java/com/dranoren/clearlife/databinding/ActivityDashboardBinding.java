/*
 * Binds the views of the activity_dashboard layout, whose root is a DrawerLayout, to typed final
 * fields. Both inflate overloads inflate that tree and pass it to bind, or a caller may call bind
 * on an existing root. bind reuses the root as drawerLayout, then looks up ten IDs in a fixed
 * order. It builds the holder only when all of them are found, and otherwise throws with the name
 * of the first missing ID.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * The same object as rootView. bind fills it from a cast of the root, not from a lookup, so it
   * can never be missing.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * Found through the resource ID frame_container. The field name does not match that ID, so a
   * missing-view message names frame_container, not frameContainer.
   */
  @NonNull
  public final ConstraintLayout frameContainer;

  @NonNull
  public final ImageView hamburgerIcon;

  @NonNull
  public final ImageView imgFamilyIcon;

  @NonNull
  public final ImageView imgRefresh;

  @NonNull
  public final RelativeLayout layoutFamily;

  @NonNull
  public final TextView lblFamilyName;

  @NonNull
  public final RecyclerView memberRv;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView text;

  /**
   * Private, so instances come only from bind, with every argument already checked for null.
   */
  private ActivityDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull ConstraintLayout frameContainer,
      @NonNull ImageView hamburgerIcon, @NonNull ImageView imgFamilyIcon,
      @NonNull ImageView imgRefresh, @NonNull RelativeLayout layoutFamily,
      @NonNull TextView lblFamilyName, @NonNull RecyclerView memberRv,
      @NonNull NavigationView navigationView, @NonNull ProgressBar pbLoading,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.frameContainer = frameContainer;
    this.hamburgerIcon = hamburgerIcon;
    this.imgFamilyIcon = imgFamilyIcon;
    this.imgRefresh = imgRefresh;
    this.layoutFamily = layoutFamily;
    this.lblFamilyName = lblFamilyName;
    this.memberRv = memberRv;
    this.navigationView = navigationView;
    this.pbLoading = pbLoading;
    this.text = text;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to create layout parameters for the root, and
    // the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent only lends layout parameters, and attaching is
    // done by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a DrawerLayout therefore fails with
      // ClassCastException before any ID is checked, and no missing-view message is produced.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // id is first assigned here. Every break comes after at least one assignment, so id always
      // holds the ID of the failed lookup when the block is left.
      id = R.id.frame_container;
      ConstraintLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.hamburgerIcon;
      ImageView hamburgerIcon = rootView.findViewById(id);
      if (hamburgerIcon == null) {
        break missingId;
      }

      id = R.id.imgFamilyIcon;
      ImageView imgFamilyIcon = rootView.findViewById(id);
      if (imgFamilyIcon == null) {
        break missingId;
      }

      id = R.id.imgRefresh;
      ImageView imgRefresh = rootView.findViewById(id);
      if (imgRefresh == null) {
        break missingId;
      }

      id = R.id.layoutFamily;
      RelativeLayout layoutFamily = rootView.findViewById(id);
      if (layoutFamily == null) {
        break missingId;
      }

      id = R.id.lblFamilyName;
      TextView lblFamilyName = rootView.findViewById(id);
      if (lblFamilyName == null) {
        break missingId;
      }

      id = R.id.memberRv;
      RecyclerView memberRv = rootView.findViewById(id);
      if (memberRv == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = rootView.findViewById(id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ActivityDashboardBinding((DrawerLayout) rootView, drawerLayout, frameContainer,
          hamburgerIcon, imgFamilyIcon, imgRefresh, layoutFamily, lblFamilyName, memberRv,
          navigationView, pbLoading, text);
    }
    // Names the first missing ID in lookup order, from frame_container to text. For example, if
    // imgRefresh and pbLoading are both absent, the message ends in id/imgRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
