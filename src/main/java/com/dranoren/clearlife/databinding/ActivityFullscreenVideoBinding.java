/*
 * Wraps the activity_fullscreen_video layout, whose ConstraintLayout root must contain a VideoView
 * with id videoView. The inflate overloads build the layout and pass its root to bind, which looks
 * up that single view and either returns the binding or throws an exception naming the missing id.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityFullscreenVideoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final VideoView videoView;

    private ActivityFullscreenVideoBinding(@NonNull ConstraintLayout rootView,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater,  null, false);
    }

    @NonNull
    public static ActivityFullscreenVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the root rather than the parent comes back;
        // attaching happens by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_fullscreen_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFullscreenVideoBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the required view that is missing.
        int id;
        // The block exits early only when the VideoView lookup returns null, which leaves id set
        // for the error message.
        missingId: {
        id = R.id.videoView;
        VideoView videoView = rootView.findViewById(id);
        if (videoView == null) {
            break missingId;
        }

        // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
        return new ActivityFullscreenVideoBinding((ConstraintLayout) rootView, videoView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
