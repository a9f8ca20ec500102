/*
 * A two-dimensional float coordinate used for the crop offset and the landmark points in
 * neighbouring records.
 */
package com.aliyun.aliyunface.network.zim;

public class FacePoint {
    public float x;
    public float y;
}
