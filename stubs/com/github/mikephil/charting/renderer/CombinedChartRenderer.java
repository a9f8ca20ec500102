// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Hands each drawing step to one renderer per kind of data the combined chart holds, in its draw order. */
public class CombinedChartRenderer extends DataRenderer {
    protected final List<DataRenderer> mRenderers = new ArrayList<>();
    protected final WeakReference<Chart> mChart;

    /**
     * Unlike MPAndroidChart, this constructor does not call createRenderers, so renderers exist
     * only after initBuffers.
     */
    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = new WeakReference<Chart>(chart);
    }

    public void createRenderers() {
        mRenderers.clear();
        CombinedChart chart = (CombinedChart) mChart.get();
        if (chart == null) return;
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            if (order == CombinedChart.DrawOrder.CANDLE && chart.getCandleData() != null)
                mRenderers.add(new CandleStickChartRenderer(chart, mAnimator, mViewPortHandler));
            else if (order == CombinedChart.DrawOrder.LINE && chart.getLineData() != null)
                mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
            else if (order == CombinedChart.DrawOrder.BUBBLE && chart.getBubbleData() != null)
                mRenderers.add(new BubbleChartRenderer(chart, mAnimator, mViewPortHandler));
            else if (order == CombinedChart.DrawOrder.SCATTER && chart.getScatterData() != null)
                mRenderers.add(new ScatterChartRenderer(chart, mAnimator, mViewPortHandler));
        }
    }

    /** New data: new renderers for it. */
    @Override
    public void initBuffers() {
        // MPAndroidChart's initBuffers does not rebuild the renderers as this one does.
        createRenderers();
        for (DataRenderer r : mRenderers) r.initBuffers();
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer r : mRenderers) r.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer r : mRenderers) r.drawValues(c);
    }

    @Override
    public void drawExtras(Canvas c) {
        for (DataRenderer r : mRenderers) r.drawExtras(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // Every renderer gets all highlights, unlike MPAndroidChart, which passes each only those
        // of its own data.
        for (DataRenderer r : mRenderers) r.drawHighlighted(c, indices);
    }
}
