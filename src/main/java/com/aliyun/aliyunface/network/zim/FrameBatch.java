/*
 * Pairs a batch id with an array of frame images; the array starts null because nothing
 * initialises it.
 */
package com.aliyun.aliyunface.network.zim;

public class FrameBatch {
    public String batchId;
    public FrameImage[] frames;
}
