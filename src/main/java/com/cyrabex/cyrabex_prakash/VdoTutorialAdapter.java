/*
 * Binds an array of ScheduledTask entries to tutorial list rows. Each row shows the entry's third
 * value as a serial number with a trailing dot, its first value as the description and its second
 * as the path. Its play button reports the clicked row's position to a VideoPlayListener. The
 * listener is read from clickListener when each holder is created, so it must be assigned before
 * the list first lays out its rows.
 */
package com.cyrabex.cyrabex_prakash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;

public final class VdoTutorialAdapter extends RecyclerView.Adapter {
    /**
     * Backing array: item count and binding both index straight into it, so it must be non-null
     * and every entry non-null.
     */
    public ScheduledTask[] videoItems;
    public VideoPlayListener clickListener;

    public interface VideoPlayListener {
        // Opens the video of the item at the given position
        void onPlayClick(int position);
    }

    public static final class VdoTutorialViewHolder extends RecyclerView.ViewHolder {
        public TextView serialText;
        public TextView descriptionText;
        public TextView pathText;
        public Button playButton;

        public VdoTutorialViewHolder(View itemView, final VideoPlayListener listener) {
            super(itemView);
            serialText = itemView.findViewById(R.id.tvvdotutsrno);
            descriptionText = itemView.findViewById(R.id.tvvdotutdesc);
            pathText = itemView.findViewById(R.id.tvvdotutpath);
            playButton = itemView.findViewById(R.id.btnvdotutplay);

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is looked up at click time rather than captured at bind
                        // time. NO_POSITION, which appears while a layout update is pending, is
                        // skipped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onPlayClick(position);
                        }
                    }
                }
            });
        }
    }

    public VdoTutorialAdapter(ScheduledTask[] videoItems) {
        this.videoItems = videoItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_vdotut, parent, false);
        return new VdoTutorialViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VdoTutorialViewHolder current = (VdoTutorialViewHolder) holder;
        // For example, third = 3 gives "3.". The first and second values are cast to String, so
        // any other type throws ClassCastException.
        current.serialText.setText(videoItems[position].third + ".");
        current.descriptionText.setText((String) videoItems[position].first);
        current.pathText.setText((String) videoItems[position].second);
    }

    @Override
    public int getItemCount() {
        return videoItems.length;
    }
}
