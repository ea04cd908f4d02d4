/*
 * Binds IntroductionVideosActivity's four ButterKnife fields to their views under a root and nulls
 * them again on unbind, which may run only once. It attaches no listeners, because the activity
 * sets its own click handlers in onCreate.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class IntroductionVideosActivity_ViewBinding implements Unbinder {
    private IntroductionVideosActivity target;

    public IntroductionVideosActivity_ViewBinding(IntroductionVideosActivity target) {
        // Uses the window's decor view as the search root, so setContentView must come first.
        this(target, target.getWindow().getDecorView());
    }

    public IntroductionVideosActivity_ViewBinding(IntroductionVideosActivity target, View view) {
        this.target = target;

        // Each lookup throws when its id is missing or has another view type, naming the field in
        // the message.
        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.playIV = Utils.findRequiredViewAsType(view, R.id.playIV, "field 'playIV'", ImageView.class);
        target.btnTellMeMore = Utils.findRequiredViewAsType(view, R.id.btnTellMeMore, "field 'btnTellMeMore'", AppCompatButton.class);
        target.btnContinue = Utils.findRequiredViewAsType(view, R.id.btnContinue, "field 'btnContinue'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        IntroductionVideosActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.playIV = null;
        target.btnTellMeMore = null;
        target.btnContinue = null;
    }
}
