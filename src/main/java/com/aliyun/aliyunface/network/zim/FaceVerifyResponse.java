/*
 * Extends the base response with a nested payload carrying a ticket, verify id, message and image
 * metadata result.
 */
package com.aliyun.aliyunface.network.zim;

public class FaceVerifyResponse extends BaseResponse {

    public FaceVerifyData data;

    public boolean hasResult() {
        // True only when both the payload and its result are present, so data.result can then be
        // read without a null check.
        return data != null && data.result != null;
    }

    public static class FaceVerifyData{
        public String ticket;
        public String verifyId;
        public ImageMetadata result;
        public String message;
    }
}
