// Stand-in for the Aliyun face-verification SDK (not served): the called members only.
package com.aliyun.aliyunface.network.zim;

/** One face image sent to the face service. */
public class FrameImage {
}
