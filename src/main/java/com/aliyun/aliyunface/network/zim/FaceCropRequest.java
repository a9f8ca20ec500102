/*
 * Groups a request id, credentials, a crop rectangle, an offset point and an integer quality into
 * one plain record.
 */
package com.aliyun.aliyunface.network.zim;

import android.graphics.Rect;

public class FaceCropRequest {
    public String requestId;
    public ClientCredentials credentials;
    public Rect cropRect;
    public FacePoint offset;
    public int quality;
}
