/*
 * Binds the activity_clear_videos layout to typed fields in the same way: inflate creates the view
 * tree, and bind checks each required view in order. One child, the toolbar, is an embedded layout
 * and is stored as its own LayoutAppBarWhiteBinding rather than as a bare view. The container
 * field is the root itself, so it never needs a lookup. A missing view stops the lookups and
 * raises a NullPointerException naming its resource.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityClearVideosBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the same object as rootView, so getRoot and container can be used interchangeably.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final LinearLayout layoutAvailableVideos;

    @NonNull
    public final LinearLayout layoutVideo;

    @NonNull
    public final TextView lblVideoHeading;

    @NonNull
    public final ImageView playIV;

    @NonNull
    public final RecyclerView rvAvailableVideos;

    /**
     * A nested binding, so callers reach the toolbar's children through toolbarLayout's own
     * fields.
     */
    @NonNull
    public final LayoutAppBarWhiteBinding toolbarLayout;

    @NonNull
    public final VideoView videoView;

    /**
     * Called only by bind, after every required lookup has succeeded.
     */
    private ActivityClearVideosBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container, @NonNull LinearLayout layoutAvailableVideos,
            @NonNull LinearLayout layoutVideo, @NonNull TextView lblVideoHeading,
            @NonNull ImageView playIV, @NonNull RecyclerView rvAvailableVideos,
            @NonNull LayoutAppBarWhiteBinding toolbarLayout, @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.container = container;
        this.layoutAvailableVideos = layoutAvailableVideos;
        this.layoutVideo = layoutVideo;
        this.lblVideoHeading = lblVideoHeading;
        this.playIV = playIV;
        this.rvAvailableVideos = rvAvailableVideos;
        this.toolbarLayout = toolbarLayout;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClearVideosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityClearVideosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the caller-controlled step below, so the view returned by the
        // inflater is always this layout's root.
        View root = inflater.inflate(R.layout.activity_clear_videos, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityClearVideosBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Reaching the end of this block means a break occurred, with id set to the failed lookup.
        missingId: {
        // Taken from the root by cast rather than by id, so it is set before id is first assigned
        // and cannot trigger the missing-view report.
        ConstraintLayout container = (ConstraintLayout) rootView;

        id = R.id.layoutAvailableVideos;
        LinearLayout layoutAvailableVideos = (LinearLayout) rootView.findViewById(id);
        if (layoutAvailableVideos == null) {
            break missingId;
        }

        id = R.id.layoutVideo;
        LinearLayout layoutVideo = (LinearLayout) rootView.findViewById(id);
        if (layoutVideo == null) {
            break missingId;
        }

        id = R.id.lblVideoHeading;
        TextView lblVideoHeading = (TextView) rootView.findViewById(id);
        if (lblVideoHeading == null) {
            break missingId;
        }

        id = R.id.playIV;
        ImageView playIV = (ImageView) rootView.findViewById(id);
        if (playIV == null) {
            break missingId;
        }

        id = R.id.rvAvailableVideos;
        RecyclerView rvAvailableVideos = (RecyclerView) rootView.findViewById(id);
        if (rvAvailableVideos == null) {
            break missingId;
        }

        id = R.id.toolbarLayout;
        // Looked up as a plain View because its value is wrapped in a binding next, not stored
        // directly.
        View toolbarLayout = rootView.findViewById(id);
        if (toolbarLayout == null) {
            break missingId;
        }
        // This binding is built before videoView is checked; if videoView then turns out to be
        // missing, it is dropped and the error names videoView.
        LayoutAppBarWhiteBinding binding_toolbarLayout = LayoutAppBarWhiteBinding.bind(toolbarLayout);

        id = R.id.videoView;
        VideoView videoView = (VideoView) rootView.findViewById(id);
        if (videoView == null) {
            break missingId;
        }

        return new ActivityClearVideosBinding((ConstraintLayout) rootView, container,
                layoutAvailableVideos, layoutVideo, lblVideoHeading, playIV, rvAvailableVideos,
                binding_toolbarLayout, videoView);
        }
        // Reports only the first missing id in lookup order, for example R.id.playIV when the
        // three views before it were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
