/*
 * Dynamic-proxy handler that forwards each call on the proxied service interface to an RpcInvoker.
 */
package com.alipay.deviceid.module.collect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class RpcInvocationHandler implements InvocationHandler {
    protected Channel channel;
    protected RpcInvoker invoker;
    protected Class<?> serviceClass;

    public RpcInvocationHandler(Channel channel, Class<?> serviceClass, RpcInvoker invoker) {
        this.channel = channel;
        this.serviceClass = serviceClass;
        this.invoker = invoker;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] args) {
        // Only the method and its arguments reach the invoker; the proxy instance, channel and
        // serviceClass play no part in the call.
        return this.invoker.invoke(method, args);
    }
}
