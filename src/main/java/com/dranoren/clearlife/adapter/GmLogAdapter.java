package com.dranoren.clearlife.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;

import java.util.List;

/**
 * Shows log entries newest first, limited to maxEntries rows.
 */
public class GmLogAdapter extends RecyclerView.Adapter<GmLogAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView lblEntry;

        public ViewHolder(View view) {

            super(view);
            lblEntry = view.findViewById(R.id.lblLogEntry);

        }

    }

    /**
     * Log entries shown by the adapter.
     */
    private final List<String> entries;
    /**
     * Upper bound on rows shown. Older entries beyond it stay in the list but are not displayed.
     */
    private final int maxEntries;

    public GmLogAdapter(List<String> entries, int maxEntries) {
        this.entries = entries;
        this.maxEntries = maxEntries;
    }

    /**
     * Returns the list held by the adapter itself. Changes to it alter the rows, and the adapter
     * must be notified of them.
     */
    public List<String> getEntries() {
        return entries;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.log_entry_row, parent, false);
        return new ViewHolder(view);
    }

    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // The color argument is a resource id resolved here. SRC_IN keeps each drawable's
                // shape and replaces its color.
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(), color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Get element from dataset at this position and replace the contents
        // of the view with that element.  Entries are shown newest first, in
        // reverse of their order in the list.  The first character of an entry
        // is its level and picks the icon color.
        int reverseIndex = entries.size() - position - 1;
        String item = entries.get(reverseIndex);
        // Unknown level letters and empty entries stay black.
        int color = R.color.black;
        if (item.length() > 0) {
            switch (item.substring(0, 1)) {
                case "T":
                    color = R.color.colorPrimaryDark;
                    break;
                case "D":
                    color = R.color.black;
                    break;
                case "I":
                    color = R.color.dark_green;
                    break;
                case "E":
                    color = R.color.light_red;
                    break;
                case "W":
                    color = R.color.dark_blue;
                    break;
            }
            // The first character is dropped from every non-empty entry, even when it is not one
            // of the known letters.
            item = item.substring(1);
        }

        // Place the entry item text in our row's text view
        viewHolder.lblEntry.setText(item);
        // The tint is reapplied on every bind because a recycled row keeps its previous filter.
        setTextViewDrawableColor(viewHolder.lblEntry, color);

    }

    // Return the size of a dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return Math.min(entries.size(), maxEntries);
    }

}
