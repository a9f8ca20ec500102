// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** A view built from a layout that a chart draws at a point for a highlighted value. */
public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Not measured or laid out here, unlike MPAndroidChart.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Subclasses fill their views for the highlighted entry. */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /** Draws the marker with its top left corner at (posX, posY). */
    public void draw(Canvas canvas, float posX, float posY) {
        int saved = canvas.save();
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
