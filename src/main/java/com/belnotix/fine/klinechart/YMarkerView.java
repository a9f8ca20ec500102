/*
 * Marker for the price axis that shows whatever text setData last stored; refreshContent copies
 * that text into the tv_marker view, so setData must be called before each refresh for the marker
 * to show current text.
 */
package com.belnotix.fine.klinechart;

import android.content.Context;
import android.widget.TextView;

import com.belnotix.fine.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class YMarkerView extends MarkerView {

    private TextView tvContent;
    private String text;

    public YMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tv_marker);
    }

    /**
     * Only stores the text; the view keeps its old text until refreshContent runs.
     */
    public void setData(String data) {
        text = data;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
        tvContent.setText(text);
    }
}
