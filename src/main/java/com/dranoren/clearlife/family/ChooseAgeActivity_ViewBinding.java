/*
 * Connects a ChooseAgeActivity to its layout: the constructor finds seven views under a source
 * view and stores them in the activity's fields. Four of those views are buttons, and each gets a
 * click listener that passes the clicked view to the activity's onViewClicked. The four button
 * views are also kept in fields of their own so that unbind can remove those listeners later.
 * unbind clears every field and listener it set, and it can succeed only once.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ChooseAgeActivity_ViewBinding implements Unbinder {
  private ChooseAgeActivity target;

  private View view7f0a000e;

  private View view7f0a000f;

  private View view7f0a0010;

  private View view7f0a0852;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's window can be
   * found.
   */
  public ChooseAgeActivity_ViewBinding(ChooseAgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseAgeActivity_ViewBinding(final ChooseAgeActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when the id is absent under the source or when the view has a
    // different type, and the quoted text names the field in that error message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id._12Btn, "field '_12_Btn' and method 'onViewClicked'");
    target._12_Btn = Utils.castView(view, R.id._12Btn, "field '_12_Btn'", AppCompatButton.class);
    view7f0a000e = view;
    // DebouncingOnClickListener drops rapid repeat clicks and only calls doClick for a click that
    // is let through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id._13_15Btn, "field '_13_15Btn' and method 'onViewClicked'");
    target._13_15Btn = Utils.castView(view, R.id._13_15Btn, "field '_13_15Btn'", AppCompatButton.class);
    view7f0a000f = view;
    // All four buttons share one handler, and the clicked view passed to it is what tells them
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.above16Btn, "field 'above16Btn' and method 'onViewClicked'");
    target.above16Btn = Utils.castView(view, R.id.above16Btn, "field 'above16Btn'", AppCompatButton.class);
    view7f0a0010 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", AppCompatButton.class);
    view7f0a0852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtChooseChildAge = Utils.findRequiredViewAsType(source, R.id.txtChooseChildAge, "field 'txtChooseChildAge'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChooseAgeActivity target = this.target;
    // Clearing target before anything else makes a second unbind call throw here instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target._12_Btn = null;
    target._13_15Btn = null;
    target.above16Btn = null;
    target.nextBtn = null;
    target.txtChooseChildAge = null;
    target.progressBar = null;

    // The anonymous listeners capture target, so removing them stops the retained buttons from
    // still referencing the activity after unbind.
    view7f0a000e.setOnClickListener(null);
    view7f0a000e = null;
    view7f0a000f.setOnClickListener(null);
    view7f0a000f = null;
    view7f0a0010.setOnClickListener(null);
    view7f0a0010 = null;
    view7f0a0852.setOnClickListener(null);
    view7f0a0852 = null;
  }
}
