// Stand-in for MPAndroidChart's Description (no registry serves the library): the chart's caption.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
