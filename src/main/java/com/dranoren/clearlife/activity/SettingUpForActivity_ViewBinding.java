/*
 * Connects SettingUpForActivity to its layout by finding the title, the continue button and the
 * radio group by id and storing them in its fields. No click handlers are attached here. unbind
 * clears those fields.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class SettingUpForActivity_ViewBinding implements Unbinder {
  private SettingUpForActivity target;

  @UiThread
  public SettingUpForActivity_ViewBinding(SettingUpForActivity target) {
    // Uses the window's decor view as the root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingUpForActivity_ViewBinding(SettingUpForActivity target, View source) {
    this.target = target;

    // Each view is required, so a missing id makes binding fail.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", AppCompatButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingUpForActivity target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.btnContinue = null;
    target.radioGroup = null;
  }
}
