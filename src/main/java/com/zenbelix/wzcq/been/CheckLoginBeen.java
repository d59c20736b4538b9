/*
 * Holds status and data with getters only; unset fields stay 0 and null.
 */
package com.zenbelix.wzcq.been;

/**
 * 登录校验接口的返回
 */
public class CheckLoginBeen {
    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
