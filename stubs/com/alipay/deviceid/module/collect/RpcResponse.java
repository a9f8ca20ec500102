// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

/** The answer to a call sent without waiting: its body. */
public class RpcResponse {
    public byte[] body;
}
