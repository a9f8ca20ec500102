/*
 * Wraps a single float brightness value as a plain data holder with no logic.
 */
package com.aliyun.aliyunface.network.zim;

public class Brightness {
    public float value;
}
