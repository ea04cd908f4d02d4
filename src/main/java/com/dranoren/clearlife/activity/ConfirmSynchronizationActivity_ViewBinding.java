/*
 * Binds ConfirmSynchronizationActivity's five view fields under a root view and routes approve and
 * deny clicks to onViewClicked. unbind nulls those fields and removes both click listeners.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ConfirmSynchronizationActivity_ViewBinding implements Unbinder {
  private ConfirmSynchronizationActivity target;

  /**
   * The button views are kept separately from the activity's fields so unbind can remove their
   * listeners after the fields are nulled.
   */
  private View approveBtnView;

  private View denyBtnView;

  public ConfirmSynchronizationActivity_ViewBinding(ConfirmSynchronizationActivity target) {
    // Looks views up under the window's decor view, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmSynchronizationActivity_ViewBinding(final ConfirmSynchronizationActivity target,
      View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    View view;
    // findRequiredView then castView gives the raw View for the listener and the typed field for
    // the activity; the text names both in the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.approveBtn, "field 'approveBtn' and method 'onViewClicked'");
    target.approveBtn = Utils.castView(view, R.id.approveBtn, "field 'approveBtn'", AppCompatButton.class);
    approveBtnView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. Both buttons
    // share onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.denyBtn, "field 'denyBtn' and method 'onViewClicked'");
    target.denyBtn = Utils.castView(view, R.id.denyBtn, "field 'denyBtn'", AppCompatButton.class);
    denyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.bodyTv = Utils.findRequiredViewAsType(source, R.id.bodyTv, "field 'bodyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmSynchronizationActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.approveBtn = null;
    target.denyBtn = null;
    target.titleTv = null;
    target.bodyTv = null;

    // The anonymous listeners capture the activity, so they are detached to stop these views
    // referring to it after unbind.
    approveBtnView.setOnClickListener(null);
    approveBtnView = null;
    denyBtnView.setOnClickListener(null);
    denyBtnView = null;
  }
}
