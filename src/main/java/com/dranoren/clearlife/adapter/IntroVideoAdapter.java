/*
 * Lists intro video titles and passes the chosen video's URI to the hosting ClearVideosActivity
 * through setVideoUri. Each bind stores the row's IntroVideoModel in its holder, and a tap on the
 * row or on its title label goes through click() to play that stored model. The bind of row 0 also
 * calls click() itself once, guarded by firstVideoLoaded.
 */
package com.dranoren.clearlife.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;
import com.dranoren.clearlife.activity.ClearVideosActivity;

import java.util.List;

public class IntroVideoAdapter extends RecyclerView.Adapter<IntroVideoAdapter.ViewHolder>{

    private final String TAG = "IntroVideoAdapter";
    private ClearVideosActivity activity;

    private List<IntroVideoModel> videoList;

    /**
     * Set once row 0 has been auto-played and never reset, so auto-play happens once per adapter
     * instance.
     */
    private boolean firstVideoLoaded = false;

    public IntroVideoAdapter(ClearVideosActivity activity, List<IntroVideoModel> videoList){
        this.activity = activity;
        this.videoList = videoList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.intro_video_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if( videoList != null ){
            IntroVideoModel introVideoModel = videoList.get(position);
            holder.videoTitle.setText(introVideoModel.getTitle());
            holder.setModel(introVideoModel);

            // Kick off by loading the first video automatically
            if (position == 0 && !firstVideoLoaded) {
                // This runs only on the first bind of row 0, so rebinds after scrolling back
                // keep the user's choice.
                firstVideoLoaded = true;
                holder.click();
            }

        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView videoTitle;
        private IntroVideoModel model;

        public ViewHolder(View itemView) {
            super(itemView);

            videoTitle = itemView.findViewById(R.id.lblIntroHeading);
            // The row and its title get the same handler, and each reads the model set by the
            // latest bind, so a recycled holder plays the row it now shows.
            itemView.setOnClickListener(v -> itemOnClick(v));
            videoTitle.setOnClickListener(v -> itemOnClick(v));

        }

        public void setModel(IntroVideoModel model) {
            this.model = model;
        }

        private void itemOnClick(View view) {
            click();
        }

        /**
         * Needs setModel to have run first, since model stays null until the holder's first bind.
         */
        public void click() {
            Log.i(TAG, "OnClick firing for app option " + model.getOption().name());
            activity.setVideoUri(model.getUri());
        }

    }
}
