/*
 * Filled by GsonUtil.getAliStatusBean from the message's "header". The field names, status_text
 * included, are the JSON keys, so renaming one leaves that field null or 0 after parsing.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * The "header" object of a speech-service message.
 */
public class AliHeaderBean implements Serializable {
    private String name;
    private int status;
    private String status_text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
