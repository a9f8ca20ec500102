package com.belnotix.fine.utils.network.retrofit;

import com.belnotix.fine.bean.HttpResult;
import com.belnotix.fine.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one REST call: a result with the success code goes to onSuccess with its data; an error
 * code, or a failed request (code NETWORK_ERROR), goes to onFailure. It takes a result of any subtype
 * of T, so an observer of X? also observes a call that answers X.
 */
public abstract class ResponseObserver<T> implements Observer<HttpResult<? extends T>> {
    /**
     * A result whose code is missing or not a number is reported with this code too.
     */
    public static final int NETWORK_ERROR = -1;

    public abstract void onSuccess(T data);

    public void onFailure(int code, String msg) {
        LogUtils.e("ResponseObserver", "code=" + code + " msg=" + msg);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<? extends T> result) {
        // Only isSuccess decides the branch. A successful result goes on even if its data is null.
        if (result.isSuccess()) {
            onSuccess(result.getData());
        } else {
            int code;
            try {
                // Integer.parseInt throws NumberFormatException on null as well as on text, so a
                // missing code also becomes NETWORK_ERROR.
                code = Integer.parseInt(result.getCode());
            } catch (NumberFormatException e) {
                code = NETWORK_ERROR;
            }
            onFailure(code, result.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // The message of a failed request may be null.
        onFailure(NETWORK_ERROR, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
