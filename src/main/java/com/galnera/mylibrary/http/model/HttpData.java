/*
 * Holds one server answer: its status code, its message and its typed data, filled through the
 * setters.
 */
package com.galnera.mylibrary.http.model;

/** The server's answer envelope {code, message, data}; code 1 is success. */
public class HttpData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * True only for code 1. Any other code, including the default 0 of an unset field, counts as
     * failure.
     */
    public boolean isRequestSucceed() {
        return code == 1;
    }
}
