/*
 * Runs one blocking remote call per invoked service method. It refuses the Android main thread and
 * takes the operation name from the method's Operation annotation. It encodes the arguments with a
 * sequence number, sends them through HttpCall over the stub's channel, and decodes the reply into
 * the method's generic return type. The result passes through a per-thread slot.
 */
package com.alipay.deviceid.module.collect;

import android.os.Looper;

import com.alipay.deviceid.module.rpc.mrpc.core.RpcException;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class RpcInvoker {
    private static final ThreadLocal<Object> RESULT = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, Object>> ATTACHMENTS = new ThreadLocal<>();
    private byte mode = 0;
    private ServiceStub serviceStub;
    private AtomicInteger sequence;

    public RpcInvoker(ServiceStub serviceStub) {
        this.serviceStub = serviceStub;
        this.sequence = new AtomicInteger();
    }

    public final Object invoke(Method method, Object[] args) {
        boolean runInMainPeriod;
        // A thread without a Looper cannot be the main thread, so only a thread whose Looper is
        // the main one is rejected.
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
            runInMainPeriod = false;
        } else {
            runInMainPeriod = true;
        }
        if (runInMainPeriod) {
            throw new IllegalThreadStateException("can't in main thread call rpc .");
        }
        Operation operationAnn = method.getAnnotation(Operation.class);
        boolean compressed = method.getAnnotation(Compressed.class) != null;
        Type returnType = method.getGenericReturnType();
        method.getAnnotations();
        // Clearing the slot first stops a value left by an earlier call on this thread from being
        // returned, so void methods yield null.
        RESULT.set(null);
        ATTACHMENTS.set(null);
        if (operationAnn != null) {
            String operationType = operationAnn.value();
            // Ids come from a counter shared by all calls through this invoker, so the first call
            // gets 1 and the next gets 2.
            int sequenceId = this.sequence.incrementAndGet();
            try {
                if (this.mode == 0) {
                    Payload requestPayload = new RequestPayload(sequenceId, operationType, args);
                    if (ATTACHMENTS.get() != null) {
                        requestPayload.attach(ATTACHMENTS.get());
                    }
                    byte[] resultBytes = (byte[]) new HttpCall(this.serviceStub.channel, method, sequenceId, operationType, requestPayload.encode(), compressed).execute();
                    ATTACHMENTS.set(null);
                    Object result = new ResponseDecoder(returnType, resultBytes).decode();
                    if (returnType != Void.TYPE) {
                        RESULT.set(result);
                    }
                }
            } catch (RpcException re) {
                re.setOperationType(operationType);
                throw re;
            }
            return RESULT.get();
        } else {
            throw new IllegalStateException("OperationType must be set.");
        }
    }
}
