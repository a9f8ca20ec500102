/*
 * Lets the user long-press a chart to select a data point and then drag a finger to move that
 * selection. A GestureDetector sees every touch event, and its long-press callback sets
 * isLongPressing and highlights the point under the finger. After that, each MOVE event
 * re-highlights the point under the finger, until an UP or CANCEL clears the flag.
 */
package com.belnotix.fine.klinechart;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 处理长按事件
 */
public class LongPressTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private BarLineChartBase chart;
    /**
     * Written from the detector callback and read in onTouch, both on the thread that delivers
     * touch events.
     */
    private boolean isLongPressing = false;

    public LongPressTouchListener(BarLineChartBase chart) {
        this.chart = chart;
        // 初始化 GestureDetector，用于监听长按事件
        gestureDetector = new GestureDetector(chart.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                isLongPressing = true;
                // 使用 getHighlightByTouchPoint 获取点击位置对应的 Highlight 对象
                Highlight highlight = LongPressTouchListener.this.chart.getHighlightByTouchPoint(e.getX(), e.getY());
                // A touch that maps to no entry yields null, and the current highlight is then
                // left unchanged.
                if (highlight != null) {
                    // 突出显示被选中的数据点
                    LongPressTouchListener.this.chart.highlightValue(highlight, true);
                    // The second argument of highlightValue notifies the chart's value-selected
                    // listener as well; invalidate redraws the chart with the new highlight.
                    LongPressTouchListener.this.chart.invalidate();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 将触摸事件传递给 GestureDetector 处理
        gestureDetector.onTouchEvent(event);
        // The reset comes after the detector has seen the event, so an UP ends the drag mode
        // before the MOVE check below.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isLongPressing = false;
        }

        // 仅当图表处于长按状态时才更新高亮
        if (isLongPressing && event.getAction() == MotionEvent.ACTION_MOVE) {
            Highlight highlight = chart.getHighlightByTouchPoint(event.getX(), event.getY());
            if (highlight != null) {
                chart.highlightValue(highlight, true);
                chart.invalidate();
            }
            // 消费事件，防止其他滑动冲突手势处理
            return true;
        }

        // Returning false outside a long-press drag lets the chart's own touch handling still
        // receive the event, so normal scrolling and zooming keep working.
        return false;
    }
}
