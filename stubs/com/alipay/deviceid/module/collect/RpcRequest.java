// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

/** A call sent without waiting: its operation and body. */
public class RpcRequest {
    public String operationType;
    public byte[] body;
}
