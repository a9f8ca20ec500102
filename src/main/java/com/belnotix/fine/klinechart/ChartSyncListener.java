/*
 * Keeps several charts scrolled and zoomed together with one source chart. Every gesture callback
 * on the source chart runs sync, which copies the source's touch matrix (scale and translation)
 * into each visible target chart and has the target refresh with that matrix.
 */
package com.belnotix.fine.klinechart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class ChartSyncListener implements OnChartGestureListener {

    private static final String TAG = "\u0f63\u0fa1\u0f53";
    private BarLineChartBase sourceChart;
    private Chart[] charts;

    /**
     * The charts array receives the varargs as given; sourceChart is read on every sync, so it
     * must stay attached to the chart whose gestures are being listened to.
     */
    public ChartSyncListener(BarLineChartBase sourceChart, Chart... charts) {
        this.sourceChart = sourceChart;
        this.charts = charts;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        sync();
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        sync();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        sync();
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        sync();
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        sync();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        sync();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        sync();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        sync();
    }

    // 将源图表的缩放/平移矩阵同步到其他可见图表
    public void sync() {
        float[] sourceVals = new float[9];
        float[] dstVals = new float[9];

        Matrix sourceMatrix = sourceChart.getViewPortHandler().getMatrixTouch();
        sourceMatrix.getValues(sourceVals);
        for (Chart chart : charts) {
            if (chart.getVisibility() == View.VISIBLE) {
                Matrix dstMatrix = chart.getViewPortHandler().getMatrixTouch();
                dstMatrix.getValues(dstVals);

                dstVals[0] = sourceVals[0];
                dstVals[1] = sourceVals[1];
                dstVals[2] = sourceVals[2];
                dstVals[3] = sourceVals[3];
                dstVals[4] = sourceVals[4];
                dstVals[5] = sourceVals[5];
                dstVals[6] = sourceVals[6];
                dstVals[7] = sourceVals[7];
                dstVals[8] = sourceVals[8];

                dstMatrix.setValues(dstVals);
                // Passing true makes the viewport handler apply the new matrix and invalidate the
                // target chart, so it redraws with the shared zoom and scroll.
                chart.getViewPortHandler().refresh(dstMatrix, chart, true);
            }
        }
    }
}
