// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

/**
 * Maps values to pixels through the view port's touch matrix (the stand-in has no axes to scale values by, so a
 * value is a pixel before zoom and pan).
 */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Maps pairs of x and y values to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        mViewPortHandler.getMatrixTouch().mapPoints(pts);
    }

    /** Maps pairs of x and y pixels back to values in place. */
    public void pixelsToValue(float[] pixels) {
        Matrix inverse = new Matrix();
        mViewPortHandler.getMatrixTouch().invert(inverse);
        inverse.mapPoints(pixels);
    }

    /**
     * The pixels of the candles from index from to index to (as far as phaseX reaches), a pair of x and high
     * (times phaseY) for each.
     */
    public float[] generateTransformedValuesCandle(ICandleDataSet data, float phaseX, float phaseY, int from, int to) {
        int count = Math.max(0, Math.min((int) ((to - from) * phaseX) + 1, data.getEntryCount() - from));
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            CandleEntry e = data.getEntryForIndex(from + i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getHigh() * phaseY;
        }
        pointValuesToPixel(pts);
        return pts;
    }
}
