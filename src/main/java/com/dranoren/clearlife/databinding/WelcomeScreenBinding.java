/*
 * Gives typed access to the views of the welcome_screen layout. inflate creates the tree and
 * delegates to bind, which resolves each required child by id and throws on the first one missing.
 * The LinearLayout root is exposed twice: as getRoot's rootView and as the public root field.
 * These sit alongside the logo, the continue button and three text views.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class WelcomeScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final AppCompatButton btnContinue;

  @NonNull
  public final TextView lblEmergencyCall;

  @NonNull
  public final TextView lblScanNewOYP;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView text;

  private WelcomeScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView brandLogo,
      @NonNull AppCompatButton btnContinue, @NonNull TextView lblEmergencyCall,
      @NonNull TextView lblScanNewOYP, @NonNull LinearLayout root, @NonNull TextView text) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
    this.btnContinue = btnContinue;
    this.lblEmergencyCall = lblEmergencyCall;
    this.lblScanNewOYP = lblScanNewOYP;
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is created without container layout parameters and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the root the parent's layout parameters,
    // and attachToParent alone decides whether it is added.
    View root = inflater.inflate(R.layout.welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    missingId: {
      // The logo's id is brand_logo, spelled differently from the brandLogo field, so a rename on
      // either side must keep this lookup in step with the layout.
      id = R.id.brand_logo;
      ImageView brandLogo = rootView.findViewById(id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      AppCompatButton btnContinue = rootView.findViewById(id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.lblEmergencyCall;
      TextView lblEmergencyCall = rootView.findViewById(id);
      if (lblEmergencyCall == null) {
        break missingId;
      }

      id = R.id.lblScanNewOYP;
      TextView lblScanNewOYP = rootView.findViewById(id);
      if (lblScanNewOYP == null) {
        break missingId;
      }

      // root needs no lookup because it is the bound view itself cast to LinearLayout, so root and
      // getRoot() return the same object; a non-LinearLayout root fails with a ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      // The order of these lookups only decides which missing id gets reported when several are
      // absent.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new WelcomeScreenBinding((LinearLayout) rootView, brandLogo, btnContinue,
          lblEmergencyCall, lblScanNewOYP, root, text);
    }
    // id still holds the last id tried, which is the missing one, and getResourceName turns it
    // into a readable package:id/name string for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
