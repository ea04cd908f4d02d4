/*
 * Binds the activity_show_qrcode layout, whose root is a RelativeLayout rather than a
 * ConstraintLayout. bind finds a CardView, a RelativeLayout child, two ImageViews, a TextView and
 * an included toolbar view wrapped by LayoutAppBarBinding, and reuses the root itself as
 * systemView. inflate always finishes in bind, and a missing id ends the lookups with a
 * NullPointerException naming it.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityShowQrcodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView card;

  /**
   * Unlike systemView, container is a separate child found under R.id.container, not the root.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final ImageView qrIv;

  /**
   * Holds the same object as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout systemView;

  @NonNull
  public final TextView text;

  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  private ActivityShowQrcodeBinding(@NonNull RelativeLayout rootView, @NonNull CardView card,
      @NonNull RelativeLayout container, @NonNull ImageView infoIcon, @NonNull ImageView qrIv,
      @NonNull RelativeLayout systemView, @NonNull TextView text,
      @NonNull LayoutAppBarBinding toolbarLayout) {
    this.rootView = rootView;
    this.card = card;
    this.container = container;
    this.infoIcon = infoIcon;
    this.qrIv = qrIv;
    this.systemView = systemView;
    this.text = text;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding, not the parent, even when attachToParent is true, because the inflate
   * call itself never attaches.
   */
  @NonNull
  public static ActivityShowQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_show_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowQrcodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.infoIcon;
      ImageView infoIcon = rootView.findViewById(id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.qrIv;
      ImageView qrIv = rootView.findViewById(id);
      if (qrIv == null) {
        break missingId;
      }

      // Assigned from the root by a cast; if the root is not a RelativeLayout, this throws
      // ClassCastException before text and toolbarLayout are checked.
      RelativeLayout systemView = (RelativeLayout) rootView;

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      // Found as a plain View and converted by LayoutAppBarBinding.bind into the nested binding
      // stored in toolbarLayout.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      return new ActivityShowQrcodeBinding((RelativeLayout) rootView, card, container, infoIcon,
          qrIv, systemView, text, binding_toolbarLayout);
    }
    // id is the last value assigned before the break, which is the first lookup in order that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
