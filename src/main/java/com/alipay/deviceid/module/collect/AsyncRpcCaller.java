/*
 * Contract for sending an RpcRequest and receiving its RpcResponse later through a Future.
 */
package com.alipay.deviceid.module.collect;

import java.util.concurrent.Future;

public interface AsyncRpcCaller {

    Future<RpcResponse> call(RpcRequest rpcRequest);

}
