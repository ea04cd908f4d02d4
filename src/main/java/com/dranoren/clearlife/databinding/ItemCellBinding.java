/*
 * Wraps the item_cell layout, a RelativeLayout root holding a member avatar image, an inner
 * RelativeLayout named layout and a member name label. The inflate methods inflate the layout and
 * pass its root to bind, which resolves the three ids in order and throws on the first one missing
 * rather than return a partial binding.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ItemCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgMemberAvatar;

  /**
   * Found by id beneath the root, unlike rootView, which is the view passed to bind.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView lblMemberName;

  /**
   * Private; only bind calls it, after confirming that each view is non-null.
   */
  private ItemCellBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgMemberAvatar,
      @NonNull RelativeLayout layout, @NonNull TextView lblMemberName) {
    this.rootView = rootView;
    this.imgMemberAvatar = imgMemberAvatar;
    this.layout = layout;
    this.lblMemberName = lblMemberName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so bind receives the cell's own root; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.item_cell, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCellBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.imgMemberAvatar;
      ImageView imgMemberAvatar = rootView.findViewById(id);
      if (imgMemberAvatar == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.lblMemberName;
      TextView lblMemberName = rootView.findViewById(id);
      if (lblMemberName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ItemCellBinding((RelativeLayout) rootView, imgMemberAvatar, layout, lblMemberName);
    }
    // Example: if imgMemberAvatar is missing, id equals R.id.imgMemberAvatar, the lookups for
    // layout and lblMemberName never run, and the message names imgMemberAvatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
