/*
 * A combined chart for K-line data that installs KLineCombinedRenderer and draws its own crosshair
 * labels. setMarkers supplies an x marker, a y marker and the parsed K-line data. For each
 * highlighted point, drawMarkers then shows the candle's time at the top of the content area and
 * the highlighted price at the left edge. No markers are drawn until setMarkers has provided
 * non-null data.
 */
package com.belnotix.fine.klinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.meldebex.news.util.DateUtils;
import com.belnotix.fine.R;
import com.belnotix.fine.bean.kline.KLineBean2;
import com.belnotix.fine.bean.kline.KLineDataPares;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.math.BigDecimal;

/**
 * 组合图表
 */
public class MyCombinedChart extends CombinedChart {

    /**
     * These three fields are set together by setMarkers; kLineData being non-null is what enables
     * drawMarkers.
     */
    private XMarkerView xMarker;
    private YMarkerView yMarker;
    private KLineDataPares kLineData;

    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called during the base class construction; the replacement renderer is installed here so the
     * chart's first draw already uses it.
     */
    @Override
    protected void init() {
        super.init();

        setNoDataText(getContext().getString(R.string.loading));

        // 自定义Renderer
        mRenderer = new KLineCombinedRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * 配置Marker
     */
    public void setMarkers(XMarkerView xMarker, YMarkerView yMarker, KLineDataPares chartdatas) {
        this.kLineData = chartdatas;
        this.xMarker = xMarker;
        this.yMarker = yMarker;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        if (!isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        // Unlike the base implementation, this draws its own x and y markers and does not use the
        // chart's own marker.
        if (kLineData != null) {
            for (int i = 0; i < mIndicesToHighlight.length; i++) {
                Highlight highlight = mIndicesToHighlight[i];
                IDataSet setByIndex = mData.getDataSetByIndex(highlight.getDataSetIndex());
                Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
                // The highlight's x is used directly as an index into the K-line list, so x values
                // must be 0-based entry positions.
                int valueIndex = (int) highlight.getX();
                // Points beyond the animated portion are skipped; with 100 entries at phaseX 0.5,
                // indices above 50 get no marker.
                if (e == null || (valueIndex > setByIndex.getEntryCount() * mAnimator.getPhaseX())) {
                    continue;
                }
                float[] pos = getMarkerPosition(mIndicesToHighlight[i]);
                if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    continue;
                }

                if (xMarker != null) {
                    // The date field must parse as a long millisecond timestamp, and valueIndex
                    // must lie within the K-line list; otherwise this line throws.
                    xMarker.setData(DateUtils.INSTANCE.longToString("yyyy-MM-dd HH:mm", Long.parseLong(((KLineBean2) kLineData.getkLineDatas().get(valueIndex)).date)));
                    xMarker.refreshContent(e, highlight);
                    // Measuring with UNSPECIFIED lets the marker take its natural size, and the
                    // layout call must come before draw so that getWidth returns that size.
                    xMarker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    xMarker.layout(0, 0, xMarker.getMeasuredWidth(), xMarker.getMeasuredHeight());
                    // The time label is centred on the highlighted x and pinned to the top of the
                    // content area; the half width uses integer division.
                    xMarker.draw(canvas, pos[0] - xMarker.getWidth() / 2, mViewPortHandler.contentTop());
                }

                if (yMarker != null) {
                    // BigDecimal of the float's shortest decimal string, printed in plain notation
                    // so values are never shown in exponent form.
                    String yData = new BigDecimal(Float.toString(highlight.getY())).toPlainString();
                    // For a highlighted y of 1.0E-5, the text becomes 0.000010.
                    yMarker.setData(yData);
                    yMarker.refreshContent(e, highlight);
                    yMarker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    yMarker.layout(0, 0, yMarker.getMeasuredWidth(), yMarker.getMeasuredHeight());
                    // The price label sits at the left edge of the content area, centred
                    // vertically on the highlight's drawn y.
                    yMarker.draw(canvas, mViewPortHandler.contentLeft(), highlight.getDrawY() - yMarker.getHeight() / 2);
                }

            }
        }
    }
}
