/*
 * Shows an array of OutageItem records as rows of five text views inflated from
 * item_dashboard_report1. onCreateViewHolder builds a row and caches its views in a holder.
 * onBindViewHolder then picks the row's color and fills its text for one array position.
 * getItemCount limits the positions to the array length.
 */
package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrabex.cyrabex_prakash.R;

// RecyclerView adapter that highlights entries marked "BM" in red
public final class ColorReportAdapter extends RecyclerView.Adapter<ColorReportAdapter.ColorReportViewHolder> {
    /**
     * Backing array, read by reference on every bind and count, so it must not be null while the
     * adapter is attached. RecyclerView only sees a replaced array or changed contents after it
     * rebinds.
     */
    public OutageItem[] items;

    public ColorReportAdapter(OutageItem[] records) {
        this.items = records;
    }

    public static final class ColorReportViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView detailView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;

        /**
         * Looks up the five views once per inflated row, so binding avoids repeated findViewById.
         * The ids do not follow field order: textView3 holds the row number.
         */
        public ColorReportViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.textView1);
            this.subtitleView = view.findViewById(R.id.textView2);
            this.numberView = view.findViewById(R.id.textView3);
            this.detailView = view.findViewById(R.id.textView4);
            this.valueView = view.findViewById(R.id.textView5);
        }
    }

    @NonNull
    @Override
    public ColorReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_dashboard_report1, parent, false);
        return new ColorReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorReportViewHolder holder, int position) {
        OutageItem item = this.items[position];
        // Color the text red when the two characters before the subtitle's last one are "BM"
        try {
            // For a subtitle "ABC BM)" of length 7 this takes indices 4 and 5, giving "BM". A
            // subtitle shorter than three characters, or a null one, throws here. The empty catch
            // then skips both branches, so the text colors stay as they were.
            String substring = item.subtitle.substring(item.subtitle.length() - 3, item.subtitle.length() - 1);
            if (substring.equals("BM")) {
                holder.numberView.setTextColor(Color.RED);
                holder.titleView.setTextColor(Color.RED);
                holder.subtitleView.setTextColor(Color.RED);
                holder.detailView.setTextColor(Color.RED);
                holder.valueView.setTextColor(Color.RED);
            } else {
                holder.numberView.setTextColor(Color.BLACK);
                holder.titleView.setTextColor(Color.BLACK);
                holder.subtitleView.setTextColor(Color.BLACK);
                holder.detailView.setTextColor(Color.BLACK);
                holder.valueView.setTextColor(Color.BLACK);
            }
        } catch (Exception ignored) {
        }
        // Text is set after the try and outside it, so a row is filled even when the color check
        // fails. The number gets a trailing period, so 3 shows as "3.".
        holder.numberView.setText(item.number + ".");
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
        holder.detailView.setText(item.detail);
        holder.valueView.setText(item.value);
    }

    @Override
    public int getItemCount() {
        // Positions handed to onBindViewHolder run from 0 to the array length minus one.
        return this.items.length;
    }
}
