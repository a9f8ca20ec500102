/*
 * Plain camera settings record whose strings default to empty and whose SDK bounds default to
 * zero.
 */
package com.aliyun.aliyunface.network.zim;

public class CameraConfig {
    public String name = "";
    public String facing = "";
    public int minSdk = 0;
    public int maxSdk = 0;
    public String resolution = "";
}
