/*
 * Inflates the activity_child_signup_info layout and exposes seven of its widgets as typed final
 * fields. bind looks up each id under the root in declaration order and builds the object only
 * when all seven are found. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityChildSignupInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final ImageView imgNFC;

    @NonNull
    public final TextView lblMoreInfo;

    @NonNull
    public final TextView lblStartPhone;

    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final ImageView profileIV;

    @NonNull
    public final LinearLayout vwSetupType;

    /**
     * Reached only through bind, which has already checked every argument for null.
     */
    private ActivityChildSignupInfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnNext, @NonNull ImageView imgNFC, @NonNull TextView lblMoreInfo,
            @NonNull TextView lblStartPhone, @NonNull ProgressBar pbLoading,
            @NonNull ImageView profileIV, @NonNull LinearLayout vwSetupType) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.imgNFC = imgNFC;
        this.lblMoreInfo = lblMoreInfo;
        this.lblStartPhone = lblStartPhone;
        this.pbLoading = pbLoading;
        this.profileIV = profileIV;
        this.vwSetupType = vwSetupType;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChildSignupInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChildSignupInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params, and attachToRoot stays false. Attaching here
        // would make the inflater return the parent, and bind would then search and cast the
        // parent instead of this layout.
        View root = inflater.inflate(R.layout.activity_child_signup_info, parent, false);
        // An attachToParent of true with a null parent ends in a NullPointerException from
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChildSignupInfoBinding bind(@NonNull View rootView) {
        // On a missing view, leaves the block with id set to that view's resource id.
        int id;
        // If imgNFC and pbLoading are both absent, the error names imgNFC, because it is checked
        // first.
        missingId: {
            id = R.id.btnNext;
            // findViewById casts to the declared type, so a view with this id but an unrelated
            // class fails with a ClassCastException rather than the missing-view message.
            Button btnNext = rootView.findViewById(id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.imgNFC;
            ImageView imgNFC = rootView.findViewById(id);
            if (imgNFC == null) {
                break missingId;
            }

            id = R.id.lblMoreInfo;
            TextView lblMoreInfo = rootView.findViewById(id);
            if (lblMoreInfo == null) {
                break missingId;
            }

            id = R.id.lblStartPhone;
            TextView lblStartPhone = rootView.findViewById(id);
            if (lblStartPhone == null) {
                break missingId;
            }

            id = R.id.pbLoading;
            ProgressBar pbLoading = rootView.findViewById(id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.profileIV;
            ImageView profileIV = rootView.findViewById(id);
            if (profileIV == null) {
                break missingId;
            }

            id = R.id.vwSetupType;
            LinearLayout vwSetupType = rootView.findViewById(id);
            if (vwSetupType == null) {
                break missingId;
            }

            // The root is cast without an id check, so a layout whose root is not a
            // ConstraintLayout fails here with a ClassCastException.
            return new ActivityChildSignupInfoBinding((ConstraintLayout) rootView, btnNext, imgNFC,
                    lblMoreInfo, lblStartPhone, pbLoading, profileIV, vwSetupType);
        }
        // The message carries the full resource name; for example, when lblMoreInfo is absent it
        // ends in :id/lblMoreInfo.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
