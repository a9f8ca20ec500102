// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.listener;

/** Touch handling of a chart; here only the kinds of gesture it reports. */
public abstract class ChartTouchListener {
    /**
     * MPAndroidChart has X_ZOOM, Y_ZOOM, PINCH_ZOOM and ROTATE, not ZOOM.
     */
    public enum ChartGesture { NONE, DRAG, ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }
}
