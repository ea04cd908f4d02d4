package com.dranoren.clearlife.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.family.AddContainerActivity;
import com.dranoren.clearlife.family.ChooseAvatarActivity;
import com.dranoren.clearlife.family.DashboardActivity;
import com.dranoren.clearlife.family.FamilyMemberActivity;
import com.dranoren.gm.PolicyHierarchy;
import com.dranoren.gm.UiPerson;
import com.dranoren.gm.UiPolicyContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one cell per family member, followed by a trailing button cell for adding a member.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder>{

    // References indicating the family main activity and the family itself.
    private DashboardActivity dashboard;

    /**
     * Family in focus on the main activity
     */
    private PolicyHierarchy family;

    /**
     * List of members in the family.
     */
    private List<PolicyHierarchy> members;

    /**
     * Constructor for the MemberAdapter/RecyclerView class.
     * @param dashboard The main activity hosting the replaceable fragment
     * @param family The family object with all of its members the adapter references.
     */
    public MemberAdapter(DashboardActivity dashboard, PolicyHierarchy family){
        this.dashboard = dashboard;
        this.family = family;
        // A null family gives an empty list, so only the add button cell is shown.
        if (family != null) {
            members = family.getPeople();
        } else {
            members = new ArrayList<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        boolean isButton = false;

        // A regular cell holding information about a family member.
        if (viewType == R.layout.item_cell) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_cell, parent, false);
        }

        // Otherwise, create the add button cell that ends the list.
        else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.button, parent, false);
            isButton = true;
        }

        ViewHolder viewHolder = new ViewHolder(view, isButton);
        return(viewHolder);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position equal to members.size() is the button cell, which gets no binding.
        if (members != null && members.size() + 1 > position) {
            boolean setPerson = position < members.size();
            if (setPerson) {

                PolicyHierarchy member = members.get(position);

                int avatarResource = R.drawable.ic_clip_face;

                // Without a policy the default avatar is kept
                UiPolicyContainer policy = member.getBasePolicy().toPolicyContainer(false, true);
                // Without a policy, the holder's policy is cleared, and the default avatar is kept.
                holder.setPolicy(null);
                if (policy != null) {
                    final String tag = policy.getAvatarTag();
                    // Set this policy in the view holder so card clicks go to the family member
                    // activity when administering a particular person's devices.
                    holder.setPolicy(policy);
                    avatarResource = ChooseAvatarActivity.resourceFromAvatarTag(dashboard.getApplicationContext(), tag);
                }

                // Use the resource on the card to set the proper icon
                holder.imgAvatar.setImageResource(avatarResource);
                holder.lblMemberName.setText(member.getName());
            }
        }
    }

    @Override public int getItemViewType(int position) {
        // Worked example: with 3 members, positions 0-2 are member cells and position 3 is the
        // button; getItemCount returns 4.
        return (position == members.size())
                ?   R.layout.button
                :   R.layout.item_cell;
    }

    @Override
    public int getItemCount() {
        return members.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgAvatar;
        private TextView lblMemberName;
        private UiPolicyContainer policy;
        void setPolicy(UiPolicyContainer p) { policy = p; }

        /**
         * Constructor for the internal ViewHolder class for the RecyclerView.
         * @param view The view read and parsed by inflation to create the layout.
         * @param isButton When true, navigation extends to AddContainerActivity.
         */
        public ViewHolder(View view, boolean isButton){

            super(view);

            if (!isButton) {

                imgAvatar = view.findViewById(R.id.imgMemberAvatar);
                lblMemberName = view.findViewById(R.id.lblMemberName);

                // Define click behavior for a family member.  On click, jump to the family member's
                // page where all of their devices and general policies are shown.
                imgAvatar.setOnClickListener(view1 -> {
                    // This assumes the bound policy is a UiPerson. If bind found no policy, null
                    // reaches the intent.
                    UiPerson person = (UiPerson) this.policy;
                    Intent intent = FamilyMemberActivity.buildFamilyMemberIntent(dashboard, person);
                    dashboard.startActivity(intent);
                });

            }

            // Otherwise, a plus button is to be shown in the recycler view.  This button
            // would provide the added cell enabling users to add new members into the family circle.
            else {

                // Button holders reuse imgAvatar for the add button and leave lblMemberName null,
                // so binding must never reach the name code at the button position.
                imgAvatar = view.findViewById(R.id.imgAddButton);
                imgAvatar.setOnClickListener(view12 -> {
                    // The new person is created under this family, identified by its did and name.
                    if (family == null) return;
                    Intent intent = AddContainerActivity.buildAddContainerIntent(dashboard, "Person", family.getDid(), family.getName(), false);
                    dashboard.startActivity(intent);
                });

            }

        }
    }
}
