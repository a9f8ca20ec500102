/*
 * Keeps the latest ambient light reading from the device's default light sensor, which the
 * constructor registers at the fastest rate. Callers poll getLightValue for that reading; stop
 * unregisters and clears the manager, so repeat calls do nothing.
 */
package com.aliyun.aliyunface.photinus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorListener implements SensorEventListener {

    private SensorManager sensorManager;
    /**
     * Stays -1 until the first sensor event arrives, which never happens when the device has no
     * light sensor.
     */
    private float lightValue = -1;

    public LightSensorListener(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null)
            this.sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void stop() {
        if (this.sensorManager != null) {
            sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
    }

    public float getLightValue() {
        return this.lightValue;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        this.lightValue = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
