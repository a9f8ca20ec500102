/*
 * Pairs a channel with the RpcInvoker that reads this channel on each call.
 */
package com.alipay.deviceid.module.collect;

public final class ServiceStub {
    Channel channel;
    RpcInvoker rpcInvoker;

    public ServiceStub(Channel channel) {
        this.channel = channel;
        this.rpcInvoker = new RpcInvoker(this);
    }
}
