// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.rpc.mrpc.core;

/** A call to the device-id service failed; it names the operation that failed. */
public class RpcException extends RuntimeException {
    private String operationType;

    public RpcException(String message) {
        super(message);
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
