package com.aliyun.aliyunface.photinus;

/**
 * This class is used for storing a byte array data
 */
public class DataPacket {

    public DataPacket(byte[] data) {
        this.data = data;
        // Every packet starts with its own empty readings, so readings is never null after
        // construction.
        this.readings = new SensorReadings();
    }

    public byte[] data;
    public int mode;
    public SensorReadings readings;
}
