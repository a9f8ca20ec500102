// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

/** A chart of candles, lines, bubbles and scatter points together, drawn in its draw order. */
public class CombinedChart extends BarLineChartBase<CombinedData> implements CandleDataProvider {
    /** The kinds of data, in the order they can be drawn. */
    public enum DrawOrder { CANDLE, LINE, BUBBLE, SCATTER }

    /**
     * Candles come first here, and there is no BAR kind; MPAndroidChart's default order is BAR,
     * BUBBLE, LINE, CANDLE, SCATTER.
     */
    private final DrawOrder[] mDrawOrder = {DrawOrder.CANDLE, DrawOrder.LINE, DrawOrder.BUBBLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    @Override
    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    public ChartData<?> getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public ChartData<?> getBubbleData() {
        return mData == null ? null : mData.getBubbleData();
    }

    public ChartData<?> getScatterData() {
        return mData == null ? null : mData.getScatterData();
    }
}
