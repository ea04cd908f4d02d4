/*
 * Shows two cards per app in a RecyclerView, a status card and a settings card. getItemCount
 * doubles the list size, and onBindViewHolder maps each position to app index position / 2 and
 * picks the card kind by whether the position is even or odd. The bind stores the app and the card
 * kind on the holder. The holder's click handler later reads them, picks an activity class by the
 * app's name and starts it from the stored FragmentActivity.
 */
package com.dranoren.clearlife.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.ClearCoinSettingsActivity;
import com.dranoren.clearlife.activity.ClearCoinStatusActivity;
import com.dranoren.clearlife.activity.ClearKeysSettingsActivity;
import com.dranoren.clearlife.activity.ClearKeysStatusActivity;
import com.dranoren.clearlife.activity.ClearShareSettingsActivity;
import com.dranoren.clearlife.activity.ClearShareStatusActivity;
import com.dranoren.clearlife.helper.ClearNodeApp;

import java.util.List;

public class NodeAppsAdapter extends RecyclerView.Adapter<NodeAppsAdapter.ViewHolder>
{
    private static final String TAG = "NodeAppsAdapter";

    private final List<ClearNodeApp> appsList;
    private final FragmentActivity activity;

    public NodeAppsAdapter(FragmentActivity activity, List<ClearNodeApp> apps) {
        this.activity = activity;
        this.appsList = apps;
        // apps must not be null here, because size() is called on it.
        Log.d(TAG, String.format("Binding adapter with %s (%d) apps.", apps, apps.size()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.node_app_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(appsList != null) {
            // Guards against positions past the doubled count. Example: 3 apps give 6 items,
            // positions 0 to 5, and position 5 maps to app index 2 as a settings card.
            if(position < appsList.size() * 2) {
                ClearNodeApp app = appsList.get(position / 2);

                Log.d(TAG, String.format("Binding card at position %d using app %s at %d", position, app, (position / 2)));
                /*
                    The layout for each app has two entries in it, one for status
                    and the other for settings. Even positions show the status card
                    and odd positions the settings card of the same app.
                 */
                holder.setApp(app);
                // Even positions show the status card with the app's own icon. Odd positions show
                // the same name with the generic settings icon, so the pair reads as one app's two
                // entries.
                if(position % 2 == 0) {
                    holder.lblAppName.setText(app.getName());
                    holder.lblCardType.setText(R.string.nodeAppsStatus);
                    holder.imgAppLogo.setImageResource(app.getIconResourceId());
                    holder.setSettings(false);
                } else {
                    holder.lblCardType.setText(R.string.nodeAppsSettings);
                    holder.lblAppName.setText(app.getName());
                    holder.imgAppLogo.setImageResource(R.drawable.ic_settings);
                    holder.setSettings(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return appsList != null ? appsList.size() * 2 : 0;
    }

    /**
     * Non-static inner class so the click handler can reach the adapter's activity to build and
     * start intents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblAppName;
        private final TextView lblCardType;
        private final ImageView imgAppLogo;
        /**
         * app and isSettings are written on every bind and read on click, so a recycled holder
         * always acts for the row it currently shows.
         */
        private ClearNodeApp app;
        private boolean isSettings;

        public ViewHolder setApp(ClearNodeApp app) {
            this.app = app;
            return this;
        }

        public ViewHolder setSettings(boolean isSettings) {
            this.isSettings = isSettings;
            return this;
        }

        public ViewHolder(View v) {
            super(v);
            RelativeLayout layout = v.findViewById(R.id.relativeLayout);
            lblAppName = v.findViewById(R.id.lblAppName);
            lblCardType = v.findViewById(R.id.lblCardType);
            imgAppLogo = v.findViewById(R.id.imgAppIcon);
            CardView cardView = v.findViewById(R.id.cardApp);
            // The card and its inner layout share one handler, so a tap on either part opens the
            // same screen.
            cardView.setOnClickListener(this::clickEvent);
            layout.setOnClickListener(this::clickEvent);
        }

        /**
         * Chooses the target by exact match on the app name; a name other than the three listed
         * leaves intent null, and the tap does nothing.
         */
        private void clickEvent(View view) {
            Intent intent = null;
            if(isSettings) {
                // Open settings
                switch(app.getName()) {
                    case "ClearCOIN":
                        intent = new Intent(activity, ClearCoinSettingsActivity.class);
                        break;
                    case "ClearKEYS":
                        intent = new Intent(activity, ClearKeysSettingsActivity.class);
                        break;
                    case "ClearSHARE":
                        intent = new Intent(activity, ClearShareSettingsActivity.class);
                        break;
                }
            } else {
                // Open status
                switch (app.getName()) {
                    case "ClearCOIN":
                        intent = new Intent(activity, ClearCoinStatusActivity.class);
                        break;
                    case "ClearKEYS":
                        intent = new Intent(activity, ClearKeysStatusActivity.class);
                        break;
                    case "ClearSHARE":
                        intent = new Intent(activity, ClearShareStatusActivity.class);
                        break;
                }
            }

            // Only starts an activity when one of the names matched.
            if(intent != null) {
                activity.startActivity(intent);
            }
        }
    }
}
