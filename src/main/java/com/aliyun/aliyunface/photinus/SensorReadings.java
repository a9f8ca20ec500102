/*
 * Summary fields; firstValue starts at -1, and the boxed Float fields start null.
 */
package com.aliyun.aliyunface.photinus;

public class SensorReadings {

    public float firstValue = -1;
    public Float lastValue;
    public Float minValue;
    public Float maxValue;
    public Float peakValue;
    public float total;
    public float avgValue;
}
