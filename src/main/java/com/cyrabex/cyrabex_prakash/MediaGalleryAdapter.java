/*
 * Binds each ScheduledTask to a row: the first two values become text and the third is decoded
 * from Base64 into a bitmap. Taps go to listener with the raw adapter position. Every slot is
 * shown, so that position equals the array index.
 */
package com.cyrabex.cyrabex_prakash;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;

import callbacks.MediaGalleryCallback;

/**
 * News clipping rows (date, paper and edition, scanned clipping); a tap opens the clipping.
 */
public final class MediaGalleryAdapter extends RecyclerView.Adapter<MediaGalleryAdapter.NewsViewHolder> {

    public ScheduledTask[] newsItems;
    /**
     * The caller assigns this field directly. While it is null, taps are ignored.
     */
    public MediaGalleryCallback listener;

    public MediaGalleryAdapter(ScheduledTask[] newsItems) {
        this.newsItems = newsItems;
    }

    public final class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText, paperText;
        public ImageView newsImage;

        public NewsViewHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.tvnewsdate);
            this.paperText = view.findViewById(R.id.tvnewspaper);
            this.newsImage = view.findViewById(R.id.imgnews);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Taps made during removal or before layout give NO_POSITION and are skipped.
                    if (listener != null && position != RecyclerView.NO_POSITION)
                        listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public final NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mediagallery, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(NewsViewHolder holder, int position) {
        holder.dateText.setText((String) newsItems[position].first);
        holder.paperText.setText((String) newsItems[position].second);
        // SCAN_DOC is the clipping as Base64, as mediagallerynews decodes it
        try {
            // Invalid Base64 (IllegalArgumentException) and a null third value both end in the
            // catch. Bytes that are not an image make decodeByteArray return null, which also
            // leaves the image empty.
            byte[] imgBytes = Base64.decode((String) newsItems[position].third, Base64.DEFAULT);
            holder.newsImage.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
        } catch (Exception e) {
            // Holders are recycled, so clearing matters: without it, a row whose clipping fails
            // would keep the previous row's picture.
            holder.newsImage.setImageBitmap(null);
        }
    }

    @Override
    public final int getItemCount() {
        // Counts every slot, so each list position is the same number as the array index.
        return newsItems.length;
    }
}
