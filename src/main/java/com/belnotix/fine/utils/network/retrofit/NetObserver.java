/*
 * Routes ResponseObserver's final onSuccess and onFailure to onHandleSuccess and onHandleError, so
 * subclasses override only those.
 */
package com.belnotix.fine.utils.network.retrofit;

/**
 * A ResponseObserver whose callbacks are named onHandleSuccess and onHandleError.
 */
public abstract class NetObserver<T> extends ResponseObserver<T> {

    public abstract void onHandleSuccess(T t);

    /**
     * By default this calls super to log; calling onFailure here would loop back into this method.
     */
    public void onHandleError(int code, String msg) {
        super.onFailure(code, msg);
    }

    @Override
    public final void onSuccess(T data) {
        onHandleSuccess(data);
    }

    @Override
    public final void onFailure(int code, String msg) {
        onHandleError(code, msg);
    }
}
