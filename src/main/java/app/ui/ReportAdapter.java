/*
 * Binds an array of DistrictRow records to rows of four text views inflated from
 * item_dashboard_report. Each holder caches its views once, and onBindViewHolder fills them for
 * one position. Unlike ColorReportAdapter, it sets no text colors.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrabex.cyrabex_prakash.R;

import model.DistrictRow;

// RecyclerView adapter for dashboard report rows
public final class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {
    /**
     * Read by reference on every count and bind, so a null array makes getItemCount throw
     * NullPointerException.
     */
    public DistrictRow[] items;

    public ReportAdapter(DistrictRow[] records) {
        this.items = records;
    }

    public static final class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView numberView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView detailView;

        /**
         * Looks up the views once per inflated row; textView3 holds the row number and textView1
         * the title.
         */
        public ReportViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.textView1);
            this.subtitleView = view.findViewById(R.id.textView2);
            this.numberView = view.findViewById(R.id.textView3);
            this.detailView = view.findViewById(R.id.textView4);
        }
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_dashboard_report, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // Each field is cast to String, so a field holding another type throws ClassCastException
        // during bind. A null number prints as "null.", since string concatenation turns null into
        // "null".
        String number = (String) this.items[position].number;
        holder.numberView.setText(number + ".");
        holder.titleView.setText((String) this.items[position].title);
        holder.subtitleView.setText((String) this.items[position].subtitle);
        holder.detailView.setText((String) this.items[position].detail);
    }

    @Override
    public int getItemCount() {
        // Positions handed to onBindViewHolder run from 0 to the array length minus one.
        return this.items.length;
    }
}
