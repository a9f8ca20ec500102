/*
 * Wraps a request header and a frame batch so both travel together as one object.
 */
package com.aliyun.aliyunface.network.zim;

public class RequestEnvelope {
    public RequestHeader header;
    public FrameBatch batch;
}
