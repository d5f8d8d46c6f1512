/*
 * Two plain strings, answerDescribe and describeType. Neither is parsed here, so whoever reads
 * describeType compares it as text, and both are null until set.
 */
package com.kl.xjgsdk.bean;

import java.io.Serializable;

/**
 * What the host receives in YYCallBack.onSuccess.
 */
public class YYSubmitSuccessBean implements Serializable {
    private String answerDescribe;
    private String describeType;

    public String getAnswerDescribe() {
        return answerDescribe;
    }

    public void setAnswerDescribe(String answerDescribe) {
        this.answerDescribe = answerDescribe;
    }

    public String getDescribeType() {
        return describeType;
    }

    public void setDescribeType(String describeType) {
        this.describeType = describeType;
    }
}
