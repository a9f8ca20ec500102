// Stand-in for the Aliyun face-verification SDK (not served): the called members only. The face check's
// server side is standin/face/FaceService.
package com.aliyun.aliyunface.api;

import android.content.Context;

/** Makes the face check for a screen (the context the check's own screen starts from). */
public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
