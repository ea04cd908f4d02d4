/*
 * Builds a ten-row list from the faq_row layout in which at most one row shows its answer. A click
 * stores that row's position in the shared selectedPosition field, or -1 when the open row is
 * clicked again, and a full rebind then sets each row's answer visibility and arrow icon from that
 * one field.
 */
package com.dranoren.clearlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {

    /**
     * -1 means no row is expanded, since row positions run only from 0 to 9.
     */
    private int selectedPosition = -1;

    @Override
    public FAQAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.faq_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FAQAdapter.ViewHolder holder, int position) {
        if (position == selectedPosition) {
            holder.answerTv.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_black);
        } else {
            holder.answerTv.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black);
        }
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView answerTv;
        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);

            answerTv = itemView.findViewById(R.id.answerTv);
            imageView = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(v -> {
                if (answerTv.getVisibility() == View.VISIBLE) {
                    answerTv.setVisibility(View.GONE);
                    selectedPosition = -1;
                    notifyDataSetChanged();
                }else{
                    // Only the field changes here; the full rebind that follows collapses the row
                    // that was open, e.g. opening row 4 while row 2 is open hides row 2's answer.
                    selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }

            });
        }
    }
}
