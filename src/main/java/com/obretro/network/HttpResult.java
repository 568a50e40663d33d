package com.obretro.network;

/**
 * The server's reply {"status", "msg", "info"}, with info read as T.
 */
public class HttpResult<T> {

    private int status;
    private String msg;
    private T info;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getInfo() {
        return info;
    }
}
