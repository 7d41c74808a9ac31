package app.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrabex.cyrabex_prakash.R;

// RecyclerView adapter that highlights entries marked "BM" in red
public final class ColorReportAdapter extends RecyclerView.Adapter<ColorReportAdapter.ColorReportViewHolder> {
    /**
     * The array is held as given, not copied; every position from 0 to length-1 is bound.
     */
    public OutageItem[] items;

    public ColorReportAdapter(OutageItem[] records) {
        this.items = records;
    }

    /**
     * Holds the five text views of one row, found once when the row view is created.
     */
    public static final class ColorReportViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView detailView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView valueView;

        public ColorReportViewHolder(View view) {
            super(view);
            RelativeLayout layout = view.findViewById(R.id.relativeLayout);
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
            // Takes characters length-3 to length-2, e.g. "AB-BM1" (length 6) gives substring(3,
            // 5) = "BM". A null subtitle or one shorter than 3 characters throws. The exception is
            // swallowed, so the row keeps the colors of whatever it showed before.
            String substring = this.items[position].subtitle.substring(
                    this.items[position].subtitle.length() - 3,
                    this.items[position].subtitle.length() - 1);
            // Both branches set every view's color because holders are recycled; otherwise red
            // text would carry over to rows that should be black.
            if (substring.equals("BM")) {
                holder.numberView.setTextColor(Color.parseColor("#FF0000"));
                holder.titleView.setTextColor(Color.parseColor("#FF0000"));
                holder.subtitleView.setTextColor(Color.parseColor("#FF0000"));
                holder.detailView.setTextColor(Color.parseColor("#FF0000"));
                holder.valueView.setTextColor(Color.parseColor("#FF0000"));
            } else {
                holder.numberView.setTextColor(Color.parseColor("#000000"));
                holder.titleView.setTextColor(Color.parseColor("#000000"));
                holder.subtitleView.setTextColor(Color.parseColor("#000000"));
                holder.detailView.setTextColor(Color.parseColor("#000000"));
                holder.valueView.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception ignored) {
        }
        // Text is set even when the color check failed, so the row still shows its content.
        holder.numberView.setText(this.items[position].number + ".");
        holder.titleView.setText(this.items[position].title);
        holder.subtitleView.setText(this.items[position].subtitle);
        holder.detailView.setText(this.items[position].detail);
        holder.valueView.setText(this.items[position].value);
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }
}
