/*
 * Wires AddContainerActivity's annotated fields and its next-button click handler to views found
 * under a source view, and undoes that wiring in unbind. The constructor must run after the
 * activity's content view exists, since every lookup is required and throws if the view is absent.
 * unbind may run only once.
 */
package com.dranoren.clearlife.family;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;
import com.google.android.material.textfield.TextInputEditText;

public class AddContainerActivity_ViewBinding implements Unbinder {
    private AddContainerActivity target;

    private View view7f0a0852;

    @UiThread
    public AddContainerActivity_ViewBinding(AddContainerActivity target) {
        // Uses the window's decor view as the search root, so views anywhere in the activity's
        // content are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddContainerActivity_ViewBinding(final AddContainerActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        // The next button is kept in view7f0a0852 as well as in the activity field, so unbind can
        // still remove its click listener after the field is cleared.
        view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onViewClicked'");
        target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", AppCompatButton.class);
        view7f0a0852 = view;
        // Clicks reach onViewClicked through ButterKnife's debouncing listener rather than a plain
        // OnClickListener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.txtContainerNameEd = Utils.findRequiredViewAsType(source, R.id.txtContainerNameEd, "field 'txtContainerNameEd'", TextInputEditText.class);
        target.txtAddContainerHeading = Utils.findRequiredViewAsType(source, R.id.txtAddContainerHeading, "field 'txtAddContainerHeading'", TextView.class);
        target.txtAddContainerDetails = Utils.findRequiredViewAsType(source, R.id.txtAddContainerDetails, "field 'txtAddContainerDetails'", TextView.class);
    }

    @Override
    public void unbind() {
        AddContainerActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.nextBtn = null;
        target.txtContainerNameEd = null;
        target.txtAddContainerHeading = null;
        target.txtAddContainerDetails = null;

        // Detaching the listener drops the button's hold on the anonymous listener, which refers
        // to the activity.
        view7f0a0852.setOnClickListener(null);
        view7f0a0852 = null;
    }
}
