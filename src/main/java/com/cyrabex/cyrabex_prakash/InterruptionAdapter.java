/*
 * The rows list connects list positions to array indices. It is built once in the constructor and
 * read by getItemCount, by onBindViewHolder and by the tap handler.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.ScheduledTask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of report rows (serial, title, detail) whose tap opens the row's details.
 * The array keeps the answer's row positions, with empty slots for rows the screen skipped:
 * only filled slots are shown, and a tap reports the slot's position in the array.
 */
public class InterruptionAdapter extends RecyclerView.Adapter<InterruptionAdapter.RowViewHolder> {

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * rows is computed only in the constructor, so replacing this array or nulling its slots later
     * leaves rows out of step.
     */
    public ScheduledTask[] items;
    public List<Integer> rows = new ArrayList<>();
    public ItemClickListener itemClickListener;

    public InterruptionAdapter(ScheduledTask[] items) {
        this.items = items;
        // Example: items {a, null, b} gives rows [0, 2], so the list has two rows and a tap on the
        // second row reports 2.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                rows.add(i);
            }
        }
    }

    public final class RowViewHolder extends RecyclerView.ViewHolder {

        public TextView textView1, textView2, textView3;

        public RowViewHolder(View view) {
            super(view);
            this.textView1 = view.findViewById(R.id.textView1);
            this.textView2 = view.findViewById(R.id.textView2);
            this.textView3 = view.findViewById(R.id.textView3);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is NO_POSITION while the row is being removed or before layout,
                    // and such taps are dropped.
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION)
                        itemClickListener.onItemClick(rows.get(position));
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(RowViewHolder holder, int position) {
        ScheduledTask item = items[rows.get(position)];
        // The three values are cast to String, so another type throws ClassCastException. The
        // serial gets a trailing period, so "4" shows as "4." and a null shows as "null.".
        holder.textView3.setText((String) item.third + ".");
        holder.textView1.setText((String) item.first);
        holder.textView2.setText((String) item.second);
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.interruption_item, parent, false);
        return new RowViewHolder(view);
    }
}
