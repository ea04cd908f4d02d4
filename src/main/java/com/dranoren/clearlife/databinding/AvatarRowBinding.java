/*
 * Wraps the avatar_row layout, a RelativeLayout root holding one image exposed as avatarIV. The
 * inflate methods create the layout and pass its root to bind, which looks up the image by id and
 * throws if it is absent.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class AvatarRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView avatarIV;

  /**
   * Private, so bind is the only caller, and it calls this only once avatarIV has been found.
   */
  private AvatarRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatarIV) {
    this.rootView = rootView;
    this.avatarIV = avatarIV;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvatarRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvatarRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so bind receives the row's own root and not the parent.
    View root = inflater.inflate(R.layout.avatar_row, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatarIV;
      ImageView avatarIV = rootView.findViewById(id);
      if (avatarIV == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or it throws a ClassCastException.
      return new AvatarRowBinding((RelativeLayout) rootView, avatarIV);
    }
    // With a single lookup, the message can only ever name avatarIV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
