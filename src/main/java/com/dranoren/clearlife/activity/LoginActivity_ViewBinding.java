/*
 * Binds the login screen's views from their layout IDs onto LoginActivity's fields and sends
 * clicks on its four clickable views to the activity's single onViewClicked. Those are continue,
 * storage, paste and QR code. The constructor does all the wiring, and unbind reverses it exactly
 * once. It clears all eight fields and removes the four click listeners, so the activity must not
 * touch these views after unbinding.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private LoginActivity target;

  /**
   * This and the three fields below hold the clickable views only so unbind can remove their
   * listeners.
   */
  private View continueBtnClickView;

  private View btnFromStorageClickView;

  private View pasteTvClickView;

  private View btnFromQRCodeClickView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window's decor view, so each bound ID must be present anywhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout has no view with this ID or it isn't a
    // TextView, so a layout change surfaces here, not later.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onViewClicked'");
    target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", AppCompatButton.class);
    continueBtnClickView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling onViewClicked,
    // which adds its own two-second guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener; LoginActivity adds its own adapter, tokenizer and touch handling
    // to it.
    target.wordsEd = Utils.findRequiredViewAsType(source, R.id.wordsEd, "field 'wordsEd'", MultiAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.btnFromStorage, "field 'btnFromStorage' and method 'onViewClicked'");
    target.btnFromStorage = Utils.castView(view, R.id.btnFromStorage, "field 'btnFromStorage'", AppCompatButton.class);
    btnFromStorageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pasteTv, "field 'pasteTv' and method 'onViewClicked'");
    target.pasteTv = Utils.castView(view, R.id.pasteTv, "field 'pasteTv'", TextView.class);
    pasteTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container is the anchor for the activity's snackbars, so it must stay bound while those
    // can appear.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnFromQRCode, "field 'btnFromQRCode' and method 'onViewClicked'");
    target.btnFromQRCode = Utils.castView(view, R.id.btnFromQRCode, "field 'btnFromQRCode'", AppCompatButton.class);
    btnFromQRCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.continueBtn = null;
    target.wordsEd = null;
    target.btnFromStorage = null;
    target.pasteTv = null;
    target.container = null;
    target.btnFromQRCode = null;
    target.progressBar = null;

    // Clearing the listeners stops late clicks from reaching an activity whose fields are already
    // null.
    continueBtnClickView.setOnClickListener(null);
    continueBtnClickView = null;
    btnFromStorageClickView.setOnClickListener(null);
    btnFromStorageClickView = null;
    pasteTvClickView.setOnClickListener(null);
    pasteTvClickView = null;
    btnFromQRCodeClickView.setOnClickListener(null);
    btnFromQRCodeClickView = null;
  }
}
