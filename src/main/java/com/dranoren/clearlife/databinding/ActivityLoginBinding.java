/*
 * Binds the login layout, which holds the phrase entry views, three buttons, a progress bar and an
 * included app-bar layout. inflate creates the tree from R.layout.activity_login and passes it to
 * bind; bind can also be called directly on a tree built elsewhere. bind resolves twelve views in
 * a fixed order and turns the toolbar subtree into a LayoutAppBarBinding. It constructs the
 * binding only once every lookup has succeeded, so a returned instance never holds a null field.
 * The first missing ID ends the method with a NullPointerException naming that ID.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnFromQRCode;

  @NonNull
  public final AppCompatButton btnFromStorage;

  /**
   * Found by its own ID inside the tree, so it is a different view from rootView.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatButton continueBtn;

  @NonNull
  public final TextView lblSecureVaultHeader;

  @NonNull
  public final TextView pasteTv;

  @NonNull
  public final RecyclerView phraseRv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView text2;

  /**
   * Holds a nested binding for the included app bar rather than a View; the app bar's views are
   * reached through this field's own members.
   */
  @NonNull
  public final LayoutAppBarBinding toolbarLayout;

  @NonNull
  public final MultiAutoCompleteTextView wordsEd;

  @NonNull
  public final RelativeLayout wordsLayout;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnFromQRCode, @NonNull AppCompatButton btnFromStorage,
      @NonNull RelativeLayout container, @NonNull AppCompatButton continueBtn,
      @NonNull TextView lblSecureVaultHeader, @NonNull TextView pasteTv,
      @NonNull RecyclerView phraseRv, @NonNull ProgressBar progressBar, @NonNull TextView text2,
      @NonNull LayoutAppBarBinding toolbarLayout, @NonNull MultiAutoCompleteTextView wordsEd,
      @NonNull RelativeLayout wordsLayout) {
    this.rootView = rootView;
    this.btnFromQRCode = btnFromQRCode;
    this.btnFromStorage = btnFromStorage;
    this.container = container;
    this.continueBtn = continueBtn;
    this.lblSecureVaultHeader = lblSecureVaultHeader;
    this.pasteTv = pasteTv;
    this.phraseRv = phraseRv;
    this.progressBar = progressBar;
    this.text2 = text2;
    this.toolbarLayout = toolbarLayout;
    this.wordsEd = wordsEd;
    this.wordsLayout = wordsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout's own root as the view handed to bind; parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.btnFromQRCode;
      AppCompatButton btnFromQRCode = rootView.findViewById(id);
      if (btnFromQRCode == null) {
        break missingId;
      }

      id = R.id.btnFromStorage;
      AppCompatButton btnFromStorage = rootView.findViewById(id);
      if (btnFromStorage == null) {
        break missingId;
      }

      // findViewById checks rootView itself before its descendants. A view found under this ID
      // that is not a RelativeLayout throws ClassCastException at this assignment instead of
      // reaching the missing-view error.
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

      id = R.id.lblSecureVaultHeader;
      TextView lblSecureVaultHeader = rootView.findViewById(id);
      if (lblSecureVaultHeader == null) {
        break missingId;
      }

      id = R.id.pasteTv;
      TextView pasteTv = rootView.findViewById(id);
      if (pasteTv == null) {
        break missingId;
      }

      id = R.id.phraseRv;
      RecyclerView phraseRv = rootView.findViewById(id);
      if (phraseRv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar subtree is bound only after its own null check, so a missing include reports
      // toolbarLayout rather than failing inside LayoutAppBarBinding.bind.
      LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

      id = R.id.wordsEd;
      MultiAutoCompleteTextView wordsEd = rootView.findViewById(id);
      if (wordsEd == null) {
        break missingId;
      }

      id = R.id.wordsLayout;
      RelativeLayout wordsLayout = rootView.findViewById(id);
      if (wordsLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all twelve lookups, so a root of
      // another type throws ClassCastException at this point.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnFromQRCode, btnFromStorage,
          container, continueBtn, lblSecureVaultHeader, pasteTv, phraseRv, progressBar, text2,
          binding_toolbarLayout, wordsEd, wordsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the earliest failure is named: if both pasteTv and wordsEd are absent, the message
    // names pasteTv, because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
