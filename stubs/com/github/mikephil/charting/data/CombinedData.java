// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;

/**
 * The data of a combined chart: candles, lines, bubbles and scatter points (any may be null), whose data sets are
 * indexed in that order.
 */
public class CombinedData extends ChartData<IDataSet> {
    private final CandleData candleData;
    private final ChartData<?> lineData;
    private final ChartData<?> bubbleData;
    private final ChartData<?> scatterData;

    public CombinedData(CandleData candleData, ChartData<?> lineData, ChartData<?> bubbleData, ChartData<?> scatterData) {
        super(new ArrayList<IDataSet>());
        this.candleData = candleData;
        this.lineData = lineData;
        this.bubbleData = bubbleData;
        this.scatterData = scatterData;
        // Candle sets come first here; MPAndroidChart orders line, bar, scatter, candle, bubble.
        for (ChartData<?> data : new ChartData<?>[]{candleData, lineData, bubbleData, scatterData}) {
            if (data != null) mDataSets.addAll(data.getDataSets());
        }
    }

    public CandleData getCandleData() {
        return candleData;
    }

    public ChartData<?> getLineData() {
        return lineData;
    }

    public ChartData<?> getBubbleData() {
        return bubbleData;
    }

    public ChartData<?> getScatterData() {
        return scatterData;
    }
}
