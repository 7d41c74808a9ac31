// Stand-in for MPAndroidChart's BarChart (no registry serves the library): keeps the data, caption
// and axes a screen gives it and draws each entry as a plain bar; it renders nothing more.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    private BarData data;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    /** Drops the data; the chart is empty until new data is set. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * Only the bars are drawn here, each in its data set's colour between zero and its value. The
     * library also paints the description, axis lines, axis labels, grid lines, value labels and
     * legend, and none of these is drawn here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYMax() < data.getYMin()) {
            return;
        }
        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - 0.5f;
        float xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax() + 0.5f;
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        float yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : Math.max(0f, data.getYMax());
        if (xMax <= xMin || yMax <= yMin) {
            return;
        }
        float scaleX = getWidth() / (xMax - xMin);
        float scaleY = getHeight() / (yMax - yMin);
        float base = getHeight() - (Math.max(yMin, 0f) - yMin) * scaleY;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = (entry.getX() - data.getBarWidth() / 2f - xMin) * scaleX;
                float top = getHeight() - (entry.getY() - yMin) * scaleY;
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), left + data.getBarWidth() * scaleX, Math.max(top, base), paint);
            }
        }
    }
}
