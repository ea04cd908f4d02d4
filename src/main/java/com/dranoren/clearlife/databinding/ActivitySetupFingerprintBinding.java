/*
 * Binds the activity_setup_fingerprint layout, exposing one ImageView, one Button and two
 * TextViews under a ConstraintLayout root. Both inflate overloads end in bind, which looks the
 * four views up by id in order and throws a NullPointerException naming the first one absent.
 * Otherwise a private constructor stores them in final fields.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivitySetupFingerprintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView fingerprintLogo;

  @NonNull
  public final Button setupFingerprintBtn;

  /**
   * text and text1 are separate TextViews bound from the distinct ids R.id.text and R.id.text1.
   */
  @NonNull
  public final TextView text;

  @NonNull
  public final TextView text1;

  private ActivitySetupFingerprintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView fingerprintLogo, @NonNull Button setupFingerprintBtn,
      @NonNull TextView text, @NonNull TextView text1) {
    this.rootView = rootView;
    this.fingerprintLogo = fingerprintLogo;
    this.setupFingerprintBtn = setupFingerprintBtn;
    this.text = text;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupFingerprintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because attaching happens through
   * parent.addView after an unattached inflate.
   */
  @NonNull
  public static ActivitySetupFingerprintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setup_fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupFingerprintBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labeled block lets every failed lookup share the single throw after it; the return
    // inside is reached only when no lookup broke out.
    missingId: {
      id = R.id.fingerprintLogo;
      ImageView fingerprintLogo = rootView.findViewById(id);
      if (fingerprintLogo == null) {
        break missingId;
      }

      id = R.id.setupFingerprintBtn;
      Button setupFingerprintBtn = rootView.findViewById(id);
      if (setupFingerprintBtn == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a missing view is reported before a
      // wrong root type would be.
      return new ActivitySetupFingerprintBinding((ConstraintLayout) rootView, fingerprintLogo,
          setupFingerprintBtn, text, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
