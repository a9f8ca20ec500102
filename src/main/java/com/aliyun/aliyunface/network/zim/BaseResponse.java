/*
 * Common status, result code and result message fields inherited by the response classes that
 * extend it.
 */
package com.aliyun.aliyunface.network.zim;

public class BaseResponse {
    public int status;
    public String resultCode;
    public String resultMessage;
}
