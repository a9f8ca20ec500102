// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;

/** A chart on x and y axes, whose values map to pixels through a transformer (the same for both axes here). */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected Transformer mTransformer;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mTransformer = new Transformer(mViewPortHandler);
    }

    /**
     * The axis is ignored here, one transformer for both; MPAndroidChart keeps one per axis.
     */
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return mTransformer;
    }

    /**
     * The value under a touch in the first data set: its x snapped to the nearest whole x, its y the value at the
     * touch, drawn where x and the touch's y fall; null without data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        float[] point = {x, y};
        mTransformer.pixelsToValue(point);
        Highlight highlight = new Highlight(Math.round(point[0]), point[1], 0);
        point[0] = highlight.getX();
        mTransformer.pointValuesToPixel(point);
        highlight.setDraw(point[0], y);
        return highlight;
    }
}
