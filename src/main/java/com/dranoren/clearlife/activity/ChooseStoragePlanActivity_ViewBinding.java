/*
 * Connects ChooseStoragePlanActivity to its layout. The constructor finds each annotated view,
 * checks its type, assigns it to the activity field and attaches a click listener to the nine
 * clickable tiles and the button; every listener forwards to onViewClicked. unbind reverses this
 * by clearing the activity's fields and removing each listener, and it can run only once.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class ChooseStoragePlanActivity_ViewBinding implements Unbinder {
  private ChooseStoragePlanActivity target;

  /**
   * These fields keep each clickable view so that unbind can remove its listener after the
   * activity's own fields have been cleared.
   */
  private View view7f0a0130;

  private View view7f0a0440;

  private View view7f0a095f;

  private View view7f0a012f;

  private View view7f0a066f;

  private View view7f0a0896;

  private View view7f0a085d;

  private View view7f0a085c;

  private View view7f0a032e;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public ChooseStoragePlanActivity_ViewBinding(ChooseStoragePlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws an IllegalStateException naming the field if the id is missing
   * from the layout, and the cast calls throw if the view has the wrong type. The quoted strings
   * only feed those messages.
   */
  public ChooseStoragePlanActivity_ViewBinding(final ChooseStoragePlanActivity target,
      View source) {
    this.target = target;

    View view;
    target.basicIv = Utils.findRequiredViewAsType(source, R.id.basicIv, "field 'basicIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.basicView, "field 'basicView' and method 'onViewClicked'");
    target.basicView = Utils.castView(view, R.id.basicView, "field 'basicView'", RelativeLayout.class);
    view7f0a0130 = view;
    // The debouncing listener drops further clicks until its reset runs on the main thread, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.fastIv = Utils.findRequiredViewAsType(source, R.id.fastIv, "field 'fastIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fastView, "field 'fastView' and method 'onViewClicked'");
    target.fastView = Utils.castView(view, R.id.fastView, "field 'fastView'", RelativeLayout.class);
    view7f0a0440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.premiumIv = Utils.findRequiredViewAsType(source, R.id.premiumIv, "field 'premiumIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.premiumView, "field 'premiumView' and method 'onViewClicked'");
    target.premiumView = Utils.castView(view, R.id.premiumView, "field 'premiumView'", RelativeLayout.class);
    view7f0a095f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.basicStorageIv = Utils.findRequiredViewAsType(source, R.id.basicStorageIv, "field 'basicStorageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.basicStorageView, "field 'basicStorageView' and method 'onViewClicked'");
    target.basicStorageView = Utils.castView(view, R.id.basicStorageView, "field 'basicStorageView'", RelativeLayout.class);
    view7f0a012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lakeStorageIv = Utils.findRequiredViewAsType(source, R.id.lakeStorageIv, "field 'lakeStorageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lakeView, "field 'lakeView' and method 'onViewClicked'");
    target.lakeView = Utils.castView(view, R.id.lakeView, "field 'lakeView'", RelativeLayout.class);
    view7f0a066f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.oceanStorageIv = Utils.findRequiredViewAsType(source, R.id.oceanStorageIv, "field 'oceanStorageIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.oceanView, "field 'oceanView' and method 'onViewClicked'");
    target.oceanView = Utils.castView(view, R.id.oceanView, "field 'oceanView'", RelativeLayout.class);
    view7f0a0896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.locationNoneIv = Utils.findRequiredViewAsType(source, R.id.locationNoneIv, "field 'locationNoneIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.noneView, "field 'noneView' and method 'onViewClicked'");
    target.noneView = Utils.castView(view, R.id.noneView, "field 'noneView'", RelativeLayout.class);
    view7f0a085d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.locationPremiumIv = Utils.findRequiredViewAsType(source, R.id.locationPremiumIv, "field 'locationPremiumIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nonePremiumView, "field 'nonePremiumView' and method 'onViewClicked'");
    target.nonePremiumView = Utils.castView(view, R.id.nonePremiumView, "field 'nonePremiumView'", RelativeLayout.class);
    view7f0a085c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The continue button has no companion icon, so only the view and its listener are bound here.
    view = Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn' and method 'onViewClicked'");
    target.continueBtn = Utils.castView(view, R.id.continueBtn, "field 'continueBtn'", AppCompatButton.class);
    view7f0a032e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The edit field and price label are bound without listeners; the activity reads and writes
    // them directly.
    target.oceanEd = Utils.findRequiredViewAsType(source, R.id.oceanEd, "field 'oceanEd'", EditText.class);
    target.planAmountTv = Utils.findRequiredViewAsType(source, R.id.planAmountTv, "field 'planAmountTv'", TextView.class);
  }

  /**
   * Nulls the stored target before clearing anything, so a second call hits the check above and
   * throws.
   */
  @Override
  public void unbind() {
    ChooseStoragePlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basicIv = null;
    target.basicView = null;
    target.fastIv = null;
    target.fastView = null;
    target.premiumIv = null;
    target.premiumView = null;
    target.basicStorageIv = null;
    target.basicStorageView = null;
    target.lakeStorageIv = null;
    target.lakeView = null;
    target.oceanStorageIv = null;
    target.oceanView = null;
    target.locationNoneIv = null;
    target.noneView = null;
    target.locationPremiumIv = null;
    target.nonePremiumView = null;
    target.continueBtn = null;
    target.oceanEd = null;
    target.planAmountTv = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from holding
    // it after unbinding.
    view7f0a0130.setOnClickListener(null);
    view7f0a0130 = null;
    view7f0a0440.setOnClickListener(null);
    view7f0a0440 = null;
    view7f0a095f.setOnClickListener(null);
    view7f0a095f = null;
    view7f0a012f.setOnClickListener(null);
    view7f0a012f = null;
    view7f0a066f.setOnClickListener(null);
    view7f0a066f = null;
    view7f0a0896.setOnClickListener(null);
    view7f0a0896 = null;
    view7f0a085d.setOnClickListener(null);
    view7f0a085d = null;
    view7f0a085c.setOnClickListener(null);
    view7f0a085c = null;
    view7f0a032e.setOnClickListener(null);
    view7f0a032e = null;
  }
}
