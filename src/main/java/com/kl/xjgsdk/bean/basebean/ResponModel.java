package com.kl.xjgsdk.bean.basebean;

import java.io.Serializable;

/**
 * The frame of every backend answer: code, msg and whether the request was done.
 */
public class ResponModel implements Serializable {
    private int code;
    private String msg;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
