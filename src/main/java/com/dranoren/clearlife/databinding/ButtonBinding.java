/*
 * Wraps the button layout, a RelativeLayout root holding an addView container and an imgAddButton
 * image, both exposed as public final fields. The inflate methods inflate the layout and pass its
 * root to bind, which finds the two views by id in order and throws on the first one missing.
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

public final class ButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by id under the root, unlike rootView, which is whatever view bind received.
   */
  @NonNull
  public final RelativeLayout addView;

  @NonNull
  public final ImageView imgAddButton;

  /**
   * Private; bind calls it only after both lookups have succeeded.
   */
  private ButtonBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout addView,
      @NonNull ImageView imgAddButton) {
    this.rootView = rootView;
    this.addView = addView;
    this.imgAddButton = imgAddButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is always false so that the inflated root, not the parent, is handed to bind.
    View root = inflater.inflate(R.layout.button, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the throw names the view that failed.
    int id;
    missingId: {
      id = R.id.addView;
      RelativeLayout addView = rootView.findViewById(id);
      if (addView == null) {
        break missingId;
      }

      id = R.id.imgAddButton;
      ImageView imgAddButton = rootView.findViewById(id);
      if (imgAddButton == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ButtonBinding((RelativeLayout) rootView, addView, imgAddButton);
    }
    // Example: if addView is found but imgAddButton is not, id equals R.id.imgAddButton and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
