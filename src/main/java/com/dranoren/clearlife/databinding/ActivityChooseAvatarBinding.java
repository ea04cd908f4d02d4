/*
 * Inflates the activity_choose_avatar layout and binds a RecyclerView, a label, a progress bar and
 * an included toolbar to typed fields. bind fails fast with a NullPointerException naming the
 * first absent id. The container field is not looked up at all; it is the root itself, cast to
 * ConstraintLayout.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityChooseAvatarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView avatarRv;

    @NonNull
    public final TextView chooseTxtAvatarName;

    /**
     * Same object as the private rootView, because bind fills it by casting the root.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LayoutAppBarWhiteBinding toolbarLayout;

    private ActivityChooseAvatarBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView avatarRv, @NonNull TextView chooseTxtAvatarName,
            @NonNull ConstraintLayout container, @NonNull ProgressBar progressBar,
            @NonNull LayoutAppBarWhiteBinding toolbarLayout) {
        this.rootView = rootView;
        this.avatarRv = avatarRv;
        this.chooseTxtAvatarName = chooseTxtAvatarName;
        this.container = container;
        this.progressBar = progressBar;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChooseAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so the inflater returns this layout's root. The optional
        // attach happens below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_choose_avatar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChooseAvatarBinding bind(@NonNull View rootView) {
        // On a missing view, leaves the block with id set to that view's resource id.
        int id;
        // Lookups run in field order, and each failure jumps past the return straight to the
        // throw.
        missingId: {
            id = R.id.avatarRv;
            RecyclerView avatarRv = rootView.findViewById(id);
            if (avatarRv == null) {
                break missingId;
            }

            id = R.id.chooseTxtAvatarName;
            TextView chooseTxtAvatarName = rootView.findViewById(id);
            if (chooseTxtAvatarName == null) {
                break missingId;
            }

            // A cast, not a lookup: a root of another class throws ClassCastException here.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            View toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }
            // The included toolbar is stored as its own binding, built from the plain view found
            // above.
            LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

            return new ActivityChooseAvatarBinding((ConstraintLayout) rootView, avatarRv,
                    chooseTxtAvatarName, container, progressBar, binding_toolbarLayout);
        }
        // For example, without chooseTxtAvatarName the message ends in :id/chooseTxtAvatarName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
