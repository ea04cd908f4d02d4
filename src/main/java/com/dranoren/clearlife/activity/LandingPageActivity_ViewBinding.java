/*
 * Binds the landing screen's views from their layout IDs onto LandingPageActivity's fields and
 * routes clicks on both buttons to the activity's onViewClicked. The constructor does all the
 * wiring, and unbind undoes it. That means clearing the activity's fields and detaching the two
 * click listeners, and it may run only once.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class LandingPageActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private LandingPageActivity target;

  /**
   * Kept only so unbind can detach this button's click listener. creteAccountBtnClickView below
   * plays the same role for the other button.
   */
  private View loginBtnClickView;

  private View creteAccountBtnClickView;

  public LandingPageActivity_ViewBinding(LandingPageActivity target) {
    // Uses the window's decor view as the search root, so every bound ID must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public LandingPageActivity_ViewBinding(final LandingPageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the ID is not found, so a layout
    // missing any bound view fails here.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", AppCompatButton.class);
    loginBtnClickView = view;
    // Both buttons call the same onViewClicked, so the activity must tell them apart by the
    // clicked view's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.creteAccountBtn, "field 'creteAccountBtn' and method 'onViewClicked'");
    target.creteAccountBtn = Utils.castView(view, R.id.creteAccountBtn, "field 'creteAccountBtn'", AppCompatButton.class);
    creteAccountBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txtUserName, "field 'txtUserName'", EditText.class);
    target.txtDisplayName = Utils.findRequiredViewAsType(source, R.id.txtDisplayName, "field 'txtDisplayName'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LandingPageActivity target = this.target;
    // A second unbind, or an unbind after a failed bind, throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBtn = null;
    target.creteAccountBtn = null;
    target.txtUserName = null;
    target.txtDisplayName = null;
    target.progressBar = null;

    loginBtnClickView.setOnClickListener(null);
    loginBtnClickView = null;
    creteAccountBtnClickView.setOnClickListener(null);
    creteAccountBtnClickView = null;
  }
}
