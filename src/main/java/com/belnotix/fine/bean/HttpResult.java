package com.belnotix.fine.bean;

/**
 * Every REST answer of the exchange: code "0" and data on success, else an error code and message.
 */
public class HttpResult<T> {
    public static final String SUCCESS = "0";

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Compared as text: only "0" succeeds; a null or any other code fails, whatever data
        // holds.
        return SUCCESS.equals(code);
    }
}
