// Stand-in for the Aliyun face-verification SDK (not served): the called members only.
package com.aliyun.aliyunface.network.zim;

/** The header of a request to the face service. */
public class RequestHeader {
}
