/*
 * Connects HelpAndSupportActivity to its layout. The constructor looks up each required view under
 * a root, stores it in the activity's ButterKnife fields, and attaches debouncing click listeners
 * that all forward to onViewClicked. unbind undoes both, nulling the fields and detaching the
 * listeners, and may run only once per instance.
 */
package com.dranoren.clearlife.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranoren.clearlife.R;

public class HelpAndSupportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null as its already-cleared marker.
     */
    private HelpAndSupportActivity target;

    /**
     * The clicked views are kept here so unbind can remove their listeners; emailView is held only
     * here because the activity has no field for it.
     */
    private View chatViewClick;
    private View introVideosViewClick;
    private View setupVideosViewClick;

    private View emailViewClick;

    public HelpAndSupportActivity_ViewBinding(HelpAndSupportActivity target) {
        // Searches from the window's decor view, so setContentView must already have run before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public HelpAndSupportActivity_ViewBinding(HelpAndSupportActivity target, View view) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.faqRv = Utils.findRequiredViewAsType(view, R.id.faqRv, "field 'faqRv'", RecyclerView.class);
        // findRequiredView throws an exception naming the description text when the id is missing
        // from the tree; castView then checks the view's type.
        View chatView = Utils.findRequiredView(view, R.id.chatView, "field 'chatView' and method 'onViewClicked'");
        target.chatView = Utils.castView(chatView, R.id.chatView, "field 'chatView'", RelativeLayout.class);
        this.chatViewClick = chatView;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables
        // it after the current click, so a fast double tap is handled once.
        chatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View introductionVideosView = Utils.findRequiredView(view, R.id.introductionVideosView, "field 'introductionVideosView' and method 'onViewClicked'");
        target.introductionVideosView = Utils.castView(introductionVideosView, R.id.introductionVideosView, "field 'introductionVideosView'", RelativeLayout.class);
        this.introVideosViewClick = introductionVideosView;
        introductionVideosView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View setupVideosView = Utils.findRequiredView(view, R.id.setupVideosView, "field 'setupVideosView' and method 'onViewClicked'");
        target.setupVideosView = Utils.castView(setupVideosView, R.id.setupVideosView, "field 'setupVideosView'", RelativeLayout.class);
        this.setupVideosViewClick = setupVideosView;
        setupVideosView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        var emailViewClick = Utils.findRequiredView(view, R.id.emailView, "method 'onViewClicked'");
        this.emailViewClick = emailViewClick;
        emailViewClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) { target.onViewClicked(view); }
        });
    }

    @Override
    public void unbind() {
        HelpAndSupportActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.faqRv = null;
        target.chatView = null;
        target.introductionVideosView = null;
        target.setupVideosView = null;

        // Detaching the listeners stops the anonymous listeners, which capture target, from
        // keeping the activity reachable through the views.
        this.chatViewClick.setOnClickListener(null);
        this.chatViewClick = null;
        this.introVideosViewClick.setOnClickListener(null);
        this.introVideosViewClick = null;
        this.setupVideosViewClick.setOnClickListener(null);
        this.setupVideosViewClick = null;
        this.emailViewClick.setOnClickListener(null);
        this.emailViewClick = null;
    }
}
