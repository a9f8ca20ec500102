// Stand-in for the Aliyun face-verification SDK (not served): the called members only. The face check's
// server side is standin/face/FaceService.
package com.aliyun.aliyunface.api;

/** Hears how a face check went; answers whether the SDK may close its screen. */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
