/*
 * Labels the highest high and the lowest low among the candles currently on screen, in place of
 * the per-candle value text of the base candlestick renderer. For each data set that has values
 * enabled and entries, it converts the visible candles to pixel pairs, scans them in order to find
 * both extremes, then draws a text label with an arrow beside each. Which side each label sits on
 * depends on whether the high comes after the low, so that each arrow points at its own candle.
 */
package com.belnotix.fine.klinechart;

import android.graphics.Canvas;

import com.belnotix.fine.utils.NumberUtils;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 在可见范围内标注最高价和最低价
 */
public class CandleHighlightRenderer extends CandleStickChartRenderer {
    public CandleHighlightRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        List<ICandleDataSet> dataSets = mChart.getCandleData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ICandleDataSet dataSet = dataSets.get(i);

            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }

            applyValueTextStyle(dataSet);

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            // The visible range is clamped to the data set: min is the entry index that pair 0 of
            // vals refers to, and max is one past the last visible index, capped at the entry
            // count.
            int min = Math.max(mXBounds.min, 0);
            int max = Math.min(mXBounds.max + 1, dataSet.getEntryCount());

            float phaseX = mAnimator.getPhaseX();

            // vals holds screen coordinates as x,y pairs, one pair per candle from mXBounds.min
            // onward, so pair k sits at vals[2k] and vals[2k+1].
            float[] vals = trans.generateTransformedValuesCandle(dataSet, phaseX, mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
            Utils.convertDpToPixel(5f);
            // If no candle passes the bounds checks below, both indices stay 0, both values stay 0
            // and maxEntry stays null, so the max label is placed at data point (0, 0).
            float maxValue = 0, minValue = 0;
            int maxIndex = 0, minIndex = 0;
            CandleEntry maxEntry = null;
            boolean isfirst = true;
            for (int ji = 0; ji < vals.length; ji += 2) {

                float val = vals[ji];
                float valY = vals[ji + 1];

                // Pixel x grows with the pair index, so once one candle lies beyond the right
                // edge, all later ones do too and the scan can stop.
                if (!mViewPortHandler.isInBoundsRight(val)) break;

                // Candles left of the content area or outside it vertically are skipped but do not
                // end the scan.
                if (!mViewPortHandler.isInBoundsLeft(val) || !mViewPortHandler.isInBoundsY(valY))
                    continue;

                // ji / 2 is the pair number, and adding min turns it back into an entry index; for
                // example, with min = 40 and ji = 6, this reads entry 43.
                CandleEntry candleEntry = dataSet.getEntryForIndex(ji / 2 + min);

                // Both extremes are seeded from the first visible candle and take its index ji.
                if (isfirst) {
                    // 第一次进入循环
                    isfirst = false;
                    maxValue = candleEntry.getHigh();
                    minValue = candleEntry.getLow();
                    maxEntry = candleEntry;
                    maxIndex = ji;
                    minIndex = ji;
                } else {
                    // Strict comparisons keep the earliest candle on ties; for highs of 10, 12 and
                    // 12, maxIndex points at the first 12.
                    if (candleEntry.getHigh() > maxValue) {
                        maxValue = candleEntry.getHigh();
                        maxEntry = candleEntry;
                        maxIndex = ji;
                    }
                    if (candleEntry.getLow() < minValue) {
                        minValue = candleEntry.getLow();
                        minIndex = ji;
                    }
                }
            }
            // minIndex and maxIndex are offsets into vals, not entry indices, so vals[minIndex] is
            // the low candle's pixel x.
            float val = vals[minIndex];
            float valY = vals[minIndex + 1];
            // The high lies to the right of the low; the low's label then reads "← price" and
            // extends rightward from its candle, while the high's label extends leftward. Equal
            // indices take the else branch.
            if (maxIndex > minIndex) {
                String label = "← " + NumberUtils.format(Float.toString(minValue));
                int x = Utils.calcTextWidth(mValuePaint, label);
                int y = Utils.calcTextHeight(mValuePaint, label);
                // Only the y of this point is used: the low price is mapped to its pixel height,
                // and x comes from the candle's pixel position instead.
                float[] pos = {0, minValue};
                trans.pointValuesToPixel(pos);
                // minIndex / 2 is the candle's pair number within the visible scan, used as the
                // index for the colour lookup.
                mValuePaint.setColor(dataSet.getValueTextColor(minIndex / 2));
                // With the value paint's centred alignment, adding half the label width makes the
                // label start at the candle's x and run rightward.
                c.drawText(label, val + x / 2, pos[1], mValuePaint);
            } else {
                String label = NumberUtils.format(Float.toString(minValue)) + " →";
                int x = Utils.calcTextWidth(mValuePaint, label);
                int y = Utils.calcTextHeight(mValuePaint, label);
                float[] pos = {0, minValue};
                trans.pointValuesToPixel(pos);
                mValuePaint.setColor(dataSet.getValueTextColor(minIndex / 2));
                c.drawText(label, val - x / 2, pos[1], mValuePaint);
            }

            val = vals[maxIndex];
            valY = vals[maxIndex + 1];
            if (maxIndex > minIndex) {
                String label = NumberUtils.format(Float.toString(maxValue)) + " →";
                int x = Utils.calcTextWidth(mValuePaint, label);
                int y = Utils.calcTextHeight(mValuePaint, label);
                // The high label is positioned from the entry itself, its x and high price mapped
                // through the transformer, rather than from vals.
                float[] pos = {maxEntry == null ? 0 : maxEntry.getX(), maxEntry == null ? 0 : maxEntry.getHigh()};
                trans.pointValuesToPixel(pos);
                mValuePaint.setColor(dataSet.getValueTextColor(maxIndex / 2));
                // Subtracting half the width makes the label end at the candle, so the "→" points
                // at it from the left.
                c.drawText(label, pos[0] - x / 2, pos[1], mValuePaint);
            } else {
                String label = "← " + NumberUtils.format(Float.toString(maxValue));
                int x = Utils.calcTextWidth(mValuePaint, label);
                int y = Utils.calcTextHeight(mValuePaint, label);
                float[] pos = {maxEntry == null ? 0 : maxEntry.getX(), maxEntry == null ? 0 : maxEntry.getHigh()};
                trans.pointValuesToPixel(pos);
                mValuePaint.setColor(dataSet.getValueTextColor(maxIndex / 2));
                c.drawText(label, pos[0] + x / 2, pos[1], mValuePaint);
            }
        }
    }
}
