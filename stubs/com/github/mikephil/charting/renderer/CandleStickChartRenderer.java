// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** The renderer of a chart's candles; drawData draws none, it only takes the range of candles to label. */
public class CandleStickChartRenderer extends DataRenderer {
    protected final CandleDataProvider mChart;
    protected final XBounds mXBounds = new XBounds();

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** From the first candle to the last of the longest data set. */
    @Override
    public void drawData(Canvas c) {
        // All candles count, visible or not; MPAndroidChart bounds each set by the visible x
        // range.
        mXBounds.min = 0;
        mXBounds.max = -1;
        for (ICandleDataSet set : mChart.getCandleData().getDataSets()) {
            mXBounds.max = Math.max(mXBounds.max, set.getEntryCount() - 1);
        }
    }

    /** The first and last index of the candles drawn. */
    public static class XBounds {
        public int min;
        public int max;
    }
}
