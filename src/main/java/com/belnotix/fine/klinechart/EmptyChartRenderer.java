/*
 * A chart data renderer whose drawing and buffer methods are all empty, so a chart using it draws
 * no data, values, highlights or extras, while axes and other parts drawn outside the data
 * renderer are unaffected.
 */
package com.belnotix.fine.klinechart;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class EmptyChartRenderer extends DataRenderer {
    public EmptyChartRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

    }

    @Override
    public void drawValue(Canvas c, String formattedValue, float x, float y, int color) {

    }
}
