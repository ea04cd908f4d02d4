/*
 * Shows recovery phrase words as numbered rows, with an option to hide every word behind dots.
 * setWordsVisible changes the mode and rebinds all rows, so the switch takes effect at once.
 */
package com.dranoren.clearlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;

import java.util.List;

/**
 * Recovery phrase word adapter
 */
public class RecoveryPhraseAdapter extends RecyclerView.Adapter<RecoveryPhraseAdapter.ViewHolder> {

    private final String TAG="RecoveryPhraseAdapter=> ";

    private Context context;
    private List<String> wordList;
    /**
     * Words are shown unless a caller passes false or later hides them.
     */
    private boolean wordsVisible=true;

    public RecoveryPhraseAdapter(Context context, List<String> wordList) {
        this(context, wordList, true);
    }

    public RecoveryPhraseAdapter(Context context,List<String> wordList,boolean wordsVisible){
        this.context=context;
        this.wordList=wordList;
        this.wordsVisible=wordsVisible;
    }

    public void setWordsVisible(boolean wordsVisible) {
        this.wordsVisible = wordsVisible;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView index, wordTv;

        public ViewHolder(View itemView) {
            super(itemView);
            index=itemView.findViewById(R.id.index);
            wordTv=itemView.findViewById(R.id.wordTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }


    @Override
    public RecoveryPhraseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recovery_phrase_row,parent,false);
        return new RecoveryPhraseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(wordList!=null) {
            // Numbers are 1-based, so the first word is labelled 1.
            holder.index.setText(""+(position+1));
            if(wordsVisible) {
                holder.wordTv.setText(wordList.get(position));
            }else{
                // Hidden rows keep their number but show fixed dots, so the count and order stay
                // visible while the words do not.
                holder.wordTv.setText(".......");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per word in the list.
        return wordList.size();
    }
}
