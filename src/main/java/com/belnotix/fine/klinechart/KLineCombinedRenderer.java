/*
 * Builds the list of sub-renderers for the combined K-line chart in the chart's draw order. It
 * creates one renderer per data type that has data, and substitutes CandleHighlightRenderer for
 * candles so the visible high and low are labelled. Bar data has no case here and therefore gets
 * no renderer.
 */
package com.belnotix.fine.klinechart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class KLineCombinedRenderer extends CombinedChartRenderer {
    public KLineCombinedRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void createRenderers() {
        // The list is cleared first so repeated calls, such as after new data is set, do not stack
        // duplicate renderers.
        mRenderers.clear();

        // mChart holds the chart only weakly; if it has already been released, the renderer list
        // stays empty and nothing is drawn.
        CombinedChart chart = (CombinedChart) mChart.get();
        if (chart == null)
            return;

        // The position in mRenderers follows the draw order, so earlier types are drawn underneath
        // later ones.
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            switch (order) {
                case BUBBLE:
                    if (chart.getBubbleData() != null)
                        mRenderers.add(new BubbleChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;

                case LINE:
                    if (chart.getLineData() != null)
                        mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;

                case CANDLE:
                    // 蜡烛图使用带最高/最低价标注的渲染器
                    if (chart.getCandleData() != null)
                        mRenderers.add(new CandleHighlightRenderer(chart, mAnimator, mViewPortHandler));
                    break;

                case SCATTER:
                    if (chart .getScatterData() != null)
                        mRenderers.add(new ScatterChartRenderer(chart, mAnimator, mViewPortHandler));
                    break;
            }
        }
    }
}
