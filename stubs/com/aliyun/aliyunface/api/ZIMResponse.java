// Stand-in for the Aliyun face-verification SDK (not served): the called members only. The face check's
// server side is standin/face/FaceService.
package com.aliyun.aliyunface.api;

/** How a face check went: code 1000 when it passed. */
public class ZIMResponse {
    public int code;
}
