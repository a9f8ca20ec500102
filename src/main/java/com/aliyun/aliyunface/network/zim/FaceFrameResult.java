/*
 * Describes one frame with ids, an image URL, a face rectangle, landmark points and an untyped
 * extra object.
 */
package com.aliyun.aliyunface.network.zim;

import android.graphics.Rect;

public class FaceFrameResult {
    public String frameId;
    public String imageUrl;
    public Rect faceRect;
    public Object extra;
    public String sessionId;
    public FacePoint[] landmarks;
}
