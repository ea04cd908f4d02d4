package com.dranoren.clearlife.adapter;

import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.AvatarChoice;
import com.dranoren.clearlife.family.ChooseAgeActivity;
import com.dranoren.clearlife.family.ChooseAvatarActivity;
import com.dranoren.clearlife.family.GmPolicyApplication;
import com.dranoren.gm.UiAgeGroup;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;

import java.util.List;

/**
 * Grid of avatar choices for one policy. A click stores the chosen tag on the policy, then either
 * saves it at once for the user's own policy or goes on to choosing an age group.
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {

    private final String TAG = "ChooseAvatarAdapter=> ";
    private ChooseAvatarActivity context;
    private List<AvatarChoice> avatarArray;
    private UiPolicyContainer targetPolicy;

    // Tracks rapid trigger firings
    private long mLastClickTime = 0;

    public AvatarAdapter(ChooseAvatarActivity context, List<AvatarChoice> avatarArray, UiPolicyContainer policy) {
        this.context = context;
        this.avatarArray = avatarArray;
        this.targetPolicy = policy;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AvatarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d(TAG, "Creating view holder for avatar chooser adapter.");

        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.avatar_row, parent, false);

        // Measure the bounds of the screen on the device
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The size comes from the whole display rather than the parent, so cells follow the screen
        // width even when the list is narrower.
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Divide the row's width into three columns
        width = width / 3;

        // Dress up the row a bit, with some empty space around each
        final int gap = 30;
        // Worked example: a display 1080 px wide gives 360 px per column and 360 - 60 = 300 px.
        // Width and height both get this value, so each cell is a 300 px square.
        final int height = width - gap * 2;

        // This cast holds only while the RecyclerView uses a GridLayoutManager, because inflating
        // with the parent takes its layout params from the layout manager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.width = height;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);

    }

    // Replace the content of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(AvatarAdapter.ViewHolder holder, final int position) {

        // Get element from the used data set at this position.
        // Replace the contents of the view with that element
        if (avatarArray != null && avatarArray.size() > 0) {
            final AvatarChoice choice = avatarArray.get(position);
            Log.d(TAG, String.format("Bound avatar choice %s with resourceId %d", choice.getTag(), choice.getResourceId()));
            holder.avatarIV.setImageResource(choice.getResourceId());
            holder.setAvatarTag(choice.getTag());
            if (choice.getTag().equals(targetPolicy.getAvatarTag())) {
                // Color highlight the row for this avatar
                holder.avatarIV.setBackgroundColor(context.getColor(R.color.colorAccent));
            } else {
                // Clear any highlight left over from a recycled holder
                holder.avatarIV.setBackground(null);
            }
        }

    }

    // Return the size of the data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        int count = avatarArray.size();
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarIV;
        private String avatarTag;

        void setAvatarTag(String tag) {
            this.avatarTag = tag;
        }

        ViewHolder(View itemView) {

            super(itemView);

            avatarIV = itemView.findViewById(R.id.avatarIV);

            Log.d(TAG, "Adding onClick listener for avatar " + this.avatarTag);
            // avatarTag is still unset when the listener is attached. The field is read at click
            // time, so a recycled holder acts on the tag it was last bound to.
            itemView.setOnClickListener(view -> {

                Log.d(TAG, String.format("Avatar with tag %s was clicked.", avatarTag));

                // Added a small restriction on the rate at which this could be clicked.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    // mLastClickTime belongs to the adapter, so the one-second window covers
                    // clicks on every cell, not just this one.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (targetPolicy != null) {

                    // The tag is set before branching so both the save path and the age-group path
                    // carry the chosen avatar.
                    targetPolicy.setAvatarTag(avatarTag);

                    // This cast assumes the policy is a UiPerson. Any other container kind throws
                    // ClassCastException.
                    if (((UiPerson)targetPolicy).isSelf()) {
                        // The user's own policy is always an adult one and is saved right away.
                        targetPolicy.setAgeGroup(UiAgeGroup.adult);
                        context.doPolicySave(targetPolicy);

                    } else {

                        // Whether adding a new family member or modifying an existing one, the next
                        // step in either case is to choose an age group, rather than permit this
                        // Activity to handle the policy save.
                        Intent intent = ChooseAgeActivity.buildChooseAgeIntent(context, targetPolicy, context.getContainerKind(), context.isEditing());
                        // Nothing is saved on this path. The chosen tag travels only inside the
                        // policy handed to the intent.
                        context.startActivity(intent);

                    }

                } else {
                    GmPolicyApplication.getInstance().threadSafeToast(context.getString(R.string.missingPolicy));
                }

            });
        }

    }

}
