/*
 * Adapts an array of ScheduledTask entries, some of which may be null, to a RecyclerView list.
 * Each row shows a serial label, a name, a mobile text and a select button. The constructor
 * records the indexes of the non-null slots in rows, so the item count and binding use compacted
 * positions while items keeps its original layout. A button click passes the holder's adapter
 * position up, and onCreateViewHolder maps that position back to the array slot before calling
 * clickListener.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.ScheduledTask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class GangAdapter extends RecyclerView.Adapter<GangAdapter.GangViewHolder> {

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    @Override
    public final void onBindViewHolder(GangViewHolder holder, int position) {
        // Maps the row to its array slot: with items {a, null, b}, rows is [0, 2], so position 1
        // binds b.
        ScheduledTask item = items[rows.get(position)];

        // The third value is shown with a period after it, so 3 displays as "3.".
        holder.serialText.setText(item.third + ".");
        // The casts throw ClassCastException when first or second is not a String.
        holder.nameText.setText((String) item.first);
        holder.mobileText.setText((String) item.second);
    }

    public ScheduledTask[] items;
    // positions of the filled slots: callers leave slots of rows they skip empty, and a click reports the slot
    public List<Integer> rows = new ArrayList<>();
    /**
     * Read once per holder in onCreateViewHolder, so it must be set before the list lays out.
     * Holders built while it is null keep no click handling, even if it is set later.
     */
    public ItemClickListener clickListener;

    /**
     * Static holder for the gang item widgets.
     */
    public static final class GangViewHolder extends RecyclerView.ViewHolder {

        public TextView serialText, nameText, mobileText;
        public Button selectButton;

        public GangViewHolder(View view, ItemClickListener listener) {
            super(view);

            this.nameText = view.findViewById(R.id.textView1);
            this.mobileText = view.findViewById(R.id.textView2);
            this.serialText = view.findViewById(R.id.textView3);
            this.selectButton = view.findViewById(R.id.btn1);

            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION comes back while the holder's row is being removed or a data
                        // change is waiting for layout, and clicks in that state are dropped.
                        if (position != RecyclerView.NO_POSITION)
                            listener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Creates the adapter for the given items.
     */
    public GangAdapter (ScheduledTask[] items) {
        this.items = items;
        // Keeps the non-null indexes in ascending order. A null array throws at items.length.
        // Later edits to items are not reflected in rows, because no method in this class rebuilds
        // it.
        for (int i = 0; i < items.length; i++)
            if (items[i] != null) rows.add(i);
    }

    @Override
    public final int getItemCount() {
        return rows.size();
    }

    @Override
    public final GangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gang_item, parent, false);
        // Converts the row position to the array slot, so clickListener receives 2 when the second
        // visible row of {a, null, b} is clicked.
        return new GangViewHolder(view, clickListener == null ? null : position -> clickListener.onItemClick(rows.get(position)));
    }

}
