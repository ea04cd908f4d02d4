/*
 * Inflates the activity_backup_words layout and keeps typed references to its widgets: eleven view
 * fields, one of them the root itself, plus a nested binding for an included toolbar. Both inflate
 * overloads end in bind. bind looks up each required id beneath the root in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. An instance is built only
 * after every lookup succeeds, so none of its public fields is null.
 */
package com.dranoren.clearlife.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranoren.clearlife.R;

public final class ActivityBackupWordsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final AppCompatButton continueBtn;

    @NonNull
    public final ImageView infoIcon;

    @NonNull
    public final TextView lblSecureVaultHeader;

    @NonNull
    public final RelativeLayout neverShareLayout;

    @NonNull
    public final RecyclerView phraseRv;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageView qrCodeIV;

    @NonNull
    public final AppCompatButton showQrBtn;

    /**
     * Filled from the root itself rather than by an id lookup, so it is the same object getRoot()
     * returns.
     */
    @NonNull
    public final RelativeLayout systemView;

    @NonNull
    public final TextView text2;

    /**
     * Holds a binding object for the included toolbar rather than the raw view, so the toolbar's
     * own children are reached through it.
     */
    @NonNull
    public final LayoutAppBarBinding toolbarLayout;

    /**
     * Private, so instances come only from bind, which passes each argument only after checking it
     * is present.
     */
    private ActivityBackupWordsBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull AppCompatButton continueBtn,
            @NonNull ImageView infoIcon, @NonNull TextView lblSecureVaultHeader,
            @NonNull RelativeLayout neverShareLayout, @NonNull RecyclerView phraseRv,
            @NonNull ProgressBar progressBar, @NonNull ImageView qrCodeIV,
            @NonNull AppCompatButton showQrBtn, @NonNull RelativeLayout systemView,
            @NonNull TextView text2, @NonNull LayoutAppBarBinding toolbarLayout) {
        this.rootView = rootView;
        this.container = container;
        this.continueBtn = continueBtn;
        this.infoIcon = infoIcon;
        this.lblSecureVaultHeader = lblSecureVaultHeader;
        this.neverShareLayout = neverShareLayout;
        this.phraseRv = phraseRv;
        this.progressBar = progressBar;
        this.qrCodeIV = qrCodeIV;
        this.showQrBtn = showQrBtn;
        this.systemView = systemView;
        this.text2 = text2;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBackupWordsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_* attributes on the XML root have no container to be resolved
        // against, and the view starts detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBackupWordsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, because attaching would make it return the parent
        // instead of the inflated view. Here parent only supplies layout params, and the attach
        // below is done by hand so that bind always gets this layout's own root.
        View root = inflater.inflate(R.layout.activity_backup_words, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBackupWordsBinding bind(@NonNull View rootView) {
        // On a missing view, leaves the block with id set to that view's resource id.
        int id;
        // Each failed lookup breaks out to the throw below, and a full run returns from inside the
        // block. If several views are missing, only the first in this order is reported.
        missingId: {
            id = R.id.container;
            RelativeLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.continueBtn;
            AppCompatButton continueBtn = rootView.findViewById(id);
            if (continueBtn == null) {
                break missingId;
            }

            id = R.id.infoIcon;
            ImageView infoIcon = rootView.findViewById(id);
            if (infoIcon == null) {
                break missingId;
            }

            id = R.id.lblSecureVaultHeader;
            TextView lblSecureVaultHeader = rootView.findViewById(id);
            if (lblSecureVaultHeader == null) {
                break missingId;
            }

            id = R.id.neverShareLayout;
            RelativeLayout neverShareLayout = rootView.findViewById(id);
            if (neverShareLayout == null) {
                break missingId;
            }

            id = R.id.phraseRv;
            RecyclerView phraseRv = rootView.findViewById(id);
            if (phraseRv == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.qrCodeIV;
            ImageView qrCodeIV = rootView.findViewById(id);
            if (qrCodeIV == null) {
                break missingId;
            }

            id = R.id.showQrBtn;
            AppCompatButton showQrBtn = rootView.findViewById(id);
            if (showQrBtn == null) {
                break missingId;
            }

            // This is a cast, not an id lookup: a root of another class fails here with a
            // ClassCastException instead of the missing-view error.
            RelativeLayout systemView = (RelativeLayout) rootView;

            id = R.id.text2;
            TextView text2 = rootView.findViewById(id);
            if (text2 == null) {
                break missingId;
            }

            id = R.id.toolbarLayout;
            // Found as a plain View and handed to LayoutAppBarBinding.bind; the field stores the
            // returned binding, not this view.
            View toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }
            LayoutAppBarBinding binding_toolbarLayout = LayoutAppBarBinding.bind(toolbarLayout);

            // Argument order must match the constructor exactly. Several neighbouring parameters
            // share a type, so swapping two would still compile but wire a widget to the wrong
            // field.
            return new ActivityBackupWordsBinding((RelativeLayout) rootView, container,
                    continueBtn, infoIcon, lblSecureVaultHeader, neverShareLayout, phraseRv,
                    progressBar, qrCodeIV, showQrBtn, systemView, text2, binding_toolbarLayout);
        }
        // getResourceName turns the numeric id into its full package:id/name form, so a layout
        // lacking text2 fails with a message ending in :id/text2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
