/*
 * Pairs a RequestPayload with a ResultList, both stored by reference.
 */
package com.alipay.zoloz.toyger.core;

public class ResponsePacket {
    public RequestPayload request;
    public ResultList result;

    public ResponsePacket() {
    }

    public ResponsePacket(RequestPayload request, ResultList result) {
        this.request = request;
        this.result = result;
    }
}
