// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): the called members only.
package com.github.mikephil.charting.components;

/** The y axes of a chart. */
public class YAxis {
    /** The axis a data set is drawn against. */
    public enum AxisDependency { LEFT, RIGHT }
}
