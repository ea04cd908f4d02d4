/*
 * Holds direct references to the root and the views of the activity_clear_rewards layout, so
 * callers use typed fields instead of repeated findViewById calls. A caller either inflates the
 * layout through one of the two inflate methods or passes an already inflated root to bind; both
 * routes end in bind. bind looks up every view in a fixed order and builds the object only when
 * all of them are found. If any lookup fails, it throws a NullPointerException naming the resource
 * of the first view it could not find.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

/**
 * Instances are immutable once built: every field is final and assigned only in the private
 * constructor.
 */
public final class ActivityClearRewardsBinding implements ViewBinding {
    /**
     * The same object that was passed to bind; getRoot hands it back so a caller can use it, for
     * example as an activity's content view.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imgCommunity;

    @NonNull
    public final ImageView imgMore;

    @NonNull
    public final ImageView imgPhones;

    @NonNull
    public final TextView lblCommunity;

    @NonNull
    public final TextView lblMore;

    @NonNull
    public final TextView lblMoreDetail;

    @NonNull
    public final TextView lblPhones;

    @NonNull
    public final TextView lblRewardsExchange;

    @NonNull
    public final TextView lblStatusLabel;

    @NonNull
    public final TextView lblSubtitle;

    @NonNull
    public final TextView lblTitle;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout rlContinueButton;

    @NonNull
    public final RelativeLayout rlVisitCommunity;

    @NonNull
    public final RelativeLayout rlVisitMore;

    @NonNull
    public final RelativeLayout rlVisitPhone;

    @NonNull
    public final LinearLayout vwWaysToEarn;

    /**
     * Private, so bind is the only way to get an instance, and bind calls it only after every
     * lookup has returned a non-null view.
     */
    private ActivityClearRewardsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageView3, @NonNull ImageView imgCommunity,
            @NonNull ImageView imgMore, @NonNull ImageView imgPhones,
            @NonNull TextView lblCommunity, @NonNull TextView lblMore,
            @NonNull TextView lblMoreDetail, @NonNull TextView lblPhones,
            @NonNull TextView lblRewardsExchange, @NonNull TextView lblStatusLabel,
            @NonNull TextView lblSubtitle, @NonNull TextView lblTitle,
            @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlContinueButton,
            @NonNull RelativeLayout rlVisitCommunity, @NonNull RelativeLayout rlVisitMore,
            @NonNull RelativeLayout rlVisitPhone, @NonNull LinearLayout vwWaysToEarn) {
        this.rootView = rootView;
        this.imageView3 = imageView3;
        this.imgCommunity = imgCommunity;
        this.imgMore = imgMore;
        this.imgPhones = imgPhones;
        this.lblCommunity = lblCommunity;
        this.lblMore = lblMore;
        this.lblMoreDetail = lblMoreDetail;
        this.lblPhones = lblPhones;
        this.lblRewardsExchange = lblRewardsExchange;
        this.lblStatusLabel = lblStatusLabel;
        this.lblSubtitle = lblSubtitle;
        this.lblTitle = lblTitle;
        this.progressBar = progressBar;
        this.rlContinueButton = rlContinueButton;
        this.rlVisitCommunity = rlVisitCommunity;
        this.rlVisitMore = rlVisitMore;
        this.rlVisitPhone = rlVisitPhone;
        this.vwWaysToEarn = vwWaysToEarn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClearRewardsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from, so the root's
        // own layout_ attributes are not applied until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityClearRewardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so layout params are made from it, but attachToParent is always
        // false here; attaching is done separately below, so the root stays the inflated view
        // rather than the parent.
        View root = inflater.inflate(R.layout.activity_clear_rewards, parent, false);
        if (attachToParent) {
            // Precondition: when attachToParent is true, parent must be non-null, or this call
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityClearRewardsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // The only normal exit from this block is the return at its end; every break jumps
        // straight to the error report after it.
        missingId: {
            id = R.id.imageView3;
            // findViewById searches rootView and its descendants; a view with this id but of
            // another type makes the cast throw ClassCastException instead of reaching the null
            // check.
            ImageView imageView3 = (ImageView) rootView.findViewById(id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.imgCommunity;
            ImageView imgCommunity = (ImageView) rootView.findViewById(id);
            if (imgCommunity == null) {
                break missingId;
            }

            id = R.id.imgMore;
            ImageView imgMore = (ImageView) rootView.findViewById(id);
            if (imgMore == null) {
                break missingId;
            }

            id = R.id.imgPhones;
            ImageView imgPhones = (ImageView) rootView.findViewById(id);
            if (imgPhones == null) {
                break missingId;
            }

            id = R.id.lblCommunity;
            TextView lblCommunity = (TextView) rootView.findViewById(id);
            if (lblCommunity == null) {
                break missingId;
            }

            id = R.id.lblMore;
            TextView lblMore = (TextView) rootView.findViewById(id);
            if (lblMore == null) {
                break missingId;
            }

            id = R.id.lblMoreDetail;
            TextView lblMoreDetail = (TextView) rootView.findViewById(id);
            if (lblMoreDetail == null) {
                break missingId;
            }

            id = R.id.lblPhones;
            TextView lblPhones = (TextView) rootView.findViewById(id);
            if (lblPhones == null) {
                break missingId;
            }

            id = R.id.lblRewardsExchange;
            TextView lblRewardsExchange = (TextView) rootView.findViewById(id);
            if (lblRewardsExchange == null) {
                break missingId;
            }

            id = R.id.lblStatusLabel;
            TextView lblStatusLabel = (TextView) rootView.findViewById(id);
            if (lblStatusLabel == null) {
                break missingId;
            }

            id = R.id.lblSubtitle;
            TextView lblSubtitle = (TextView) rootView.findViewById(id);
            if (lblSubtitle == null) {
                break missingId;
            }

            id = R.id.lblTitle;
            TextView lblTitle = (TextView) rootView.findViewById(id);
            if (lblTitle == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rlContinueButton;
            RelativeLayout rlContinueButton = (RelativeLayout) rootView.findViewById(id);
            if (rlContinueButton == null) {
                break missingId;
            }

            id = R.id.rlVisitCommunity;
            RelativeLayout rlVisitCommunity = (RelativeLayout) rootView.findViewById(id);
            if (rlVisitCommunity == null) {
                break missingId;
            }

            id = R.id.rlVisitMore;
            RelativeLayout rlVisitMore = (RelativeLayout) rootView.findViewById(id);
            if (rlVisitMore == null) {
                break missingId;
            }

            id = R.id.rlVisitPhone;
            RelativeLayout rlVisitPhone = (RelativeLayout) rootView.findViewById(id);
            if (rlVisitPhone == null) {
                break missingId;
            }

            id = R.id.vwWaysToEarn;
            LinearLayout vwWaysToEarn = (LinearLayout) rootView.findViewById(id);
            if (vwWaysToEarn == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a ConstraintLayout fails
            // here with ClassCastException even when every child was found.
            return new ActivityClearRewardsBinding((ConstraintLayout) rootView, imageView3,
                    imgCommunity, imgMore, imgPhones, lblCommunity, lblMore, lblMoreDetail,
                    lblPhones, lblRewardsExchange, lblStatusLabel, lblSubtitle, lblTitle,
                    progressBar, rlContinueButton, rlVisitCommunity, rlVisitMore, rlVisitPhone,
                    vwWaysToEarn);
        }
        // id still holds the id of the first failed lookup, because each assignment comes just
        // before its search. Example: if imageView3 and imgCommunity are found but imgMore is not,
        // the break leaves id equal to R.id.imgMore, and the message names that resource while
        // later views go unchecked.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported, so fixing one id can reveal another missing one
        // on the next run.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
