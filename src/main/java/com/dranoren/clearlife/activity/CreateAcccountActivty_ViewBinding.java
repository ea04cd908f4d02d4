/*
 * Binds CreateAcccountActivty's views by ID from a source view and releases them again. The
 * constructor finds each required view, casts it into the activity's field and, for the copy,
 * continue and QR views, attaches a debouncing listener that calls onViewClicked. unbind clears
 * those fields and listeners and may run only once.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class CreateAcccountActivty_ViewBinding implements Unbinder {
  private CreateAcccountActivty target;

  /**
   * Kept so that unbind can detach the listeners after the activity's fields are set to null.
   */
  private View copyTvView;
  private View continueBtnView;
  private View qrCodeTvView;

  @UiThread
  public CreateAcccountActivty_ViewBinding(CreateAcccountActivty target) {
    // Uses the window's decor view as the root for the ID lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateAcccountActivty_ViewBinding(final CreateAcccountActivty target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the ID is not found; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.copyTv, "field 'copyTv' and method 'onViewClicked'");
    target.copyTv = Utils.castView(view, R.id.copyTv, "field 'copyTv'", TextView.class);
    copyTvView = view;
    // The debouncing listener filters rapid repeat clicks before onViewClicked applies its own
    // one-second check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onViewClicked'");
    target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", AppCompatButton.class);
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qrCodeTv, "field 'qrCodeTv' and method 'onViewClicked'");
    target.qrCodeTv = Utils.castView(view, R.id.qrCodeTv, "field 'qrCodeTv'", TextView.class);
    qrCodeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The grid and the progress bar are bound without click listeners.
    target.phraseRv = Utils.findRequiredViewAsType(source, R.id.phraseRv, "field 'phraseRv'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAcccountActivty target = this.target;
    // target is cleared first, so a second unbind throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.copyTv = null;
    target.continueBtn = null;
    target.qrCodeTv = null;
    target.phraseRv = null;
    target.progressBar = null;

    copyTvView.setOnClickListener(null);
    copyTvView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
    qrCodeTvView.setOnClickListener(null);
    qrCodeTvView = null;
  }
}
