/*
 * Inflates the activity_choose_storage_plan layout, whose root is a NestedScrollView, and binds
 * thirty of its widgets to typed final fields: eight image views, eight relative layouts, twelve
 * text views, one button and one editable text field. Both inflate overloads hand the inflated
 * root to bind. bind looks up the ids one after another and throws a NullPointerException naming
 * the first that is absent. Only when all thirty are found does it call the private constructor,
 * so every public field of a returned instance is non-null.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityChooseStoragePlanBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; none of the public fields points at the scroll view itself.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final ImageView basicIv;

    @NonNull
    public final ImageView basicStorageIv;

    @NonNull
    public final RelativeLayout basicStorageView;

    @NonNull
    public final RelativeLayout basicView;

    @NonNull
    public final AppCompatButton continueBtn;

    @NonNull
    public final ImageView fastIv;

    @NonNull
    public final RelativeLayout fastView;

    @NonNull
    public final ImageView lakeStorageIv;

    @NonNull
    public final RelativeLayout lakeView;

    @NonNull
    public final ImageView locationNoneIv;

    @NonNull
    public final ImageView locationPremiumIv;

    @NonNull
    public final RelativeLayout nonePremiumView;

    @NonNull
    public final RelativeLayout noneView;

    @NonNull
    public final EditText oceanEd;

    @NonNull
    public final ImageView oceanStorageIv;

    @NonNull
    public final RelativeLayout oceanView;

    @NonNull
    public final TextView planAmountTv;

    @NonNull
    public final ImageView premiumIv;

    @NonNull
    public final RelativeLayout premiumView;

    /**
     * The textN fields follow lexical id order (text1, text10, text11, text12, then text4 to
     * text9), and bind checks them in that order. So if both text4 and text10 are missing, the
     * error names text10.
     */
    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text10;

    @NonNull
    public final TextView text11;

    @NonNull
    public final TextView text12;

    @NonNull
    public final TextView text4;

    @NonNull
    public final TextView text5;

    @NonNull
    public final TextView text6;

    @NonNull
    public final TextView text7;

    @NonNull
    public final TextView text8;

    @NonNull
    public final TextView text9;

    @NonNull
    public final TextView textView2;

    /**
     * Takes thirty-one parameters, with eight ImageView, eight RelativeLayout and twelve TextView
     * slots. The call in bind must keep this exact order, since exchanging two slots of the same
     * type still compiles but assigns a widget to the wrong field.
     */
    private ActivityChooseStoragePlanBinding(@NonNull NestedScrollView rootView,
            @NonNull ImageView basicIv, @NonNull ImageView basicStorageIv,
            @NonNull RelativeLayout basicStorageView, @NonNull RelativeLayout basicView,
            @NonNull AppCompatButton continueBtn, @NonNull ImageView fastIv,
            @NonNull RelativeLayout fastView, @NonNull ImageView lakeStorageIv,
            @NonNull RelativeLayout lakeView, @NonNull ImageView locationNoneIv,
            @NonNull ImageView locationPremiumIv, @NonNull RelativeLayout nonePremiumView,
            @NonNull RelativeLayout noneView, @NonNull EditText oceanEd,
            @NonNull ImageView oceanStorageIv, @NonNull RelativeLayout oceanView,
            @NonNull TextView planAmountTv, @NonNull ImageView premiumIv,
            @NonNull RelativeLayout premiumView, @NonNull TextView text1, @NonNull TextView text10,
            @NonNull TextView text11, @NonNull TextView text12, @NonNull TextView text4,
            @NonNull TextView text5, @NonNull TextView text6, @NonNull TextView text7,
            @NonNull TextView text8, @NonNull TextView text9, @NonNull TextView textView2) {
        // Plain field copies; no view is touched or configured here.
        this.rootView = rootView;
        this.basicIv = basicIv;
        this.basicStorageIv = basicStorageIv;
        this.basicStorageView = basicStorageView;
        this.basicView = basicView;
        this.continueBtn = continueBtn;
        this.fastIv = fastIv;
        this.fastView = fastView;
        this.lakeStorageIv = lakeStorageIv;
        this.lakeView = lakeView;
        this.locationNoneIv = locationNoneIv;
        this.locationPremiumIv = locationPremiumIv;
        this.nonePremiumView = nonePremiumView;
        this.noneView = noneView;
        this.oceanEd = oceanEd;
        this.oceanStorageIv = oceanStorageIv;
        this.oceanView = oceanView;
        this.planAmountTv = planAmountTv;
        this.premiumIv = premiumIv;
        this.premiumView = premiumView;
        this.text1 = text1;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        // Covariant return, so callers get the NestedScrollView type without casting.
        return rootView;
    }

    @NonNull
    public static ActivityChooseStoragePlanBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root's layout_* attributes are not resolved, and the view starts
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseStoragePlanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, because with attaching on the inflater returns the parent.
        // bind must receive this layout's own root to search it and to cast it to
        // NestedScrollView.
        View root = inflater.inflate(R.layout.activity_choose_storage_plan, parent, false);
        // If attachToParent is true, parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChooseStoragePlanBinding bind(@NonNull View rootView) {
        // On a missing view, leaves the block with id set to that view's resource id.
        int id;
        // The label gives every failed lookup a single exit; only the return inside the block
        // avoids the throw after it.
        missingId: {
            id = R.id.basicIv;
            // findViewById searches rootView and every descendant, so a matching id anywhere
            // inside the scroll view satisfies the check.
            ImageView basicIv = rootView.findViewById(id);
            if (basicIv == null) {
                break missingId;
            }

            id = R.id.basicStorageIv;
            ImageView basicStorageIv = rootView.findViewById(id);
            if (basicStorageIv == null) {
                break missingId;
            }

            id = R.id.basicStorageView;
            RelativeLayout basicStorageView = rootView.findViewById(id);
            if (basicStorageView == null) {
                break missingId;
            }

            id = R.id.basicView;
            RelativeLayout basicView = rootView.findViewById(id);
            if (basicView == null) {
                break missingId;
            }

            id = R.id.continueBtn;
            AppCompatButton continueBtn = rootView.findViewById(id);
            if (continueBtn == null) {
                break missingId;
            }

            id = R.id.fastIv;
            ImageView fastIv = rootView.findViewById(id);
            if (fastIv == null) {
                break missingId;
            }

            id = R.id.fastView;
            RelativeLayout fastView = rootView.findViewById(id);
            if (fastView == null) {
                break missingId;
            }

            id = R.id.lakeStorageIv;
            ImageView lakeStorageIv = rootView.findViewById(id);
            if (lakeStorageIv == null) {
                break missingId;
            }

            id = R.id.lakeView;
            RelativeLayout lakeView = rootView.findViewById(id);
            if (lakeView == null) {
                break missingId;
            }

            id = R.id.locationNoneIv;
            ImageView locationNoneIv = rootView.findViewById(id);
            if (locationNoneIv == null) {
                break missingId;
            }

            id = R.id.locationPremiumIv;
            ImageView locationPremiumIv = rootView.findViewById(id);
            if (locationPremiumIv == null) {
                break missingId;
            }

            id = R.id.nonePremiumView;
            RelativeLayout nonePremiumView = rootView.findViewById(id);
            if (nonePremiumView == null) {
                break missingId;
            }

            id = R.id.noneView;
            RelativeLayout noneView = rootView.findViewById(id);
            if (noneView == null) {
                break missingId;
            }

            id = R.id.oceanEd;
            // The result is cast to EditText on assignment, so a view with this id but an
            // unrelated class raises ClassCastException instead of the missing-view error.
            EditText oceanEd = rootView.findViewById(id);
            if (oceanEd == null) {
                break missingId;
            }

            id = R.id.oceanStorageIv;
            ImageView oceanStorageIv = rootView.findViewById(id);
            if (oceanStorageIv == null) {
                break missingId;
            }

            id = R.id.oceanView;
            RelativeLayout oceanView = rootView.findViewById(id);
            if (oceanView == null) {
                break missingId;
            }

            id = R.id.planAmountTv;
            TextView planAmountTv = rootView.findViewById(id);
            if (planAmountTv == null) {
                break missingId;
            }

            id = R.id.premiumIv;
            ImageView premiumIv = rootView.findViewById(id);
            if (premiumIv == null) {
                break missingId;
            }

            id = R.id.premiumView;
            RelativeLayout premiumView = rootView.findViewById(id);
            if (premiumView == null) {
                break missingId;
            }

            id = R.id.text1;
            TextView text1 = rootView.findViewById(id);
            if (text1 == null) {
                break missingId;
            }

            id = R.id.text10;
            TextView text10 = rootView.findViewById(id);
            if (text10 == null) {
                break missingId;
            }

            id = R.id.text11;
            TextView text11 = rootView.findViewById(id);
            if (text11 == null) {
                break missingId;
            }

            id = R.id.text12;
            TextView text12 = rootView.findViewById(id);
            if (text12 == null) {
                break missingId;
            }

            id = R.id.text4;
            TextView text4 = rootView.findViewById(id);
            if (text4 == null) {
                break missingId;
            }

            id = R.id.text5;
            TextView text5 = rootView.findViewById(id);
            if (text5 == null) {
                break missingId;
            }

            id = R.id.text6;
            TextView text6 = rootView.findViewById(id);
            if (text6 == null) {
                break missingId;
            }

            id = R.id.text7;
            TextView text7 = rootView.findViewById(id);
            if (text7 == null) {
                break missingId;
            }

            id = R.id.text8;
            TextView text8 = rootView.findViewById(id);
            if (text8 == null) {
                break missingId;
            }

            id = R.id.text9;
            TextView text9 = rootView.findViewById(id);
            if (text9 == null) {
                break missingId;
            }

            // This is the last check; once it passes, all thirty fields are known to be present.
            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            // The root cast happens only now, after all lookups; a root that is not a
            // NestedScrollView fails here with a ClassCastException.
            return new ActivityChooseStoragePlanBinding((NestedScrollView) rootView, basicIv,
                    basicStorageIv, basicStorageView, basicView, continueBtn, fastIv, fastView,
                    lakeStorageIv, lakeView, locationNoneIv, locationPremiumIv, nonePremiumView,
                    noneView, oceanEd, oceanStorageIv, oceanView, planAmountTv, premiumIv,
                    premiumView, text1, text10, text11, text12, text4, text5, text6, text7, text8,
                    text9, textView2);
        }
        // getResourceName gives the package-qualified name, so a missing premiumView yields a
        // message ending in :id/premiumView.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException even though nothing was dereferenced,
        // so callers that handle it must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
